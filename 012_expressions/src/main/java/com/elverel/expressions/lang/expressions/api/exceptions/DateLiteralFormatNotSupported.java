package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when a date literal has an unknown or unsupported format.
 * Example: #1997-03#
 *
 */
public class DateLiteralFormatNotSupported extends ExpressionPropertyError {
  /**
   * Covers the date format itself. Missing delimiters are DateLiteralIncomplete instead.
   */
  public DateLiteralFormatNotSupported(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
