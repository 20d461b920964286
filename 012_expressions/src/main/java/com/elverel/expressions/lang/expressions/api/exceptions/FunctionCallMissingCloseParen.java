package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * Exception thrown when a function call is missing a closing parenthesis.
 * @see com.elverel.expressions.lang.expressions.api.exceptions.ExpressionUserException
 */
public class FunctionCallMissingCloseParen extends ExpressionPropertyError {
  /**
   * Carries only the source location, which may be null. The message gets no parameters.
   */
  public FunctionCallMissingCloseParen(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
