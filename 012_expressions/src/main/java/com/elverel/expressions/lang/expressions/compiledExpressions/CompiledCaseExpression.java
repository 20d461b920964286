package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.aqlFormat.CaseExpType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.util.Collection;
import java.util.List;

/**
 * Override the case expression class to add support for collations.
 */
public class CompiledCaseExpression extends CaseExpType
    implements IExpressionWithChildren {

  /**
   * The child's field dependencies are merged in before it is added, so this expression's
   * dependencies cover every child added this way.
   */
  public void addChildExpression(CompiledExpression compiledLogicalExpression) {
    getFieldDependencies().addAll(compiledLogicalExpression.getFieldDependencies());
    getLogicalExp().add(compiledLogicalExpression);
  }

  /**
   * Adds multiple children to this expression.
   */
  public void addChildExpressions(CompiledExpression[] compiledLogicalExpression) {
    for (CompiledExpression le : compiledLogicalExpression) {
      addChildExpression(le);
    }
  }

  /**
   * getter for all compiledexpression children.
   */
  @Override
  public List<CompiledExpression> getChildren() {
    // Returns the live list, so clearing or adding to it changes this expression directly.
    return getLogicalExp();
  }

  /**
   * setter to replace all children at once.
   */
  @Override
  public void replaceChildren(Collection<CompiledExpression> newChildren) {
    getChildren().clear();
    getChildren().addAll(newChildren);
  }

  /**
   * The copy's list holds the same child objects as this one. The children themselves are not
   * duplicated.
   */
  @Override
  public CompiledExpression copy() {
    CompiledCaseExpression retVal = new CompiledCaseExpression();
    retVal.setTypeProvider(getTypeProvider());
    retVal.getChildren().addAll(getChildren());
    retVal.setCollation(getCollation());
    return retVal;
  }
}
