/*
 * Carries the field concepts returned by a list request, stored as the given list reference.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import java.util.List;

public class ListFieldConceptsResponse {
    public final List<FieldConcept> fieldConcepts;

    public ListFieldConceptsResponse(List<FieldConcept> fieldConcepts) {
        this.fieldConcepts = fieldConcepts;
    }

}
