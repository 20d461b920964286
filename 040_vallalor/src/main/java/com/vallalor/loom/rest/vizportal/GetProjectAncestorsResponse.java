/*
 * An immutable wrapper that serializes the ancestor list under the key projects.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;

import java.util.List;

/**
 * REST response holding a project's ancestors, from the top-level project down to the project itself.
 */
public class GetProjectAncestorsResponse {

    @JsonProperty
    private final List<ProjectInfo> projects;

    /**
     * The order is whatever the caller passes. This class keeps the list as it is received and
     * does not sort it.
     */
    public GetProjectAncestorsResponse(@JsonProperty("projects") List<ProjectInfo> projects) {
        this.projects = projects;
    }

    public List<ProjectInfo> getProjects() {
        return projects;
    }
}
