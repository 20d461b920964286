/*
 * Holds one list of folder names with its file type, start time, list type and declared record
 * count, and converts it to and from a line-based text file. The Path constructor parses the
 * layout writeToFile produces: type, start time, listType=<name>, count, then one folder name per
 * line. Both sides use the platform default charset, so they match on the same machine.
 */
package com.elverel.tdfs.common;

import com.google.common.base.Throwables;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderList {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(FolderList.class);

  private final String m_fileType;
  private final long m_startTime;
  private final ListType m_listType;
  private final int m_numberOfRecords;
  private final List<String> m_folderNames;

  /**
   * Stores the given list reference as is; writeToFile writes numberOfRecords as the count line,
   * so it must equal the list size for the file to read back intact.
   */
  public FolderList(String fileType, long startTime, ListType listType, int numberOfRecords,
      List<String> foldersNames) {
    m_fileType = fileType;
    m_startTime = startTime;
    m_listType = listType;
    m_numberOfRecords = numberOfRecords;
    m_folderNames = foldersNames;
  }

  /**
   * A missing start-time or count line reaches parseLong or parseInt as null and throws
   * NumberFormatException; try-with-resources closes the stream on every path.
   */
  public FolderList(Path folderListFile) throws Exception {

    try (InputStream stream = Files.newInputStream(folderListFile)) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

      // the first record is the file type
      m_fileType = reader.readLine();

      // second line is the start time
      m_startTime = Long.parseLong(reader.readLine());

      // third line is the list type, as listType=<value>
      try {
        String line = reader.readLine();
        if (line == null) {
          throw new IllegalArgumentException("got null for list type");
        }
        // For listType=<name>, index 1 holds <name> and the key is not checked; a line without '='
        // throws ArrayIndexOutOfBoundsException and an unknown name throws
        // IllegalArgumentException from valueOf, both logged and rethrown.
        String keyvalue[] = line.split("=");
        m_listType = ListType.valueOf(keyvalue[1]);
      } catch (Exception e) {
        S_LOGGER.error("Unable to parse value as ListType - incompatible file format.", e);
        throw e;
      }

      // fourth line is the number of records
      m_numberOfRecords = Integer.parseInt(reader.readLine());

      // the remaining lines are the folder names
      m_folderNames = new ArrayList<>(m_numberOfRecords);
      // Reads exactly the declared count: fewer lines throw, extra lines are ignored, and each
      // name is trimmed.
      for (int i = 0; i < m_numberOfRecords; ++i) {
        String line = reader.readLine();
        if (line == null) {
          throw new IllegalArgumentException(
              "malformed folder list, record count and actual number of records dont match");
        }
        m_folderNames.add(line.trim());
      }

      // The guard skips building the toString text when debug logging is off.
      if (S_LOGGER.isDebugEnabled()) {
        S_LOGGER.debug(String.format("Read folder list file: %s", this.toString()));
      }
    }
  }

  public String getFileType() {
    return m_fileType;
  }

  public long getStartTime() {
    return m_startTime;
  }

  public ListType getListType() {
    return m_listType;
  }

  public long getNumberOfRecords() {
    return m_numberOfRecords;
  }

  public List<String> getFolderNames() {
    return m_folderNames;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("fileType", m_fileType)
        .append("startTime", m_startTime)
        .append("numberOfRecords", m_numberOfRecords)
        .append("folderNames", m_folderNames, false)
        .toString();
  }

  /**
   * Creates or truncates the file; any IOException is rethrown unchecked through
   * Throwables.propagate, so callers see a RuntimeException.
   */
  public void writeToFile(Path file) {
    try (BufferedWriter writer = Files.newBufferedWriter(file, Charset.defaultCharset())) {
      writer.append(getFileType());
      writer.newLine();
      writer.append(String.valueOf(getStartTime()));
      writer.newLine();
      writer.append(String.format("listType=%s", getListType().toString()));
      writer.newLine();
      writer.append(String.valueOf(m_numberOfRecords));
      writer.newLine();
      for (String folderName : getFolderNames()) {
        writer.append(folderName);
        writer.newLine();
      }
      writer.flush();
      S_LOGGER.info(String.format("Wrote folders to file %s", file.toString()));
    } catch (Exception e) {
      S_LOGGER.error("Problem encountered writing folder list", e);
      throw Throwables.propagate(e);
    }
  }
}
