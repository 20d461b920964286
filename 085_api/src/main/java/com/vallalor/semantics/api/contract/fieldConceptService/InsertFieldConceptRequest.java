/*
 * Pairs a field concept to insert with the caller's VizportalAuthInfo, which RequestBase stores
 * and returns through getAuthInfo.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;

public class InsertFieldConceptRequest extends RequestBase {

    public final FieldConcept fieldConcept;

    public InsertFieldConceptRequest(FieldConcept fieldConcept, VizportalAuthInfo authInfo) {
        super(authInfo);
        this.fieldConcept = fieldConcept;
    }

}
