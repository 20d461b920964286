package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the if statement has error parsing "elseif" keyword or is missing "elseif".
 * The example is
 *
 * IF [Calculation_926073223954005]="G" THEN false
 *          ("Missing "Elseif"")
 * ELSE true
 * END
 *
 */
public class IfStatementMissingElseIf extends ExpressionPropertyError {
  /**
   * Covers the ELSEIF keyword. Its missing condition and missing THEN have their own error
   * classes.
   */
  public IfStatementMissingElseIf(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
