package com.elverel.maestro.logicalQuery;

/**
 * An element of a logical query's object model. Elements are shared through
 * {@link com.elverel.maestro.logicalQuery.builder.utility.InstanceCache}, keyed by their hash code.
 */
public interface Element {
}
