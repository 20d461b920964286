package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement has error parsing "elseif-then" keyword pair of "then" is missing.
 * The example is
 *
 * IF [Calculation_926073223954005]="G" THEN false
 * ELSEIF "B"  ("Missing "Then"")
 *   true
 * ELSE true
 * END
 *
 */
public class IfStatementMissingElseIfThen extends ExpressionPropertyError {
  /**
   * Covers the THEN keyword after an ELSEIF. The top-level IF uses IfStatementMissingThen instead.
   */
  public IfStatementMissingElseIfThen(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
