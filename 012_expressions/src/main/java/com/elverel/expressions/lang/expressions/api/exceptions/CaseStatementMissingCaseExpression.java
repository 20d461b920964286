package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression is missing. For example,
 *   CASE
 *     WHEN "Bogus" THEN true
 *     ELSE false
 *   END
 *
 */
public class CaseStatementMissingCaseExpression extends ExpressionPropertyError {
  /**
   * Carries only the source location, which may be null. The message text gets no parameters.
   */
  public CaseStatementMissingCaseExpression(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
