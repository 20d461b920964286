/*
 * Handles one upload in three steps: copy the stream to a temp file, hand that file to the drafts
 * service under the requested name, then report where it now lives. The temp file is deleted
 * whatever happens. The temp files of a session share a subfolder whose name cleanupTempFiles
 * builds again.
 */
package com.vallalor.loom.floweditor.services.fileUpload;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.rest.exceptions.InvalidHyperFileException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Streams an uploaded file to a temp file of the request's flow edit session, then has the drafts
 * service add it to the draft's embedded files under the name the request gives. The drafts
 * service is resolved on first use, as the draft resource manager's is.
 */
@Service
public class FileUploadService implements IFileUploadService {
  private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadService.class);
  /**
   * The upload and cleanupTempFiles both build the subfolder name from this prefix plus the
   * session id, so the two must stay in step.
   */
  private static final String UPLOAD_DIR_PREFIX = "upload-";

  private final DraftsService draftsService;

  public FileUploadService(@Lazy DraftsService draftsService) {
    this.draftsService = draftsService;
  }

  @Override
  public FileUploadResult uploadFile(String draftLuid, FileUploadRequestDetail detail, InputStream content)
      throws IOException, InvalidHyperFileException {
    FlowEditSession session = ThreadLocalFlowEditSessionHolder.getSession();
    TempFileProvider tempFiles = TempFileProvider.getInstance();
    // Without a session on this thread, the temp file is made without the per-session subfolder
    // name.
    Path tempFile = session != null
        ? tempFiles.getTempFile(UPLOAD_DIR_PREFIX + session.getSessionId(), "upload", null)
        : tempFiles.getTempFile("upload", null);
    try {
      // REPLACE_EXISTING lets the copy write over a temp file that already exists. The returned
      // byte count becomes the reported size.
      long size = Files.copy(content, tempFile, StandardCopyOption.REPLACE_EXISTING);
      LOGGER.info("Received {} bytes of {} for draft {}", size, detail.getFileName(), draftLuid);
      DraftMetadata draftMetadata =
          draftsService.addEmbeddedFile(draftLuid, tempFile.toString(), detail.getFileName());
      Path filePath = draftsService.getEmbeddedFilesLocation(draftLuid).resolve(detail.getFileName());
      return new FileUploadResult(
          new FileUploadResponseDetail(detail.getFileName(), filePath.toString(), size), draftMetadata);
    } finally {
      // This runs on success and failure alike, so the drafts service must be done with the temp
      // file by the time addEmbeddedFile returns.
      Files.deleteIfExists(tempFile);
    }
  }

  @Override
  public void cleanupTempFiles(String sessionId) throws IOException {
    TempFileProvider.getInstance().removeSubDir(UPLOAD_DIR_PREFIX + sessionId);
  }
}
