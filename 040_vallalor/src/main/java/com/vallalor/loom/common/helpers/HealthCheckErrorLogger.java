package com.vallalor.loom.common.helpers;

import com.vallalor.loom.common.helpers.HealthCheckConstants.ErrorDetailFields;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

/** Utility for extracting and logging error details from HTTP health check errors. */
public final class HealthCheckErrorLogger {

  private HealthCheckErrorLogger() {
    // Utility class - prevent instantiation
  }

  /**
   * Extracts error details from an exception, including HTTP status codes, status text, and
   * response body.
   *
   * @param e The exception to extract details from
   * @return Map of error details (httpStatusCode, statusText, exception, responseBody)
   */
  public static Map<String, Object> extractErrorDetailsFromException(Exception e) {
    // This is a mutable map so logErrorDetails can add the error and duration entries afterwards.
    Map<String, Object> errorDetails = new HashMap<>();

    // Check if it's an HTTP status code exception
    if (e instanceof HttpStatusCodeException httpException) {
      int statusCode = httpException.getStatusCode().value();
      errorDetails.put(ErrorDetailFields.HTTP_STATUS_CODE, statusCode);

      // Resolve status text
      org.springframework.http.HttpStatus httpStatus =
          org.springframework.http.HttpStatus.resolve(statusCode);
      // resolve returns null for a code Spring's enum does not define, and then the status text is
      // left out.
      if (httpStatus != null) {
        errorDetails.put(ErrorDetailFields.STATUS_TEXT, httpStatus.getReasonPhrase());
      }

      // Include response body if available
      if (httpException.getResponseBodyAsString() != null
          && !httpException.getResponseBodyAsString().isEmpty()) {
        errorDetails.put(ErrorDetailFields.RESPONSE_BODY, httpException.getResponseBodyAsString());
      }
    }

    // Check cause for HTTP status code exception
    Throwable cause = e.getCause();
    // This runs after the direct check. If both the exception and its cause carry HTTP status, the
    // cause's code and text win, while any response body still comes from the outer exception.
    if (cause instanceof HttpStatusCodeException causeException) {
      int statusCode = causeException.getStatusCode().value();
      errorDetails.put(ErrorDetailFields.HTTP_STATUS_CODE, statusCode);

      // Resolve status text from cause
      org.springframework.http.HttpStatus httpStatus =
          org.springframework.http.HttpStatus.resolve(statusCode);
      if (httpStatus != null) {
        errorDetails.put(ErrorDetailFields.STATUS_TEXT, httpStatus.getReasonPhrase());
      }
    }

    // Always include exception class name for debugging
    errorDetails.put(ErrorDetailFields.EXCEPTION, e.getClass().getName());

    return errorDetails;
  }

  /**
   * Logs error details extracted from the exception.
   *
   * @param logger The logger to use
   * @param serviceName The service name
   * @param context Additional context
   * @param exception The exception that occurred
   * @param durationMs Duration in milliseconds
   * @param errorMessage Optional error message
   */
  public static void logErrorDetails(
      Logger logger,
      String serviceName,
      String context,
      Exception exception,
      Long durationMs,
      String errorMessage) {
    // The exception must be non-null, because extraction calls getCause and getClass on it.
    Map<String, Object> errorDetails = extractErrorDetailsFromException(exception);
    // An explicit errorMessage takes precedence. Otherwise the exception's own message is used,
    // which may be null.
    errorDetails.put(
        ErrorDetailFields.ERROR, errorMessage != null ? errorMessage : exception.getMessage());
    if (durationMs != null) {
      errorDetails.put(ErrorDetailFields.DURATION_MS, durationMs);
    }

    Object httpStatusCode = errorDetails.get(ErrorDetailFields.HTTP_STATUS_CODE);
    Object statusText = errorDetails.get(ErrorDetailFields.STATUS_TEXT);
    Object error = errorDetails.get(ErrorDetailFields.ERROR);
    Object exceptionClass = errorDetails.get(ErrorDetailFields.EXCEPTION);
    Object duration = errorDetails.get(ErrorDetailFields.DURATION_MS);
    Object responseBody = errorDetails.get(ErrorDetailFields.RESPONSE_BODY);

    // Log HTTP and error details when any of them are present
    if (httpStatusCode != null || statusText != null || error != null) {
      // The exception is passed after the last placeholder, so SLF4J logs its stack trace as well.
      logger.error(
          "{} {}: httpStatusCode={}, statusText={}, error={}, exception={}, durationMs={}, responseBody={}",
          serviceName,
          context,
          httpStatusCode,
          statusText,
          error,
          exceptionClass,
          duration,
          responseBody,
          exception);
    } else {
      // Otherwise log only the exception class and duration
      logger.error(
          "{} {}: exception={}, durationMs={}",
          serviceName,
          context,
          exceptionClass,
          duration,
          exception);
    }
  }
}
