/*
 * Requests a listing of field concepts with a FieldConceptFilter, a response size, two flags and
 * the caller's VizportalAuthInfo. The two shorter constructors chain into the full one and set the
 * omitted flags to false.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;

public class ListFieldConceptsRequest extends RequestBase {

    public final FieldConceptFilter fieldConceptFilter;
    /**
     * This is a boxed Long, so a caller can pass null, and nothing here checks its range.
     */
    public final Long responseSize;
    // Whether to list data source fields or built-in field concepts.
    public final boolean isBuiltIn;
    // Whether to additionally fetch indexing status for each field concept.
    public final boolean needIndexStatus;

    /**
     * Both isBuiltIn and needIndexStatus default to false.
     */
    public ListFieldConceptsRequest(FieldConceptFilter fieldConceptFilter, Long responseSize, VizportalAuthInfo authInfo) {
        this(fieldConceptFilter, responseSize, false, false, authInfo);
    }

    public ListFieldConceptsRequest(FieldConceptFilter fieldConceptFilter, Long responseSize,
                                    boolean isBuiltIn, VizportalAuthInfo authInfo) {
        // Only needIndexStatus defaults to false here.
        this(fieldConceptFilter, responseSize, isBuiltIn, false, authInfo);
    }

    public ListFieldConceptsRequest(FieldConceptFilter fieldConceptFilter, Long responseSize,
                                    boolean isBuiltIn, boolean needIndexStatus, VizportalAuthInfo authInfo) {
        // Java requires super to run first; RequestBase keeps authInfo for getAuthInfo.
        super(authInfo);
        this.fieldConceptFilter = fieldConceptFilter;
        this.responseSize = responseSize;
        this.isBuiltIn = isBuiltIn;
        this.needIndexStatus = needIndexStatus;
    }
}
