/*
 * A pair of flags carried by MatchFieldRequest, naming whether field concepts and value matches
 * are to be included.
 */
package com.vallalor.semantics.api.contract.matchService;

public class FieldMatchIncludes {
    public final boolean includeFieldConcepts;
    public final boolean includeValueMatches;

    public FieldMatchIncludes(boolean includeFieldConcepts, boolean includeValueMatches) {
        this.includeFieldConcepts = includeFieldConcepts;
        this.includeValueMatches = includeValueMatches;
    }
}
