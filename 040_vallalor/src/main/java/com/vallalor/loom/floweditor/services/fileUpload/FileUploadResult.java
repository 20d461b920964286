/*
 * Bundles the reply detail for the client with the draft metadata the drafts service returned from
 * adding the file, so one call yields both.
 */
package com.vallalor.loom.floweditor.services.fileUpload;

import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;

/** What one file upload gives: its detail for the response and the draft's metadata after it. */
public class FileUploadResult {
  private final FileUploadResponseDetail responseDetail;
  /**
   * As returned by addEmbeddedFile, after the file was added.
   */
  private final DraftMetadata draftMetadata;

  public FileUploadResult(FileUploadResponseDetail responseDetail, DraftMetadata draftMetadata) {
    this.responseDetail = responseDetail;
    this.draftMetadata = draftMetadata;
  }

  public FileUploadResponseDetail getResponseDetail() {
    return responseDetail;
  }

  public DraftMetadata getDraftMetadata() {
    return draftMetadata;
  }
}
