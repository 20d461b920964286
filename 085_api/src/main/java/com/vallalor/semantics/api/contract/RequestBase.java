package com.vallalor.semantics.api.contract;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;

/**
 * Base abstract class for contracts which uses the VizportalAuthInfo to transmit the user credentials.
 */
public abstract class RequestBase {

    protected VizportalAuthInfo authInfo;

    /**
     * Being private, this forces every subclass constructor to call the auth-info constructor
     * explicitly.
     */
    @SuppressWarnings("unused")
    private RequestBase() {
    }

    public RequestBase(VizportalAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public VizportalAuthInfo getAuthInfo() {
        return authInfo;
    }
}
