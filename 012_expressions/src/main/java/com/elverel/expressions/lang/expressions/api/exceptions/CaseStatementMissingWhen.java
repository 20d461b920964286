package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression has error parsing “when” or is missing “when”.
 * The example is
 *
 * CASE "Bogus"
 *   END
 *
 */
public class CaseStatementMissingWhen extends ExpressionPropertyError {
  /**
   * Covers the WHEN keyword itself. An empty WHEN clause is CaseStatementMissingWhenExpression.
   */
  public CaseStatementMissingWhen(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
