package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when a field reference is missing the start
 * or end field delimiter. Example [Sales
 *
 */
public class FieldReferenceIncomplete extends ExpressionPropertyError {

  /**
   * Covers a missing [ or ] delimiter. Only the source location, which may be null, is kept.
   */
  public FieldReferenceIncomplete(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
