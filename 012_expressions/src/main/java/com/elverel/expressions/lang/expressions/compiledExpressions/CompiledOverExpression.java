/*
 * Models a windowed expression made of an optional function call, optional order-bys, optional
 * partition-bys and an optional frame, and lets callers treat the first three as one flat list of
 * children. getChildren lists the function call first, then the expression of each order-by, then
 * the partition-by expressions. replaceChildren takes a list in that same order and length and
 * puts each item back in its slot. Order-by directions and the frame are not children, so they
 * survive a replacement unchanged. For example, a function call with two order-bys and one
 * partition-by reads as [f, o1, o2, p1].
 */
package com.elverel.expressions.lang.expressions.compiledExpressions;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import java.util.Set;
import com.elverel.expressions.aqlFormat.FrameType;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.OrderBysExpressionType;
import com.elverel.expressions.aqlFormat.OrderBysType;
import com.elverel.expressions.aqlFormat.OverExpType;
import com.elverel.expressions.aqlFormat.PartitionBysType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Concrete implementation of a compiled over expression. Wraps access to children in a polymorphic
 * way.
 */
public class CompiledOverExpression extends OverExpType implements IExpressionWithChildren {

  public CompiledOverExpression() {
  }

  public CompiledOverExpression(Set<String> fieldDependencies, Set<String> fieldOutputs,
                                IExpressionTypeProvider typeProvider, String collation, FuncallType funcallExp,
                                OrderBysType orderbys, PartitionBysType partitionbys, FrameType frame) {
    init(fieldDependencies, fieldOutputs, typeProvider, collation);
    setFuncallExp(funcallExp);
    setOrderbys(orderbys);
    setPartitionbys(partitionbys);
    setFrame(frame);
  }


  /**
   * setter to replace all children at once. Also updates the field dependencies accordingly.
   *
   * Children are in a fixed order:
   *  if the funcall is present, the funcall is children[0]
   *  if the orderBys are present, each order by gets a child next
   *  if the partitionBy is present, each partitionBy gets a child next
   *
   * @param newChildren - children that should replace the current children
   */
  @Override
  public void replaceChildren(Collection<CompiledExpression> newChildren) {
    // recalculate field dependencies
    getFieldDependencies().clear();
    // Dependencies are rebuilt only from the new children, so those of replaced children are
    // dropped.
    newChildren.forEach(c -> getFieldDependencies().addAll(c.getFieldDependencies()));

    CompiledExpression[] toReplace = newChildren.toArray(new CompiledExpression[0]);
    // The shape cannot change: the count must equal the funcall slot plus the order-by and
    // partition-by counts.
    if (toReplace.length != getChildCount()) {
      throw new IllegalArgumentException("New children don't match expected child count");
    }

    int currentIndex = 0;
    // Slot 0 belongs to the function call when one is present, and its replacement must also be a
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

    if (getOrderbys() != null) {
      int orderBysSize = getOrderbys().getExpression().size();
      // In the example [f, o1, o2, p1] the loop runs i from 1 to 2 and pairs toReplace[i] with old
      // order-by i - 1, keeping that entry's direction.
      List<OrderBysExpressionType> newOrderBys =
          new ArrayList<>(orderbys.getExpression().size());
      for (int i = currentIndex; i < orderBysSize + currentIndex; i++) {
        OrderBysExpressionType oldOrderBy = getOrderbys().getExpression().get(i - currentIndex);
        // New entries are built rather than changing the old ones, so a copy that shares the old
        // entry objects keeps its own order-by expressions.
        OrderBysExpressionType newOrderBy = new OrderBysExpressionType();
        newOrderBy.setDirection(oldOrderBy.getDirection());
        newOrderBy.setLogicalExp(toReplace[i]);
        newOrderBys.add(newOrderBy);
      }
      // The old entries are cleared only after the loop, because the loop reads each old direction
      // from them.
      getOrderbys().getExpression().clear();
      getOrderbys().getExpression().addAll(newOrderBys);
      currentIndex += orderBysSize;
    }

    // Every slot left after the order-bys goes to the partition-by list, in order; in the example
    // that is index 3.
    if (getPartitionbys() != null) {
      getPartitionbys().getLogicalExp().clear();
      for (int i = currentIndex; i < toReplace.length; i++) {
        getPartitionbys().getLogicalExp().add(toReplace[i]);
      }
    }
  }

  /**
   * getter for all compiledexpression children.
   */
  @Override
  public List<CompiledExpression> getChildren() {
    // A new list is built on each call, so changing it does not change this expression.
    List<CompiledExpression> result = new ArrayList<>();
    if (funcallExp != null) {
      result.add(funcallExp);
    }

    if (getOrderbys() != null) {
      // Only the expression of each order-by is listed; its direction stays inside the order-by
      // entry.
      for (OrderBysExpressionType orderBy : getOrderbys().getExpression()) {
        result.add(orderBy.getLogicalExp());
      }
    }

    if (getPartitionbys() != null) {
      result.addAll(getPartitionbys().getLogicalExp());
    }

    return result;
  }

  @Override
  public CompiledExpression copy() {
    CompiledOverExpression copiedExpression = new CompiledOverExpression();
    copiedExpression.setFuncallExp(funcallExp);
    // The copy gets its own order-by and partition-by containers, but the entries and expressions
    // in them are the same objects as in the original.
    if (getOrderbys() != null) {
      copiedExpression.setOrderbys(new OrderBysType());
      copiedExpression.getOrderbys().getExpression().addAll(getOrderbys().getExpression());
    }
    if (getPartitionbys() != null) {
      copiedExpression.setPartitionbys(new PartitionBysType());
      copiedExpression.getPartitionbys().getLogicalExp().addAll(getPartitionbys().getLogicalExp());
    }
    copiedExpression.setTypeProvider(getTypeProvider());
    copiedExpression.setCollation(getCollation());
    // The frame is not a child, so the copy refers to the same frame object as the original.
    copiedExpression.setFrame(getFrame());
    copiedExpression.getFieldDependencies().addAll(getFieldDependencies());
    return copiedExpression;
  }


  private int getChildCount() {
    // The funcall counts as one slot, or none when it is null.
    int count = funcallExp == null ? 0 : 1;
    if (getOrderbys() != null) {
      count += getOrderbys().getExpression().size();
    }
    if (getPartitionbys() != null) {
      count += getPartitionbys().getLogicalExp().size();
    }
    return count;
  }
}
