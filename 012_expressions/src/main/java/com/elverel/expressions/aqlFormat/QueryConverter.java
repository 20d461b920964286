/*
 * Static-only helper that wraps a logical query in a LogicalQuery; the private constructor keeps
 * it from being instantiated.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.maestro.logicalQuery.instance.LogicalQuery;

/**
 * Converts a compiled logical query into the engine's own object model.
 */
public final class QueryConverter {
    private QueryConverter() {
    }

    /** Hash codes should be cached on the query first (HashCodeCacher); metrics are not collected here. */
    public static LogicalQuery convertToExternalRepresentation(LogicalQueryType query, boolean collectSerializationMetrics) {
        // The query goes straight to the LogicalQuery constructor, with no conversion step in this
        // method.
        return new LogicalQuery(query);
    }
}
