package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement is missing the
 * “end” expression. The example is
 *   IF [Calculation_926073223954005]="G" THEN true ELSE false  ("Missing "END" without")
 *
 */
public class IfStatementMissingEnd extends ExpressionPropertyError {
  /**
   * Covers a missing END after the last branch. Only the source location, which may be null, is
   * kept.
   */
  public IfStatementMissingEnd(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
