/*
 * Spring @ControllerAdvice that turns each service exception type into an HTTP status and a
 * RestErrorMsg body. Each handler logs the exception and then calls getError, which builds the
 * localized, sanitized message from the exception's error code and parameters. Only unrecoverable
 * failures are logged at error level; the others use info or debug. An exception with no handler
 * in this class is passed on to the next advice in order, which for the handlers shown ends at
 * StandardExceptionsHandler.
 */
package com.vallalor.loom.floweditor.resources.exceptionMapping;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.floweditor.services.exceptions.DraftVersionMismatchException;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.floweditor.services.exceptions.ServiceException;
import com.vallalor.loom.floweditor.services.exceptions.ServiceOperationException;
import com.vallalor.loom.floweditor.services.exceptions.StorageQuotaException;
import com.vallalor.loom.floweditor.services.exceptions.ThrottledException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.RestErrorMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;

/**
 * Maps service exceptions to HTTP error responses with a localized, sanitized message.
 * Has Order 1000 so that handlers with a lower order are tried first.
 */
@ControllerAdvice
@Order(1000)
public class ServiceExceptionsHandler {

  /**
   * The same bundle name is used by StandardExceptionsHandler; each exception's error code is
   * looked up as a key in it.
   */
  private static final String ERRORS_BUNDLE = "loomFlowEditorResourceBundle";
  private static final Logger logger = LoggerFactory.getLogger(ServiceExceptionsHandler.class);

  private final ErrorSanitizer errorSanitizer;

  @Autowired
  public ServiceExceptionsHandler(ErrorSanitizer errorSanitizer) {
    this.errorSanitizer = errorSanitizer;
  }

  /**
   * Within one advice, Spring picks the handler whose declared type is nearest to the thrown
   * exception, so a subtype with its own handler here goes there rather than to a supertype's
   * handler.
   */
  @ExceptionHandler(UnrecoverableServiceException.class)
  public ResponseEntity<RestErrorMsg> handleServerError(
      UnrecoverableServiceException ex, WebRequest request) {
    logger.error(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.INTERNAL_SERVER_ERROR);
  }

  @ExceptionHandler(NotFoundException.class)
  public ResponseEntity<RestErrorMsg> handleNotFound(NotFoundException ex, WebRequest request) {
    logger.debug(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.NOT_FOUND);
  }

  @ExceptionHandler(OperationNotAllowedException.class)
  public ResponseEntity<RestErrorMsg> handleNotAllowed(
      OperationNotAllowedException ex, WebRequest request) {
    logger.info(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.FORBIDDEN);
  }

  @ExceptionHandler(DraftVersionMismatchException.class)
  public ResponseEntity<RestErrorMsg> handleConflict(
      DraftVersionMismatchException ex, WebRequest request) {
    logger.info(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.CONFLICT);
  }

  /**
   * A quota overrun is answered with 412 Precondition Failed.
   */
  @ExceptionHandler(StorageQuotaException.class)
  public ResponseEntity<RestErrorMsg> handleStorageQuotaPassed(StorageQuotaException ex, WebRequest request) {
    logger.debug(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.PRECONDITION_FAILED);
  }

  /**
   * Throttling maps to 429 Too Many Requests and is logged at info.
   */
  @ExceptionHandler(ThrottledException.class)
  public ResponseEntity<RestErrorMsg> handleThrottled(ThrottledException ex, WebRequest request) {
    logger.info(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.TOO_MANY_REQUESTS);
  }

  @ExceptionHandler(ServiceOperationException.class)
  public ResponseEntity<RestErrorMsg> handleBadRequest(
      ServiceOperationException ex, WebRequest request) {
    logger.debug(ex.getMessage(), ex);
    return getError(request, ex, HttpStatus.BAD_REQUEST);
  }

  /**
   * Builds the response for any handler above. For example, a NotFoundException with code C and
   * params P, in a request whose locale is German, gives status 404. Its message is the bundle
   * text for C formatted with P in German and then passed through errorSanitizer, and the body
   * also carries the string's universal id.
   */
  protected ResponseEntity<RestErrorMsg> getError(
      WebRequest request, ServiceException ex, HttpStatus status) {
    I18nString i18nString = new I18nString(ERRORS_BUNDLE, ex.getErrorCode());
    String message = errorSanitizer.sanitize(i18nString.getMessage(request.getLocale(), ex.getParams()),
        request.getLocale());
    return ResponseEntity.status(status).body(new RestErrorMsg(message, i18nString.getUniversalId()));
  }
}
