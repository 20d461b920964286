package com.vallalor.loom.lang.operations;

import java.util.Map;

/**
 * A compiler of a node that filters by an expression it generates (e.g. a relative date filter);
 * the flow's metadata shows that expression.
 *
 * @param <T> what the node's frontend compile hands on to its backend compile
 */
public interface FilterExpressionGenerator<T> {
    /** The filter expression of the compiled node. */
    String getExpression(T nodeInfo);

    /** The attributes the generated expression was made from. */
    Map<String, String> getGeneratedExpressionAttributes(T nodeInfo);
}
