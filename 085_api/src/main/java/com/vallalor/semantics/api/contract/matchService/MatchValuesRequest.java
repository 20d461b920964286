/*
 * Batch form of MatchValueRequest: it carries distinct values with their frequencies, one field
 * concept URI and the response include flags, plus auth info passed up to RequestBase.
 */
package com.vallalor.semantics.api.contract.matchService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;
import com.vallalor.semantics.api.contract.value.DistinctValue;

import java.util.List;

public class MatchValuesRequest extends RequestBase {
    /**
     * Each entry pairs a value with its count, so a repeated value can be sent once.
     */
    public final List<DistinctValue> distinctValues;
    public final String fieldConceptUri;
    public final MatchValuesResponseIncludes matchValuesResponseIncludes;

    public MatchValuesRequest(List<DistinctValue> distinctValues, String fieldConceptUri, MatchValuesResponseIncludes matchValuesResponseIncludes, VizportalAuthInfo authInfo) {
        super(authInfo);
        this.distinctValues = distinctValues;
        this.fieldConceptUri = fieldConceptUri;
        this.matchValuesResponseIncludes = matchValuesResponseIncludes;
    }
}
