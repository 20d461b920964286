/*
 * Wraps an ApiException in an unchecked exception and forwards its status code, response headers,
 * body and message to the wrapped instance.
 */
package com.vallalor.loom.einsteingpt.client.exception;

import com.vallalor.loom.einsteingpt.client.ApiException;

import java.net.http.HttpHeaders;

public class EinsteinException extends RuntimeException {

  private final ApiException exception;

  public EinsteinException(ApiException exception) {
    super(exception);
    this.exception = exception;
  }

  public int getCode() {
    return exception.getCode();
  }

  public HttpHeaders getResponseHeaders() {
    return exception.getResponseHeaders();
  }

  public String getResponseBody() {
    return exception.getResponseBody();
  }

  /**
   * Overridden because super(exception) would otherwise report the cause's toString, class name
   * included, as the message.
   */
  @Override
  public String getMessage() {
    return exception.getMessage();
  }
}
