/*
 * Include flags for a batch value match: whether value matches are returned at all, and nested
 * ValueMatchIncludes for each one.
 */
package com.vallalor.semantics.api.contract.matchService;

public class MatchValuesResponseIncludes {
    public final boolean includeValueMatches;
    public final ValueMatchIncludes valueMatchIncludes;

    public MatchValuesResponseIncludes(boolean includeValueMatches, ValueMatchIncludes valueMatchIncludes) {
        this.includeValueMatches = includeValueMatches;
        this.valueMatchIncludes = valueMatchIncludes;
    }
}
