/*
 * Immutable pair of auth mode and service account that Jackson builds through the annotated
 * constructor from the JSON keys authMode and serviceAccount; under default settings a missing key
 * leaves that field null.
 */
package com.vallalor.loom.vizportal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WifConnectionInfo {
    private final String authMode;
    private final String serviceAccount;

    @JsonCreator
    public WifConnectionInfo(
        @JsonProperty("authMode") String authMode,
        @JsonProperty("serviceAccount") String serviceAccount) {
        this.authMode = authMode;
        this.serviceAccount = serviceAccount;
    }

    public String getAuthMode() {
        return authMode;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }
}
