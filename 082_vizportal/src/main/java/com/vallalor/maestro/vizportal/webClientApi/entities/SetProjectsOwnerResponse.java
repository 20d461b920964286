/*
 * Jackson wrapper whose result member is read into ProjectsResult, the same type
 * GetProjectsResponse uses. Unknown members are skipped.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetProjectsOwnerResponse {
    @JsonProperty("result")
    private ProjectsResult projectsResult;

    public ProjectsResult getProjectsResult() {
        return projectsResult;
    }

    public void setProjectsResult(ProjectsResult projectsResult) {
        this.projectsResult = projectsResult;
    }
}
