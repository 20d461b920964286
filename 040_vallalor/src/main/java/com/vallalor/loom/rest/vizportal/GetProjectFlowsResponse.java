/*
 * An immutable wrapper over one map from project id to that project's flows, serialized under the
 * key projectFlows.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.restApi.v33.FlowType;

import java.util.List;
import java.util.Map;

/**
 * REST response holding the site's flows by the id of the project they are in; every project of
 * the site is a key, one without flows has an empty list.
 */
public class GetProjectFlowsResponse {

    @JsonProperty
    private final Map<String, List<FlowType>> projectFlows;

    /**
     * The map is stored as passed, so the caller must already have added empty lists for projects
     * with no flows.
     */
    public GetProjectFlowsResponse(@JsonProperty("projectFlows") Map<String, List<FlowType>> projectFlows) {
        this.projectFlows = projectFlows;
    }

    public Map<String, List<FlowType>> getProjectFlows() {
        return projectFlows;
    }
}
