/*
 * Spring @ControllerAdvice with the highest order value of the handlers here, so it answers
 * whatever they leave. That covers Spring MVC's own exceptions through the
 * ResponseEntityExceptionHandler base class, IllegalArgumentException, LoomException, runtime
 * exceptions carrying server status info, and through the Exception handler anything else. The
 * @ExceptionHandler methods log a JSON record through logExceptionDetails and reply with a
 * RestErrorMsg holding a localized message and its universal id. Only LoomExceptions with server
 * status info keep their own sanitized message and status; all other paths use the generic
 * InvalidInputError or UnknownServiceError string.
 */
package com.vallalor.loom.floweditor.resources.exceptionMapping;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.RestErrorMsg;
import com.elverel.server.status.reporting.IStatusException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauRuntimeException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Handles all exceptions that the flow editor may return and returns a formatted
 * error including an id and localized string.
 */
@ControllerAdvice
@Order(10000)
public class StandardExceptionsHandler extends ResponseEntityExceptionHandler {

  /**
   * DEFAULT_ERROR_CODE is what gets logged when no exception in the cause chain carries status
   * info.
   */
  static final String ERRORS_BUNDLE = "loomFlowEditorResourceBundle";
  static final String DEFAULT_ERROR_CODE = "0xFFFFFFFF";

  private static final Logger logger = LoggerFactory.getLogger(StandardExceptionsHandler.class);
  /**
   * One shared ObjectMapper serves all log records; Jackson's ObjectMapper is thread-safe for
   * writing once configured.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();
  /**
   * If serialization throws, the map's toString is used instead, so a serialization failure still
   * produces a log line.
   */
  private static String toJsonQuietly(final Object value) {
    try {
      return MAPPER.writeValueAsString(value);
    } catch (Exception ex) {
      return value.toString();
    }
  }

  private final ErrorSanitizer errorSanitizer;

  @Autowired
  public StandardExceptionsHandler(ErrorSanitizer errorSanitizer) {
    this.errorSanitizer = errorSanitizer;
  }
  
  /**
   * Walks the whole cause chain, outer exception first, without stopping at a match, so the
   * deepest status exception decides the code. For example, if ex wraps A and A wraps B, both
   * carrying status info, B's code is logged. It then writes one error-level JSON record with the
   * message, HTTP status, that code, the root cause message and its stack trace.
   */
  @VisibleForTesting
  protected void logExceptionDetails(Exception ex, int httpStatusCode) {
    List<Throwable> throwables = ExceptionUtils.getThrowableList(ex);
    String errorCode = DEFAULT_ERROR_CODE;
    for (Throwable t : throwables) {
      if (t instanceof IStatusException) {
        errorCode = ((IStatusException) t).getServerStatusInfo().getTableauErrorCode().toString();
      }
    }
    Map<String, Object> loggingMap = new HashMap<>();
    loggingMap.put("message", ex.getMessage());
    loggingMap.put("statusCode", httpStatusCode);
    loggingMap.put("errorCode",  errorCode);
    loggingMap.put("rootCause", ExceptionUtils.getRootCauseMessage(ex));
    loggingMap.put("rootCauseStackTrace", ExceptionUtils.getRootCauseStackTrace(ex));
    logger.error(toJsonQuietly(loggingMap));
  }

  /**
   * The base class routes the Spring MVC exceptions it knows through here. The incoming body is
   * discarded and replaced by a RestErrorMsg, while headers and status are kept through super. For
   * example, a wrong HTTP method arrives with 405, a 4xx, so the body says InvalidInputError.
   * Unlike the handlers below, this path does not call logExceptionDetails.
   */
  @Override
  protected ResponseEntity<Object> handleExceptionInternal(
      Exception ex, Object body, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
    I18nString i18nString;
    if (status.is4xxClientError()) {
      i18nString = new I18nString(ERRORS_BUNDLE, "InvalidInputError");
    } else { // treat everything else as a service error
      i18nString = new I18nString(ERRORS_BUNDLE, "UnknownServiceError");
    }

    String message = i18nString.getMessage(request.getLocale());
    RestErrorMsg restBody = new RestErrorMsg(message, i18nString.getUniversalId());
    return super.handleExceptionInternal(ex, restBody, headers, status, request);
  }

