/*
 * An immutable value that is built in one constructor call and read through getters; Jackson
 * writes its four private fields because each one carries @JsonProperty.
 */
package com.vallalor.loom.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether a server can take the program's flows: the server's product and REST API versions as it
 * reported them, and the outcome.
 */
public class CheckCompatibilityResponse {

    /** COMPATIBLE; the server's REST API is older than the one flows need; the server did not answer. */
    public enum CompatabilityStatusCode {
        COMPATIBLE,
        INCOMPATIBLE_VERSION,
        GENERAL_ERROR
    }

    @JsonProperty
    private final String serverVersion;
    @JsonProperty
    private final String restApiVersion;
    /**
     * Stored independently of statusCode; the constructor takes both as given and checks nothing
     * between them.
     */
    @JsonProperty
    private final boolean isCompatible;
    @JsonProperty
    private final CompatabilityStatusCode statusCode;

    public CheckCompatibilityResponse(String serverVersion, String restApiVersion, boolean isCompatible,
            CompatabilityStatusCode statusCode) {
        this.serverVersion = serverVersion;
        this.restApiVersion = restApiVersion;
        this.isCompatible = isCompatible;
        this.statusCode = statusCode;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getRestApiVersion() {
        return restApiVersion;
    }

    /**
     * Jackson's bean naming maps getIsCompatible to the same isCompatible property as the field.
     */
    public boolean getIsCompatible() {
        return isCompatible;
    }

    public CompatabilityStatusCode getStatusCode() {
        return statusCode;
    }
}
