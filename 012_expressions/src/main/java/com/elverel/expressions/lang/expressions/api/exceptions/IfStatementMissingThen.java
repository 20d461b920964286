package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement has error parsing “then” keyword or is missing “then”.
 * The example is
 *   IF [Calculation_926073223954005]="G" ("Missing "Then"")
 *   true ELSE false
 *   ("missing "Then"")
 * END
 *
 */
public class IfStatementMissingThen extends ExpressionPropertyError {
  /**
   * Covers the THEN keyword of the IF branch. ELSEIF branches use IfStatementMissingElseIfThen.
   */
  public IfStatementMissingThen(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
