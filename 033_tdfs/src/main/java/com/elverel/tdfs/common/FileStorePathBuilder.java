package com.elverel.tdfs.common;

import java.io.File;

/** Helper path builder that joins path parts with the file separator */
public class FileStorePathBuilder {

  private StringBuilder m_builder;

  public FileStorePathBuilder(String rootPath) {
    m_builder = new StringBuilder(rootPath);
  }

  /**
   * @param pathWithoutLeadingSlash
   *          - file/dir name that is not prefixed by any path separator
   */
  public FileStorePathBuilder append(String pathWithoutLeadingSlash) {
    // Every part gets a leading separator, so new
    // FileStorePathBuilder("r").append("a").append("b") gives "r/a/b" on Unix. A part that already
    // starts with a separator ends up doubled.
    m_builder.append(File.separator);
    m_builder.append(pathWithoutLeadingSlash);
    return this;
  }

  /**
   * @param charSequenceWithoutLeadingSlash -
   *          file/dir name that is not prefixed by any path separator
   */
  public FileStorePathBuilder append(CharSequence charSequenceWithoutLeadingSlash) {
    m_builder.append(File.separator);
    m_builder.append(charSequenceWithoutLeadingSlash);
    return this;
  }

  @Override
  public String toString() {
    return m_builder.toString();
  }
}
