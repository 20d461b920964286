/*
 * An immutable wrapper that holds the version string under the key serverProductVersion.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST response holding the server's product version.
 */
public class GetServerProductVersionResponse {

    @JsonProperty
    private final String serverProductVersion;

    /**
     * The annotated parameter lets Jackson rebuild the object from JSON.
     */
    public GetServerProductVersionResponse(@JsonProperty("serverProductVersion") String serverProductVersion) {
        this.serverProductVersion = serverProductVersion;
    }

    public String getServerProductVersion() {
        return serverProductVersion;
    }
}
