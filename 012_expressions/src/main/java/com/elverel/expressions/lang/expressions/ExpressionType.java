/*
 * Kinds of expression the compiler accepts, each with a readable label.
 */
package com.elverel.expressions.lang.expressions;

public enum ExpressionType {
  Scalar("Scalar"), Agg("Aggregate"), Table("Table"), Analytic("Analytic"), Any("Any");

  public final String type;

  private ExpressionType(String t) {
    type = t;
  }
}
