package com.elverel.expressions.lang.expressions.api.exceptions;

/**
 * Exception carrying the expression string that caused it.
 *
 */
public class ExpressionError extends ExpressionUserException {
  String m_expression;

  /**
   * Constructs an ExpressionError exception.
   * @param expression The expression string causing the exception.
   */
  public ExpressionError(String expression) {
    // The expression string is the only message parameter and is also kept in m_expression. The
    // second constructor also chains the cause.
    super(expression);
    m_expression = expression;
  }

  /**
   * Constructs an ExpressionError exception.
   * @param t The originating exception.
   * @param expression The expression string causing the exception.
   */
  public ExpressionError(Throwable t, String expression) {
    super(false, t, new Object[] {expression});
    m_expression = expression;
  }
}
