/*
 * An immutable wrapper that serializes the top-level project list under the key projects.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;

import java.util.List;

/**
 * REST response holding the top-level projects.
 */
public class GetTopLevelProjectsResponse {

    @JsonProperty
    private final List<ProjectInfo> projects;

    /**
     * The annotated parameter lets Jackson rebuild the object from JSON. The list is kept as it is
     * given.
     */
    public GetTopLevelProjectsResponse(@JsonProperty("projects") List<ProjectInfo> projects) {
        this.projects = projects;
    }

    public List<ProjectInfo> getProjects() {
        return projects;
    }
}
