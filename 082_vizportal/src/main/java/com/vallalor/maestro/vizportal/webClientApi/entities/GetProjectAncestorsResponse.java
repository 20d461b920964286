/*
 * Jackson wrapper that reads the JSON result member into a ProjectNamesResult holding the ancestor
 * projects. Unknown members are skipped rather than failing deserialization.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProjectAncestorsResponse {
    @JsonProperty("result")
    private ProjectNamesResult projectAncestors;

    public ProjectNamesResult getProjectAncestors() {
        return projectAncestors;
    }

    public void setProjectAncestors(ProjectNamesResult projectAncestors) {
        this.projectAncestors = projectAncestors;
    }
}
