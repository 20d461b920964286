/*
 * Models a fixed expression whose children are an optional function call followed by any group-by
 * expressions, and lets callers read and replace them as one flat list. getChildren builds that
 * list fresh on each call, and replaceChildren expects a list in the same order and of the same
 * length. For example, a function call with two group-bys reads as [funcall, g1, g2], and a
 * replacement must also hold three items with a function call first.
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.aqlFormat.FixedGroupBysType;
import com.elverel.expressions.aqlFormat.FixedType;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Concrete implementation of a compiled fixed expression. Wraps access to children in a polymorphic
 * way.
 */
public class CompiledFixedExpression extends FixedType implements IExpressionWithChildren {

  /**
   * setter to replace all children at once.
   */
  @Override
  public void replaceChildren(Collection<CompiledExpression> newChildren) {
    // recalculate field dependencies
    getFieldDependencies().clear();
    // Dependencies are rebuilt from the incoming children, so those of replaced children are
    // dropped.
    newChildren.forEach(c -> getFieldDependencies().addAll(c.getFieldDependencies()));

    CompiledExpression[] toReplace = newChildren.toArray(new CompiledExpression[0]);
    // The shape cannot change: the count must equal the current funcall slot plus the group-by
    // count.
    if (toReplace.length != getChildCount()) {
      throw new IllegalArgumentException("New children don't match expected child count");
    }

    int currentIndex = 0;
    // When a function call is present it occupies slot 0, and the replacement there must also be a
    // FuncallType.
    if (funcallExp != null) {
      CompiledExpression newFunction = toReplace[currentIndex];
      if (newFunction instanceof FuncallType) {
        funcallExp = (FuncallType) newFunction;
      } else {
        throw new IllegalArgumentException("First child must be a function");
      }
      // The expression takes its type provider from the new function call.
      if (getTypeProvider() != funcallExp.getTypeProvider()) {
        setTypeProvider(funcallExp.getTypeProvider());
      }
      currentIndex++;
    }

    // Every slot after the function call goes to the group-by list, in order.
    if (getFixedGroupBys() != null) {
      getFixedGroupBys().getLogicalExp().clear();
      for (int i = currentIndex; i < toReplace.length; i++) {
        getFixedGroupBys().getLogicalExp().add(toReplace[i]);
      }
    }
  }

  /**
   * getter for all compiledexpression children.
   */
  @Override
  public List<CompiledExpression> getChildren() {
    // A new list is returned on each call, so adding to or removing from it does not change this
    // expression.
    List<CompiledExpression> result = new ArrayList<>();
    if (funcallExp != null) {
      result.add(funcallExp);
    }
    if (getFixedGroupBys() != null) {
      result.addAll(getFixedGroupBys().getLogicalExp());
    }
    return result;
  }

  @Override
  public CompiledExpression copy() {
    CompiledFixedExpression copiedExpression = new CompiledFixedExpression();
    copiedExpression.setFuncallExp(funcallExp);
    if (getFixedGroupBys() != null) {
      // The copy gets its own group-by container and list, but the child expressions in it are the
      // same objects as in the original.
      copiedExpression.setFixedGroupBys(new FixedGroupBysType());
      copiedExpression.getFixedGroupBys().getLogicalExp().addAll(getFixedGroupBys().getLogicalExp());
    }
    copiedExpression.setTypeProvider(getTypeProvider());
    copiedExpression.setCollation(getCollation());
    copiedExpression.getFieldDependencies().addAll(getFieldDependencies());
    return copiedExpression;
  }


  private int getChildCount() {
    // The funcall counts as one slot, or none when it is null.
    int count = funcallExp == null ? 0 : 1;
    if (getFixedGroupBys() != null) {
      count += getFixedGroupBys().getLogicalExp().size();
    }
    return count;
  }
}
