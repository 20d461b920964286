/*
 * Negates another filter's text by wrapping it in NOT with parentheses, so a compound inner
 * condition is negated as a whole.
 */
package com.vallalor.loom.lang.interactionOps;

/** Keeps the rows another filter drops. */
public class InteractionNotFilter extends InteractionFilter {
    private final InteractionFilter filter;

    public InteractionNotFilter(InteractionFilter filter) {
        this.filter = filter;
    }

    @Override
    public String getExpression() {
        return "NOT (" + filter.getExpression() + ")";
    }
}
