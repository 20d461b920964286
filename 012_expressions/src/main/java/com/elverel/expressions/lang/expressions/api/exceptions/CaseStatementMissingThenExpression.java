package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression is missing the
 * then expression.  The example is
 *
 * CASE "Bogus"
 *   WHEN "CA" then Else false END
 *
 */
public class CaseStatementMissingThenExpression extends ExpressionPropertyError {
  /**
   * Covers the missing expression after THEN, not the keyword. No message parameters are passed.
   */
  public CaseStatementMissingThenExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
