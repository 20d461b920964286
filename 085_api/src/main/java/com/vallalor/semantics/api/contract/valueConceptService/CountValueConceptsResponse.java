/*
 * Wraps how many value concepts matched a count request.
 */
package com.vallalor.semantics.api.contract.valueConceptService;

public class CountValueConceptsResponse {
    public final long count;

    public CountValueConceptsResponse(long count) {
        this.count = count;
    }
}
