package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement is missing the
 * “else” expression. The example is
 *
 *    IF IIF([Calculation_926073223954005]="G","Yes","No") THEN true ELSE  ("Missing "Else" expression.")
 *    END
 *
 */
public class IfStatementMissingElseExpression extends ExpressionPropertyError {
  /**
   * Covers the empty expression after ELSE, not the keyword. No message parameters are passed.
   */
  public IfStatementMissingElseExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
