/*
 * Request to match one SemanticsValue within the field concept named by fieldConceptUri, with
 * flags for what each ValueMatch includes; the auth info goes to RequestBase, whose constructor
 * runs first.
 */
package com.vallalor.semantics.api.contract.matchService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;
import com.vallalor.semantics.api.contract.value.SemanticsValue;

public class MatchValueRequest extends RequestBase {
    public final SemanticsValue value;
    public final String fieldConceptUri;
    public final ValueMatchIncludes valueMatchIncludes;

    public MatchValueRequest(SemanticsValue value, String fieldConceptUri, ValueMatchIncludes valueMatchIncludes, VizportalAuthInfo authInfo) {
        super(authInfo);
        this.value = value;
        this.fieldConceptUri = fieldConceptUri;
        this.valueMatchIncludes = valueMatchIncludes;
    }
}
