package com.vallalor.loom.lang.interactionOps;

/**
 * A filter a user interaction (a search, a brush, a range) puts on an entity: a boolean expression
 * over the entity's columns that keeps the rows for which it is true.
 */
public abstract class InteractionFilter {

    /** The filter condition in the expression language. */
    public abstract String getExpression();
}
