/*
 * Lets a visitor process an expression, passing a context and returning a result.
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.lang.expressions.visitor.IExpressionVisitor;

public interface IExpression {
  <T, Context> T accept(IExpressionVisitor<T, Context> visitor, Context context);
}
