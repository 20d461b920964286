/*
 * Immutable batch match result: an averageMatchWeight supplied by the caller, not computed here,
 * alongside the individual ValueMatch list.
 */
package com.vallalor.semantics.api.contract.matchService;

import java.util.List;

public class MatchValuesResponse {
    public final double averageMatchWeight;
    public final List<ValueMatch> matches;

    public MatchValuesResponse(double averageMatchWeight, List<ValueMatch> matches) {
        this.averageMatchWeight = averageMatchWeight;
        this.matches = matches;
    }
}
