/*
 * Stores one folder list (file type, start time, list type, record count and folder names) and
 * converts it to and from a line-based text file. writeToFile produces the format that the Path
 * constructor parses, one value per line, with folder names after the count line. Both directions
 * use the platform default charset.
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
     * The list is stored as passed. numberOfRecords is kept separately from the list's size, and
     * writeToFile writes both as given.
     */
    public FolderList(String fileType, long startTime, ListType listType, int numberOfRecords, List<String> foldersNames) {
        m_fileType = fileType;
        m_startTime = startTime;
        m_listType = listType;
        m_numberOfRecords = numberOfRecords;
        m_folderNames = foldersNames;
    }

    /**
     * Expects the following file format:
     * <pre>
     *     {@literal
     *     <FileType>
     *     <startTime>
     *     <listType>     (i.e. "listType=<ListType value>")
     *     <numberOfRecords>
     *     <folderId0>
     *     <folderId1>
     *     ...
     *     }
     * </pre>
     * @param folderListFile
     * @throws Exception
     */
    public FolderList(Path folderListFile) throws Exception {
        try (InputStream stream = Files.newInputStream(folderListFile)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            m_fileType = reader.readLine();
            // Long.parseLong throws NumberFormatException for a null or non-numeric line, so a
            // truncated file fails here.
            m_startTime = Long.parseLong(reader.readLine());

            try {
                String line = reader.readLine();
                if (line == null) {
                    throw new IllegalArgumentException("got null for list type");
                }
                // For "listType=X", the split gives ["listType", "X"], and index 1 is looked up in
                // ListType. The key is not checked. A line without "=" throws
                // ArrayIndexOutOfBoundsException, which is logged and rethrown below.
                String[] keyvalue = line.split("=");
                m_listType = ListType.valueOf(keyvalue[1]);
            } catch (Exception e) {
                S_LOGGER.error("Unable to parse value as ListType - incompatible file format.", e);
                throw e;
            }

            m_numberOfRecords = Integer.parseInt(reader.readLine());
            // The count line sets the initial capacity. A negative count makes ArrayList throw
            // IllegalArgumentException.
            m_folderNames = new ArrayList<>(m_numberOfRecords);

            // Exactly the declared number of names is read. Any lines after them are ignored.
            for (int i=0; i<m_numberOfRecords; i++) {
                String line = reader.readLine();
                if (line == null) {
                    throw new IllegalArgumentException("malformed folder list, record count and actual number of records dont match");
                }
                // Surrounding whitespace is removed on read, although writeToFile writes names
                // untrimmed.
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

    /**
     * The stored int count is widened to long.
     */
    public long getNumberOfRecords() {
        return m_numberOfRecords;
    }

    public List<String> getFolderNames() {
        // Returns the internal list itself, so changes made by callers are visible here.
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

    public void writeToFile(Path file) {
        // With default options, an existing file is truncated and overwritten.
        try (BufferedWriter writer = Files.newBufferedWriter(file, Charset.defaultCharset())) {
            writer.append(getFileType());
            writer.newLine();
            writer.append(String.valueOf(getStartTime()));
            writer.newLine();
            // The "listType=" prefix is the key that the reading constructor splits off.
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
            // Unchecked exceptions are rethrown as they are. Checked ones, such as IOException,
            // are wrapped in RuntimeException.
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

}
