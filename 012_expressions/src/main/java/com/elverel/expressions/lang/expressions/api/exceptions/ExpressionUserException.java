package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.exceptions.ExpressionException;

/**
 * Exception related to user error is recoverable and is expected to happen.
 * Example: invalid input information.
 * 
 * The message text is looked up in the tableauExpressionResourceBundle
 * resource bundle.
 *
 */
public class ExpressionUserException extends ExpressionException {

  /**
   * The first three constructors name this bundle. The chained constructor passes only the wrapped
   * exception.
   */
  public static final String TABLEAU_EXPRESSION_RESOURCE_BUNDLE = "tableauExpressionResourceBundle";
  
  /**
   * Defaults to false, so the constructor without the flag yields a non-recoverable error.
   */
  private boolean m_isRecoverableError = false;

  
  /**
   * Constuctor for an unchained exception.
   * @param params Any parameters used to format the message string.
   */
  public ExpressionUserException(Object... params) {
    super(TABLEAU_EXPRESSION_RESOURCE_BUNDLE, params);
  }

  /**
   * Constuctor for an unchained exception.
   * @param isRecoverableError true if error is recoverable
   * @param params Any parameters used to format the message string.
   */
  public ExpressionUserException(boolean isRecoverableError, Object... params) {
    // Here a leading boolean is the recoverable flag, not a message parameter.
    super(TABLEAU_EXPRESSION_RESOURCE_BUNDLE, params);
    m_isRecoverableError = isRecoverableError;
  }

  /**
   * Constuctor for a chained exception.
   * @param isRecoverableError true if error is recoverable
   * @param t Chained propagators
   * @param params Any parameters used to format the message string.
   */
  public ExpressionUserException(boolean isRecoverableError, Throwable t, Object... params) {
    super(TABLEAU_EXPRESSION_RESOURCE_BUNDLE, t, params);
    m_isRecoverableError = isRecoverableError;
  }

  /**
   * Constructor for a exception chained to another. The message parameters are not used for this exception type.
   * @param isRecoverableError true if error is recoverable
   * @param e The exception within this exception is chained.
   */
  public ExpressionUserException(boolean isRecoverableError, ExpressionUserException e) {
      // The flag comes from the argument, not from e. The recoverable setting of e is not carried
      // over.
      super(e);
      m_isRecoverableError = isRecoverableError;
    }
  
  /** 
   * Returns true if it is recoverable.
   * @return true if it is recoverable.
   */
  public boolean isRecoverableError() {
    return m_isRecoverableError;
  }
}
