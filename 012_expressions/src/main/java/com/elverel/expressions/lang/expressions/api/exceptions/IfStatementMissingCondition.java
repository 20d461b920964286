package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement is missing the
 * condition expression.  The should be corrected to
 *
 * IF IIF([Calculation_926073223954005]="G","Yes","No") THEN true ELSE false END
 *
 */
  public class IfStatementMissingCondition extends ExpressionPropertyError {
  /**
   * Covers an IF with no condition before THEN. Only the source location, which may be null, is
   * kept.
   */
  public IfStatementMissingCondition(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
