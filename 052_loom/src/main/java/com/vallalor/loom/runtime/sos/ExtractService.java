package com.vallalor.loom.runtime.sos;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;

import java.nio.file.Path;
import java.util.Map;

/**
 * The map from getExtractFileLocation uses the keys "sosExtractItemId" and "attrExportDbTarget",
 * but it may be empty. getExtractSize returns 0 on failure, which cannot be told apart from a
 * zero-byte item.
 */
public interface ExtractService {
  /**
   *
   * Create or access an extract in SOS.
   *
   * <p>The method may create an SOS "Injection", which represents a whole folder.
   * It returns the created hyper file's location within that folder.
   *
   * @return a Map containing two parts:
   *   1. sosExtractItemId: SOS extract Id
   *   2. attrExportDbTarget: file location for hyper file: <dest>/Extract.hyper
   */
  Map<String, String> getExtractFileLocation(String siteLuid) throws LoomException;

  /**
   * Downloads an existing extract from SOS to a local temporary file for reading.
   *
   * @param sosExtractItemId The SOS injection ID of the extract
   * @param session The flow edit session containing site information
   * @return The local path where the extract was downloaded
   * @throws LoomException if the download fails
   */
  Path downloadExistingExtract(String sosExtractItemId, FlowEditSession session)
      throws LoomException;

  /**
   * Get the size of the extract from SOS.
   *
   * @param sosExtractItemId The SOS injection ID of the extract
   * @param siteLuid The site LUID
   * @return The size of the extract in bytes, or 0 if the size could not be read
   */
  long getExtractSize(String sosExtractItemId, String siteLuid);
}
