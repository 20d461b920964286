/*
 * Carries the outcome of a failed gateway call to the caller. DefaultApi uses the cause
 * constructor when serialisation, sending, interruption or answer parsing fails. It uses the
 * four-argument one when an answer arrives with a status outside 2xx, keeping that answer's
 * headers and body.
 */
package com.vallalor.loom.einsteingpt.client;

import java.net.http.HttpHeaders;

/** A failed call to the LLM gateway: an HTTP error answer, or no answer at all (code 0). */
public class ApiException extends Exception {
  private final int code;
  private final HttpHeaders responseHeaders;
  private final String responseBody;

  /**
   * When there was no answer, headers and body stay null.
   */
  public ApiException(Throwable cause) {
    super(cause);
    this.code = 0;
    this.responseHeaders = null;
    this.responseBody = null;
  }

  public ApiException(int code, String message, HttpHeaders responseHeaders, String responseBody) {
    super(message);
    this.code = code;
    this.responseHeaders = responseHeaders;
    this.responseBody = responseBody;
  }

  /** The HTTP status of the answer; 0 when none came. */
  public int getCode() {
    return code;
  }

  public HttpHeaders getResponseHeaders() {
    return responseHeaders;
  }

  public String getResponseBody() {
    return responseBody;
  }
}
