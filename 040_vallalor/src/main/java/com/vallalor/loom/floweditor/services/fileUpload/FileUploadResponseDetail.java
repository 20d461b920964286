/*
 * The immutable reply for one uploaded file, built by the upload service after the copy and the
 * draft update, and readable back from JSON by these property names.
 */
package com.vallalor.loom.floweditor.services.fileUpload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** One uploaded file: its path in the draft's embedded files, where an input node finds it. */
public class FileUploadResponseDetail {
  private final String fileName;
  /**
   * The requested name resolved against the draft's embedded files location.
   */
  private final String filePath;
  /**
   * The byte count Files.copy reported for the stream.
   */
  private final long size;

  @JsonCreator
  public FileUploadResponseDetail(@JsonProperty("fileName") String fileName,
      @JsonProperty("filePath") String filePath, @JsonProperty("size") long size) {
    this.fileName = fileName;
    this.filePath = filePath;
    this.size = size;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFilePath() {
    return filePath;
  }

  public long getSize() {
    return size;
  }
}
