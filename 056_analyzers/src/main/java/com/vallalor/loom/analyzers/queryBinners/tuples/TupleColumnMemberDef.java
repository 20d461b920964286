/*
 * A tuple member definition that also carries the column's expression text, which equals and
 * hashCode add to the base class's comparison.
 */
package com.vallalor.loom.analyzers.queryBinners.tuples;

import com.vallalor.loom.lang.api.model.tuples.TupleMemberDef;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.Objects;

public class TupleColumnMemberDef extends TupleMemberDef {
  public final String expression;

  public TupleColumnMemberDef(BasicType basicType, boolean sortAscending, String collationToUse, String bestExpression) {
    super(basicType, sortAscending, collationToUse);
    this.expression = bestExpression;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check keeps equals symmetric: a plain TupleMemberDef never equals an
    // instance of this subclass.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    TupleColumnMemberDef that = (TupleColumnMemberDef) o;
    return Objects.equals(expression, that.expression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), expression);
  }
}