  /** Exceptions for Flow Editor */
  @ExceptionHandler(IllegalArgumentException.class)
  public ResponseEntity<RestErrorMsg> handleBadRequest(
          IllegalArgumentException ex, WebRequest request) {
    // Failed Preconditions.checkArgument calls, as in WebConnectionResource, end here as 400. Only
    // the generic bundle text is returned; the exception's own message is logged but not sent.
    int httpStatusCode = HttpStatus.BAD_REQUEST.value();
    logExceptionDetails(ex, httpStatusCode);
    I18nString i18nString = new I18nString(ERRORS_BUNDLE, "InvalidInputError");
    String message = i18nString.getMessage(request.getLocale());
    return ResponseEntity.status(httpStatusCode)
          .body(new RestErrorMsg(message, i18nString.getUniversalId()));
  }

  /** LoomExceptions without server status info fall back to the unknown-error response. */
  @ExceptionHandler(LoomException.class)
  public ResponseEntity<RestErrorMsg> handleLoomException(LoomException ex, WebRequest request) {
    // The message is built and sanitized before the status check. Without status info it is
    // discarded, and handleUnknownException logs and answers with 500 and the generic text.
    String message = errorSanitizer.sanitize(ex.getMessage(request.getLocale()),
        request.getLocale());
    ServerStatusInfo serverStatusInfo = ex.getServerStatusInfo();
    if (serverStatusInfo == null) {
      return handleUnknownException(ex, request);
    }
    // The response status comes from the exception's status info, so a status of 404 there gives a
    // 404 response. The error id comes from the exception's unresolved error message rather than
    // from a bundle string.
    int httpStatusCode = serverStatusInfo.getHttpStatusCode();
    logExceptionDetails(ex, httpStatusCode);
    return ResponseEntity.status(httpStatusCode)
        .body(new RestErrorMsg(message, ex.getUnresolvedErrorMessage().locMessage.getUniversalId()));
  }

  /** This should capture all TableauRuntimeExceptions */
  @ExceptionHandler(TableauRuntimeException.class)
  public ResponseEntity<RestErrorMsg> handleTableauRuntimeException(TableauRuntimeException ex, WebRequest request) {
    // When the deepest cause is a LoomException, it is handled as one, so its own status and
    // sanitized message win over this wrapper's.
    Throwable rootException = ExceptionUtils.getRootCause(ex);
    if (rootException instanceof LoomException) {
      return handleLoomException((LoomException) rootException, request);
    }
    // Otherwise the status comes from this exception's own status info, and the client gets only
    // the generic UnknownServiceError text.
    ServerStatusInfo serverStatusInfo = ex.getServerStatusInfo();
    int httpStatusCode = serverStatusInfo.getHttpStatusCode();
    logExceptionDetails(ex, httpStatusCode);
    I18nString i18nString = new I18nString(ERRORS_BUNDLE, "UnknownServiceError");
    String message = i18nString.getMessage(request.getLocale());
    return ResponseEntity.status(httpStatusCode)
        .body(new RestErrorMsg(message, i18nString.getUniversalId()));
  }
  
  /**
   * Used only when neither a more specific handler in this class nor any lower-order advice
   * matches. For example, a NullPointerException from Preconditions.checkNotNull lands here.
   */
  @ExceptionHandler(Exception.class)
  public ResponseEntity<RestErrorMsg> handleUnknownException(
      Exception ex, WebRequest request) {
    // everything else will always come up as HTTP 500 with a generic service-level error message.
    int httpStatusCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
    logExceptionDetails(ex, httpStatusCode);
    I18nString i18nString = new I18nString(ERRORS_BUNDLE, "UnknownServiceError");
    String message = i18nString.getMessage(request.getLocale());
    return ResponseEntity.status(httpStatusCode)
        .body(new RestErrorMsg(message, i18nString.getUniversalId()));
  }
}
