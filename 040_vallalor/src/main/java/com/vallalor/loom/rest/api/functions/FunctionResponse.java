/*
 * Carries the expression functions, grouped by function name.
 */
package com.vallalor.loom.rest.api.functions;

import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.google.common.collect.ImmutableListMultimap;

import java.util.Collection;
import java.util.Map;

/** The expression functions flows can use: each function name with its signatures. */
public class FunctionResponse {
    private Map<String, Collection<ExpressionFunction>> results;

    public Map<String, Collection<ExpressionFunction>> getResults() {
        return results;
    }

    public FunctionResponse setResults(ImmutableListMultimap<String, ExpressionFunction> results) {
        // asMap presents the immutable multimap as a view from each name to its functions, in the
        // multimap's key order, without copying. A null multimap stays null.
        this.results = results == null ? null : results.asMap();
        return this;
    }
}
