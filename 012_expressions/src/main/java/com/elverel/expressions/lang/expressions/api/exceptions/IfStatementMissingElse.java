package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement has error parsing “else” or is missing “else”.
 * The example is
 *   IF [Calculation_926073223954005]="G" THEN true  ("Missing "ELSE"")
 * END
 *
 */
public class IfStatementMissingElse extends ExpressionPropertyError {
  /**
   * Covers the ELSE keyword. An ELSE followed by nothing is IfStatementMissingElseExpression
   * instead.
   */
  public IfStatementMissingElse(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
