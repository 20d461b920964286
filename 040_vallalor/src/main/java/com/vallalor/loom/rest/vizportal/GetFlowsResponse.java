/*
 * An immutable wrapper that serializes the flow list under the key flows.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.restApi.v33.FlowType;

import java.util.List;

/**
 * REST response holding the site's flows, each with its project.
 */
public class GetFlowsResponse {

    @JsonProperty
    private final List<FlowType> flows;

    /**
     * The annotated parameter lets Jackson deserialize through this constructor, and the list is
     * stored as it is given.
     */
    public GetFlowsResponse(@JsonProperty("flows") List<FlowType> flows) {
        this.flows = flows;
    }

    public List<FlowType> getFlows() {
        return flows;
    }
}
