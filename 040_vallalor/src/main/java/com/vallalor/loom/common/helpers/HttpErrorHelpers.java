package com.vallalor.loom.common.helpers;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;

/** Answers a request with an HTTP error as a small JSON body, for filters that end a request. */
public final class HttpErrorHelpers {

  private HttpErrorHelpers() {}

  /** Sets the status and writes {"status": code, "error": reason phrase}. */
  public static void sendJsonError(HttpServletResponse response, int status) throws IOException {
    HttpStatus httpStatus = HttpStatus.resolve(status);
    String reason = httpStatus != null ? httpStatus.getReasonPhrase() : "";
    response.setStatus(status);
    response.setContentType("application/json");
    response.setCharacterEncoding("UTF-8");
    response.getWriter().write("{\"status\":" + status + ",\"error\":\"" + reason + "\"}");
    response.getWriter().flush();
  }
}
