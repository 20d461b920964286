/*
 * Built by Jackson from the request's fileName property. The upload service stores the file and
 * resolves its reply path under exactly this name.
 */
package com.vallalor.loom.floweditor.services.fileUpload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** One file of an upload request: the path it takes in the draft's embedded files. */
public class FileUploadRequestDetail {
  private final String fileName;

  @JsonCreator
  public FileUploadRequestDetail(@JsonProperty("fileName") String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }
}
