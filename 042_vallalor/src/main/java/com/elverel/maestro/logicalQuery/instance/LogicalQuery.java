/*
 * Holds one LogicalQueryType, set at construction and returned unchanged by getQuery; nothing can
 * replace it afterwards.
 */
package com.elverel.maestro.logicalQuery.instance;

import com.elverel.expressions.aqlFormat.LogicalQueryType;

/**
 * A logical query as the engine's own object model holds it: the compiled query it was converted
 * from. LogicalModelAqlCompiler.generateLogicalQuery returns none; QueryConverter makes one.
 */
public class LogicalQuery {
    private final LogicalQueryType query;

    public LogicalQuery(LogicalQueryType query) {
        this.query = query;
    }

    public LogicalQueryType getQuery() {
        return query;
    }
}
