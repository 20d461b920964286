/*
 * An immutable wrapper that holds one version string under the key prepConductorSoftwareVersion.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST response holding the flow document version the server's conductor runs.
 */
public class GetPrepConductorSoftwareVersionResponse {

    @JsonProperty
    private final String prepConductorSoftwareVersion;

    /**
     * The annotation ties the parameter to its JSON key, so Jackson can build the object from JSON
     * as well.
     */
    public GetPrepConductorSoftwareVersionResponse(@JsonProperty("prepConductorSoftwareVersion") String prepConductorSoftwareVersion) {
        this.prepConductorSoftwareVersion = prepConductorSoftwareVersion;
    }

    public String getPrepConductorSoftwareVersion() {
        return prepConductorSoftwareVersion;
    }
}
