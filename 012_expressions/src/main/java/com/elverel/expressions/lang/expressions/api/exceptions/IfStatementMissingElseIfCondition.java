package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement elseif is missing the "elseif" condition
 * The example is
 *
 * IF [Calculation_926073223954005]="G" THEN false
 * ELSEIF ("Missing "elseif" condition") THEN false
 * ELSE true
 * END
 *
 */
public class IfStatementMissingElseIfCondition extends ExpressionPropertyError {
  /**
   * Covers an ELSEIF with nothing before THEN. Only the source location, which may be null, is
   * kept.
   */
  public IfStatementMissingElseIfCondition(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
