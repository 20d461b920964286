/*
 * Immutable record of one value matched to a value concept, with its weight, the concept's URI and
 * object, and a field concept URI; the getters return the same public fields.
 */
package com.vallalor.semantics.api.contract.matchService;

import com.vallalor.semantics.api.contract.value.SemanticsValue;
import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;

public class ValueMatch {
	public final SemanticsValue value;
	public final double weight;
	public final String valueConceptURI;
	public final ValueConcept valueConcept;
	public final String fieldConceptUri;
	
	public ValueMatch(SemanticsValue value, double weight, String valueConceptURI, ValueConcept valueConcept, String fieldConceptUri) {
		this.value = value;
		this.weight = weight;
		this.valueConceptURI = valueConceptURI;
		this.valueConcept = valueConcept;
		this.fieldConceptUri = fieldConceptUri;
	}
	
	/**
	 * fieldConceptUri has no getter and can only be read through its public field.
	 */
	public SemanticsValue getValue() {
		return this.value;
	}
	
	public double getWeight() {
		return this.weight;
	}
	
	public String getValueConceptURI() {
		return this.valueConceptURI;
	}
	
	public ValueConcept getValueConcept() {
		return this.valueConcept;
	}
}
