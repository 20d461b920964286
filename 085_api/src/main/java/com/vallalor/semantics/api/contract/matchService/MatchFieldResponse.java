/*
 * Immutable wrapper around a list of FieldMatch results, kept by reference as passed in.
 */
package com.vallalor.semantics.api.contract.matchService;

import java.util.List;

public class MatchFieldResponse {
	public final List<FieldMatch> fieldMatches;

	public MatchFieldResponse(List<FieldMatch> fieldMatches) {
		this.fieldMatches = fieldMatches;
	}

}
