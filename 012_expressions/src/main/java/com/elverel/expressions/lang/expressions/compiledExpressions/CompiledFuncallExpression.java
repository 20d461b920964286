package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import java.util.Set;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.types.FunctionTypeProvider;

import java.util.Collection;
import java.util.List;

/**
 * Override the funcall expression class to add support for collations.
 */
public class CompiledFuncallExpression extends FuncallType
    implements IExpressionWithChildren {

  public CompiledFuncallExpression() {
  }

  public CompiledFuncallExpression(Set<String> fieldDependencies, Set<String> fieldOutputs,
                                   IExpressionTypeProvider typeProvider, String collation,
                                   java.util.List<CompiledExpression> children, String function, ShapeTypeEnum shape) {
    init(fieldDependencies, fieldOutputs, typeProvider, collation);
    getChildren().addAll(children);
    setFunction(function);
    setShape(shape);
  }


  /**
   * Get the shape of the expression.  Either defer to the arg-type provider
   * or grab the overriding expr field.
   */
  @Override
  public ShapeTypeEnum getShape() {
    // An explicitly set shape wins. Otherwise the type provider is assumed to be a
    // FunctionTypeProvider, and any other provider fails the cast.
    ShapeTypeEnum shape = super.getShape();
    if (shape == null) {
      String shapeStr = ((FunctionTypeProvider) getTypeProvider()).getShape();
      shape = ShapeTypeEnum.fromValue(shapeStr);
    }
    return shape;
  }

  /**
   * getter for all compiledexpression children.
   */
  @Override
  public List<CompiledExpression> getChildren() {
    return getLogicalExp();
  }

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
   * Computes and stores the collation, so getCollation only runs this while no collation is
   * stored.
   */
  public void evaluateCollation() {
    // Separate logic for the RECOLLATE function
    if (function.equals("$SYS_RECOLLATE$")) {
      // RECOLLATE takes its target collation from the value of its second child, which must be a
      // literal.
      CompiledLiteralExpression collationCastValue = (CompiledLiteralExpression) getChildren().get(1);
      setCollation(collationCastValue.getValue());
      return;
    }

    // Any function that does string arithmetic (such as CONCAT) results in
    // a variable collation, unless all child expressions have the same
    // defined collation.
    String resolvedCollation = "UNKNOWN";
    // Starting from "UNKNOWN", each child's collation is folded in, so a function with no children
    // keeps "UNKNOWN".
    for (CompiledExpression le : getLogicalExp()) {
      resolvedCollation = CollationUtils.resolveCollation(resolvedCollation, le.getCollation());
    }
    setCollation(resolvedCollation);
  }

  /**
   * Returns null for a known non-string type, and otherwise fills in a missing collation on first
   * read.
   */
  @Override
  public String getCollation() {
    // Don't return a non-null collation for a function that returns a type
    // without one.
    if (getType() != null && !getType().isSuperSetOf(BasicType.Str)) {
      return null;
    }

    // If this is a function that doesn't have a collation set at parse time,
    // pick one based on its arguments.
    if (super.getCollation() == null) {
      evaluateCollation();
    }
    return super.getCollation();
  }

  /**
   * Replaces all of the children with a new set of children.
   */
  @Override
  public void replaceChildren(Collection<CompiledExpression> newChildren) {
    getChildren().clear();
    getChildren().addAll(newChildren);
  }

  @Override
  public CompiledExpression copy() {
    CompiledFuncallExpression retVal = new CompiledFuncallExpression();
    retVal.setFunction(getFunction());
    // Uses getShape and getCollation rather than the raw fields, so the copy gets the resolved
    // shape and collation and may trigger collation evaluation on this expression.
    retVal.setShape(getShape());
    retVal.setTypeProvider(getTypeProvider());
    // The copy shares the same child objects.
    retVal.getChildren().addAll(getChildren());
    retVal.setCollation(getCollation());
    return retVal;
  }
}
