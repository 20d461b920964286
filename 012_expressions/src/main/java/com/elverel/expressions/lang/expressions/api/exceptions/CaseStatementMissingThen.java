package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression has error parsing “then” or is missing “then”.
 * The example is
 *   CASE "Bogus"
 *     WHEN "CA" THEN true
 *     ELSE false end
 *
 */
public class CaseStatementMissingThen extends ExpressionPropertyError {
  /**
   * Covers the THEN keyword. A THEN with no expression after it is
   * CaseStatementMissingThenExpression.
   */
  public CaseStatementMissingThen(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
