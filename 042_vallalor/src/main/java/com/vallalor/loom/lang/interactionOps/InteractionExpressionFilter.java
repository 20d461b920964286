/*
 * A filter whose condition is exactly the expression text passed in, returned as given without
 * checks.
 */
package com.vallalor.loom.lang.interactionOps;

/** A filter given as its expression. */
public class InteractionExpressionFilter extends InteractionFilter {
    private final String expression;

    public InteractionExpressionFilter(String expression) {
        this.expression = expression;
    }

    @Override
    public String getExpression() {
        return expression;
    }
}
