package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.util.Collection;
import java.util.List;

/**
 * Interface representing all expressions with children which need direct access to their children.
 */
public interface IExpressionWithChildren {

  /**
   * Replaces the expressions this expression is applied to.
   *
   * @param newChildren - new children this expression is applied to.
   */
  void replaceChildren(Collection<CompiledExpression> newChildren);

  /**
   * Retrieves the expressions this expression is applied to.
   *
   * @return the list of expressions this is applied to.
   */
  List<CompiledExpression> getChildren();
}
