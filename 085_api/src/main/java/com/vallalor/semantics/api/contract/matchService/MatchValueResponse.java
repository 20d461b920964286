/*
 * Immutable wrapper holding a ValueMatch list, kept by reference as passed in.
 */
package com.vallalor.semantics.api.contract.matchService;

import java.util.List;

public class MatchValueResponse {
    public final List<ValueMatch> matches;

    public MatchValueResponse(List<ValueMatch> matches) {
        this.matches = matches;
    }
}
