package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * Parser courtesy error throw within an expression when predicate is false and Antlr is in "smart" mode.
 *
 */
public class FailedPredicateInExpression extends ExpressionPropertyError {
  public FailedPredicateInExpression(
    IExpressionSourceInfo expressionSourceInfo,
    String ruleName,
    String predicate) {
    // The message parameters are the grammar rule name followed by the failing predicate text, in
    // that order.
    super(expressionSourceInfo, ruleName, predicate);
  }
}
