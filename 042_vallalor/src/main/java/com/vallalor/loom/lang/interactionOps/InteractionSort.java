/*
 * An immutable pair of a sort expression, which may also be a bare column name, and its direction.
 * EntityTransformer.addSort compiles a list of them in order.
 */
package com.vallalor.loom.lang.interactionOps;

/** One sort key of a user interaction: an expression over the entity's columns and a direction. */
public class InteractionSort {
    private final String expression;
    private final boolean ascending;

    public InteractionSort(String expression, boolean ascending) {
        this.expression = expression;
        this.ascending = ascending;
    }

    public String getExpression() {
        return expression;
    }

    public boolean isAscending() {
        return ascending;
    }
}
