/*
 * Holds one error response body as two immutable strings, read through getters.
 */
package com.vallalor.loom.rest.api;

/**
 * The JSON body of an error response: the message for the request's locale and the universal id
 * that names the error in any language.
 */
public class RestErrorMsg {
  private final String message;
  private final String errorId;

  public RestErrorMsg(String message, String errorId) {
    this.message = message;
    this.errorId = errorId;
  }

  public String getMessage() {
    return message;
  }

  public String getErrorId() {
    return errorId;
  }
}
