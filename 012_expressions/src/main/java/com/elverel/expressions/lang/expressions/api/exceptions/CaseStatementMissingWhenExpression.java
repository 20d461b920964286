package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression is missing the
 * when expression.  The example is
 *
 * CASE "Bogus"
 *   WHEN THEN false END
 *
 */
public class CaseStatementMissingWhenExpression extends ExpressionPropertyError {
  /**
   * Covers a WHEN with nothing before THEN. Only the source location, which may be null, is kept.
   */
  public CaseStatementMissingWhenExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
