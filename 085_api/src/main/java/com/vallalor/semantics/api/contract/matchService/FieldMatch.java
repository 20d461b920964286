/*
 * Immutable result pairing a field concept URI with its match weight, the concept object and the
 * value matches found under it.
 */
package com.vallalor.semantics.api.contract.matchService;

import com.vallalor.semantics.api.contract.fieldConceptService.FieldConcept;

import java.util.List;

public class FieldMatch {
	public final String fieldConceptURI;
	public final double weight;
	public final FieldConcept fieldConcept;
	public final List<ValueMatch> valueMatches;

	public FieldMatch(String fieldConceptURI, double weight, FieldConcept fieldConcept, List<ValueMatch> valueMatches) {
		this.fieldConceptURI = fieldConceptURI;
		this.weight = weight;
		this.fieldConcept = fieldConcept;
		this.valueMatches = valueMatches;
	}
}
