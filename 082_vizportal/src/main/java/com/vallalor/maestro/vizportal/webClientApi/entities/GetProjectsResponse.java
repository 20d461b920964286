/*
 * Jackson wrapper that maps the JSON result member to a ProjectsResult. Other members are ignored,
 * and a missing result leaves the field null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProjectsResponse {
    @JsonProperty("result")
    private ProjectsResult projectsResult;

    public ProjectsResult getProjectsResult() {
        return projectsResult;
    }

    public void setProjectsResult(ProjectsResult projectsResult) {
        this.projectsResult = projectsResult;
    }
}
