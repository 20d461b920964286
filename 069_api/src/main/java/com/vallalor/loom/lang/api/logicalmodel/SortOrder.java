/*
 * Holds one sort key, made of the expression text, its compiled form and the direction, all fixed
 * at construction.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

public class SortOrder {
    private final String expression;
    private final CompiledExpression compiledExpression;
    /**
     * True sorts ascending and false sorts descending.
     */
    private final boolean ascending;

    /**
     * Nothing ties the text to the compiled expression, so callers must pass a matching pair.
     */
    public SortOrder(String expression, CompiledExpression compiledExpression, boolean ascending) {
        this.expression = expression;
        this.compiledExpression = compiledExpression;
        this.ascending = ascending;
    }

    public String getExpression() {
        return expression;
    }

    public CompiledExpression getCompiledExpression() {
        return compiledExpression;
    }

    public boolean isAscending() {
        return ascending;
    }
}
