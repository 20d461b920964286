/*
 * Jackson builds this from the upload's JSON through the annotated constructor, reading the
 * "files" property. A missing or null "files" becomes an empty immutable map, so callers can
 * iterate without a null check but cannot add entries.
 */
package com.vallalor.loom.floweditor.resources.model.fileUpload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadRequestDetail;

import java.util.Map;

/** The first part of an upload: the files that follow, keyed by their multipart field names. */
public class FileUploadRequest {
  private final Map<String, FileUploadRequestDetail> files;

  @JsonCreator
  public FileUploadRequest(@JsonProperty("files") Map<String, FileUploadRequestDetail> files) {
    this.files = files == null ? Map.of() : files;
  }

  public Map<String, FileUploadRequestDetail> getFiles() {
    return files;
  }
}
