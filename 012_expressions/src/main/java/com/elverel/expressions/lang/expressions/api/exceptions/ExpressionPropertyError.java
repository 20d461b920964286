package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * Base for user errors tied to a place in the expression source. The source info is optional, so
 * callers of getExpressionSourceInfo must handle null.
 */
public abstract class ExpressionPropertyError extends PropertyError {
  // The expression source info. This can be null.
  private final IExpressionSourceInfo m_expressionSourceInfo;

  /**
   * Constuctor for an unchained exception with parameters to be used for formatting the message text.
   * @param expressionSourceInfo - The source expression.
   * @param params Any parameters used to format the message string.
   */
  public ExpressionPropertyError(IExpressionSourceInfo expressionSourceInfo, Object... params) {
    super(params);
    m_expressionSourceInfo = expressionSourceInfo;
  }

  /**
   * Constructor for a exception chained to another. The message parameters are not used for this exception type.
   * @param expressionSourceInfo - The source expression.
   */
  public ExpressionPropertyError(IExpressionSourceInfo expressionSourceInfo, ExpressionUserException expressionUserException) {
    // The message comes from the chained exception. The given source info is stored here on its
    // own.
    super(expressionUserException);
    m_expressionSourceInfo = expressionSourceInfo;
  }

  /**
   * Gets the expression source info. This can be null.
   * @return expression source location object
   */
  public IExpressionSourceInfo getExpressionSourceInfo() {
    return m_expressionSourceInfo;
  }
}
