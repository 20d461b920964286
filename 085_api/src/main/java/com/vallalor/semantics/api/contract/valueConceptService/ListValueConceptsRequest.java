/*
 * Describes a request to list the value concepts that match a filter, with an optional result size
 * and a sampling flag.
 */
package com.vallalor.semantics.api.contract.valueConceptService;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.semantics.api.contract.RequestBase;

public class ListValueConceptsRequest extends RequestBase {
    public final ValueConceptFilter valueConceptFilter;
    /**
     * Boxed Long, so it may be null; neither constructor checks it.
     */
    public final Long responseSize;
    public final boolean isSamplingRequest;

    /**
     * Shorthand for a non-sampling request: it calls the full constructor with isSamplingRequest
     * set to false.
     */
    public ListValueConceptsRequest(ValueConceptFilter valueConceptFilter, Long responseSize, VizportalAuthInfo authInfo) {
        this(valueConceptFilter, responseSize, false, authInfo);
    }

    public ListValueConceptsRequest(ValueConceptFilter valueConceptFilter, Long responseSize, boolean isSamplingRequest, VizportalAuthInfo authInfo) {
        super(authInfo);
        this.valueConceptFilter = valueConceptFilter;
        this.responseSize = responseSize;
        this.isSamplingRequest = isSamplingRequest;
    }
}
