package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This property error indicates that the filter is not a Boolean expression. 
 * Example: Region
 *
 */
public class FilterMustBeBoolean extends ExpressionPropertyError {
  /**
   * The message parameters are the filter expression text, then its type name, in that order.
   */
  public FilterMustBeBoolean(IExpressionSourceInfo expressionSourceInfo, String expression, String type) {
    super(expressionSourceInfo, expression, type);
  }
}
