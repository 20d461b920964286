/*
 * Wraps the value concepts returned for a list request, keeping the list reference it was given.
 */
package com.vallalor.semantics.api.contract.valueConceptService;

import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;

import java.util.List;

public class ListValueConceptsResponse {
    public final List<ValueConcept> valueConcepts;

    public ListValueConceptsResponse(List<ValueConcept> valueConcepts) {
        this.valueConcepts = valueConcepts;
    }
}
