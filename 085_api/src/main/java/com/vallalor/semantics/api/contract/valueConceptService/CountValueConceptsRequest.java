/*
 * Carries a value concept filter and the caller's auth info, which is handed to RequestBase, as
 * the input for counting matching value concepts.
 */
package com.vallalor.semantics.api.contract.valueConceptService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;

public class CountValueConceptsRequest extends RequestBase {
    public final ValueConceptFilter valueConceptFilter;

    public CountValueConceptsRequest(ValueConceptFilter valueConceptFilter, VizportalAuthInfo authInfo) {
        super(authInfo);
        this.valueConceptFilter = valueConceptFilter;
    }
}
