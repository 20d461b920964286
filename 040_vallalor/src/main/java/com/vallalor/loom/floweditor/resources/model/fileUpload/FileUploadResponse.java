/*
 * Pairs the per-file upload results with the draft's metadata, so one response tells the caller
 * both. The constructor stores both values as given, without copying or null checks, so a mutable
 * map passed in stays shared with this object.
 */
package com.vallalor.loom.floweditor.resources.model.fileUpload;

import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadResponseDetail;

import java.util.Map;

/** The uploaded files, keyed by their multipart field names, and the draft's metadata after them. */
public class FileUploadResponse {
  private final Map<String, FileUploadResponseDetail> files;
  private final DraftMetadata draftMetadata;

  public FileUploadResponse(Map<String, FileUploadResponseDetail> files, DraftMetadata draftMetadata) {
    this.files = files;
    this.draftMetadata = draftMetadata;
  }

  public Map<String, FileUploadResponseDetail> getFiles() {
    return files;
  }

  public DraftMetadata getDraftMetadata() {
    return draftMetadata;
  }
}
