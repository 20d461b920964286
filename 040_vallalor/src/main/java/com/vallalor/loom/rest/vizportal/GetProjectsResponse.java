/*
 * Jackson-bound response holding a map from string keys to ProjectInfo. The constructor's
 * @JsonProperty lets deserialization fill the final field, and the map is stored as given.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;

import java.util.Map;

/**
 * REST response holding projects.
 */
public class GetProjectsResponse {

    @JsonProperty
    private final Map<String, ProjectInfo> projects;

    public GetProjectsResponse(@JsonProperty("projects") Map<String, ProjectInfo> projects) {
        this.projects = projects;
    }

    public Map<String, ProjectInfo> getProjects() {
        return projects;
    }
}
