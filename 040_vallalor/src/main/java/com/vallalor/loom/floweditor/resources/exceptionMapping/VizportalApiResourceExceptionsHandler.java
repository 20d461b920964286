/*
 * Spring @ControllerAdvice with order 0, so it is tried before the other handlers here, for two
 * exception types. A service-unavailable exception becomes 503 with a fixed localized message from
 * its own bundle. A publish-flow exception keeps the status from its server status info, its
 * localized message and its error id.
 */
package com.vallalor.loom.floweditor.resources.exceptionMapping;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.rest.api.RestErrorMsg;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiPublishFlowException;
import com.vallalor.maestro.vizportal.exceptions.VizportalServiceUnavailableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;

@ControllerAdvice
@Order(0)
public class VizportalApiResourceExceptionsHandler {

  private static final Logger logger =
      LoggerFactory.getLogger(VizportalApiResourceExceptionsHandler.class);
  /**
   * A separate bundle from the loomFlowEditorResourceBundle used by the other handlers.
   */
  private static final String TABLEAU_SERVER_BUNDLE = "loomTableauServerResourceBundle";

  @ExceptionHandler(VizportalServiceUnavailableException.class)
  public ResponseEntity<RestErrorMsg> handleVizportalServiceUnavailableException(
          VizportalServiceUnavailableException ex,
          WebRequest request) {
    // Unavailability is logged at error level; publish failures are logged at info.
    logger.error(ex.getMessage(), ex);
    I18nString i18nString = new I18nString(TABLEAU_SERVER_BUNDLE, "VizportalServiceUnavailableExceptionMsg");
    String message = i18nString.getMessage(request.getLocale());
    return ResponseEntity
      .status(HttpStatus.SERVICE_UNAVAILABLE)
      .body(new RestErrorMsg(message, i18nString.getUniversalId()));
  }

  @ExceptionHandler(VizportalApiPublishFlowException.class)
  public ResponseEntity<RestErrorMsg> handlePublishFlowException(
          VizportalApiPublishFlowException ex, WebRequest request) {
    logger.info(ex.getMessage(), ex);
    // The status is taken as given, so a status of 409 in the exception's info gives a 409
    // response, and the message is localized to the request's locale.
    int statusCode = ex.getServerStatusInfo().getHttpStatusCode();
    String errorId = ex.getUnresolvedErrorMessage().locMessage.getUniversalId();
    String message = ex.getMessage(request.getLocale());
    return ResponseEntity.status(statusCode).body(new RestErrorMsg(message, errorId));
  }
}
