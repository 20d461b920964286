package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This property error indicates that a function was used as an aggregation, but that function does not support Gruploc.
 * Example: Min(Cos(x))
 *
 */
public class AggregationFunctionNotSupported extends ExpressionPropertyError {
  /**
   * Takes only the source location, which may be null. No message parameters are passed.
   */
  public AggregationFunctionNotSupported(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
