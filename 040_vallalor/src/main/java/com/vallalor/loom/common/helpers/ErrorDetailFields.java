package com.vallalor.loom.common.helpers;

/** Keys of the error details a failed health check logs. */
public final class ErrorDetailFields {
  public static final String HTTP_STATUS_CODE = "httpStatusCode";
  public static final String STATUS_TEXT = "statusText";
  public static final String RESPONSE_BODY = "responseBody";
  public static final String EXCEPTION = "exception";
  public static final String ERROR = "error";
  public static final String DURATION_MS = "durationMs";

  private ErrorDetailFields() {}
}
