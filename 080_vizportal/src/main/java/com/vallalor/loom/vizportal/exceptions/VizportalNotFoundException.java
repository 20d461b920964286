package com.vallalor.loom.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** Exceptions used in the vizportal interface(Gateway). */
public class VizportalNotFoundException extends LoomException {

  /**
   * Every constructor uses this bundle name, so all messages for this exception resolve from the
   * same bundle.
   */
  public static final String LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE =
      "loomTableauServerResourceBundle";

  /**
   * Creates a new instance.
   *
   * @param status server code
   * @param messageId message code
   */
  public VizportalNotFoundException(@Nonnull ServerStatusInfo status, I18nString messageId) {
    // Takes both the message id and its text from the I18nString. The null is the cause slot,
    // which the later constructors fill.
    super(
        status,
        LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE,
        messageId.messageId,
        null,
        messageId.getMessage());
  }

  /**
   * Creates a new instance.
   *
   * @param status server code
   * @param localizedTableauServerMessage human target message
   */
  public VizportalNotFoundException(
      @Nonnull ServerStatusInfo status, String localizedTableauServerMessage) {
    super(status, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, localizedTableauServerMessage);
  }

  /**
   * Creates a new instance.
   *
   * @param status server code
   * @param cause exception cause
   */
  public VizportalNotFoundException(@Nonnull ServerStatusInfo status, Exception cause) {
    // The cause's own message becomes this exception's message. A null cause throws
    // NullPointerException here.
    super(status, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, cause, cause.getMessage());
  }

  /**
   * Creates a new instance.
   *
   * @param status server code
   * @param cause exception cause
   * @param localizedTableauServerMessage human target message
   */
  public VizportalNotFoundException(
      @Nonnull ServerStatusInfo status, Exception cause, String localizedTableauServerMessage) {
    super(
        status, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, cause, localizedTableauServerMessage);
  }

  /**
   * Creates a new instance.
   *
   * @param status server code
   * @param cause exception cause
   * @param messageId message code
   * @param message human target message
   */
  public VizportalNotFoundException(
      @Nonnull ServerStatusInfo status, Exception cause, String messageId, String message) {
    // Same argument order as the I18nString constructor, but with a real cause in the fourth
    // position.
    super(status, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, messageId, cause, message);
  }
}
