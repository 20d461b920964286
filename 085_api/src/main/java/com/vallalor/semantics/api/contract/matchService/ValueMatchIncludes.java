/*
 * A single flag naming whether a ValueMatch should carry its full ValueConcept.
 */
package com.vallalor.semantics.api.contract.matchService;

public class ValueMatchIncludes {
    public final boolean includeValueConcepts;

    public ValueMatchIncludes(boolean includeValueConcepts) {
        this.includeValueConcepts = includeValueConcepts;
    }
}
