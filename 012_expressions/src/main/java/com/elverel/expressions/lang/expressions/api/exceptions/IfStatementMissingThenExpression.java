package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement is missing the
 * “then” expression. The example is
 *   IF [Calculation_926073223954005]="G" THEN
 *   ("Missing the expression after THEN")
 *   ELSE false END
 *
 */
public class IfStatementMissingThenExpression extends ExpressionPropertyError {
  /**
   * Covers the empty expression after the THEN of the IF, not the keyword. No message parameters
   * are passed.
   */
  public IfStatementMissingThenExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
