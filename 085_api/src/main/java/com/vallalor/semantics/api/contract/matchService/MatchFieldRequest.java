/*
 * Request to match one field: it carries the field, a filter over candidate field concepts and the
 * include flags, while the auth info goes to RequestBase.
 */
package com.vallalor.semantics.api.contract.matchService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;
import com.vallalor.semantics.api.contract.fieldConceptService.Field;
import com.vallalor.semantics.api.contract.fieldConceptService.FieldConceptFilter;

public class MatchFieldRequest extends RequestBase {
    public final Field field;
    public final FieldConceptFilter fieldConceptFilter;
    public final FieldMatchIncludes fieldMatchIncludes;

    public MatchFieldRequest(Field field,
                             FieldConceptFilter fieldConceptFilter,
                             FieldMatchIncludes fieldMatchIncludes,
                             VizportalAuthInfo authInfo) {
        // The auth info is handed to the RequestBase constructor, which Java requires to run
        // before any of this class's fields are assigned.
        super(authInfo);

        this.field = field;
        this.fieldConceptFilter = fieldConceptFilter;
        this.fieldMatchIncludes = fieldMatchIncludes;
    }
}
