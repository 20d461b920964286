/*
 * A request body that Jackson binds, with mutable fields and setters.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST request to sign in to the server at that URL in the external browser; a licensing sign-in
 * does not become the program's server session.
 */
public class AuthenticateAndSetCredentialsForBuilderRequest {

    @JsonProperty
    private String serverHostUrl;

    /**
     * The explicit name keeps the JSON key isLicensingRequest. When the key is missing, the
     * primitive stays false.
     */
    @JsonProperty("isLicensingRequest")
    private boolean isLicensingRequest;

    public String getServerHostUrl() {
        return serverHostUrl;
    }

    public void setServerHostUrl(String serverHostUrl) {
        this.serverHostUrl = serverHostUrl;
    }

    /**
     * Because of the get prefix, a bean reader sees this property as isLicensingRequest, the same
     * as the field's JSON name.
     */
    public boolean getIsLicensingRequest() {
        return isLicensingRequest;
    }

    public void setIsLicensingRequest(boolean isLicensingRequest) {
        this.isLicensingRequest = isLicensingRequest;
    }
}
