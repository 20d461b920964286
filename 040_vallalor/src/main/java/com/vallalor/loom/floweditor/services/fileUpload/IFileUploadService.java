/*
 * The contract for the upload service: store one streamed file in a draft and return its reply
 * detail, and clear a session's leftover temp files.
 */
package com.vallalor.loom.floweditor.services.fileUpload;

import com.vallalor.loom.floweditor.services.exceptions.StorageQuotaException;
import com.vallalor.loom.rest.exceptions.InvalidHyperFileException;

import java.io.IOException;
import java.io.InputStream;

/** Takes files uploaded into a draft. */
public interface IFileUploadService {
  FileUploadResult uploadFile(String draftLuid, FileUploadRequestDetail detail, InputStream content)
      throws IOException, InvalidHyperFileException, StorageQuotaException;

  /** Deletes what the uploads of a flow edit session left in its temp folder. */
  void cleanupTempFiles(String sessionId) throws IOException;
}
