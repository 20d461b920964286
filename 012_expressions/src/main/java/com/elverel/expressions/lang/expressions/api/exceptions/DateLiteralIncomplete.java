package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the date literal is missing the start
 * or end date delimiter.
 * Example: #3/22/2017
 *
 */
public class DateLiteralIncomplete extends ExpressionPropertyError {
  /**
   * Covers a missing # delimiter. Only the source location, which may be null, is kept.
   */
  public DateLiteralIncomplete(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
