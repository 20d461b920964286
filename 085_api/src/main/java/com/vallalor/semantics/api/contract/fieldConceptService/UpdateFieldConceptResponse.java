/*
 * Returns the field concept that results from an update request.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

public class UpdateFieldConceptResponse {

    public final FieldConcept fieldConcept;

    public UpdateFieldConceptResponse(FieldConcept fieldConcept) {
        this.fieldConcept = fieldConcept;
    }

}
