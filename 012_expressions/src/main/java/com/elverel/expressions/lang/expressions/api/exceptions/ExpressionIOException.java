package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.exceptions.ExpressionException;

/**
 * Exception is not recoverable and is not expected to happen ever.
 * Example: An I/O error during initialization.
 */
@SuppressWarnings("serial")
public class ExpressionIOException extends ExpressionException {
  /**
   * This has the same value as ExpressionUserException's constant but is declared separately, so
   * changing one does not change the other.
   */
  public static final String TABLEAU_EXPRESSION_RESOURCE_BUNDLE = "tableauExpressionResourceBundle";

  /**
   * Constuctor for an unchained exception.
   * @param errorMsgId The string id used to format the message string.
   * @param params Any parameters used to format the message string.
   */
  public ExpressionIOException(String errorMsgId, Object... params) {
    // Unlike ExpressionUserException, the message id is passed explicitly here.
    super(TABLEAU_EXPRESSION_RESOURCE_BUNDLE, errorMsgId, params);
  }
}
