package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement elseif is missing the condition expression. The example is
 *
 * IF [Calculation_926073223954005]="G" THEN false
 * ELSEIF "B" THEN ("Missing the expression")
 * ELSE true
 * END
 *
 */
public class IfStatementMissingElseIfThenExpression extends ExpressionPropertyError {
  /**
   * Its example is an ELSEIF with nothing after THEN. No message parameters are passed.
   */
  public IfStatementMissingElseIfThenExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
