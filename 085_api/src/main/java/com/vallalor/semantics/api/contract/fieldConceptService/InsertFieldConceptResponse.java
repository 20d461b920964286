/*
 * Returns the field concept that results from an insert request.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

public class InsertFieldConceptResponse {

    public final FieldConcept fieldConcept;

    public InsertFieldConceptResponse(FieldConcept fieldConcept) {
        this.fieldConcept = fieldConcept;
    }

}
