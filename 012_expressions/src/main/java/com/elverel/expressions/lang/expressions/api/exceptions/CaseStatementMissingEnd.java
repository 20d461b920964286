package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * This user error occurs when the case expression has error parsing “end” or is missing “end”.
 *
 */
public class CaseStatementMissingEnd extends ExpressionPropertyError {
  /**
   * There are no message parameters. Only the source location, which may be null, is kept.
   */
  public CaseStatementMissingEnd(IExpressionSourceInfo expressionSourceInfo) {
    super(expressionSourceInfo);
  }
}
