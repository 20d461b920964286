package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * Exception thrown during expression stack evaluation when expecting a parameter
 * but none were provided.
 */
public class ExpressionStackMissingParams extends ExpressionPropertyError {
  /**
   * Carries only the source location, which may be null. No message parameters are passed.
   */
  public ExpressionStackMissingParams(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
