/*
 * Jackson entity holding the projects list of a result. Unknown members are skipped, and a missing
 * projects member leaves the list null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectNamesResult {
    @JsonProperty("projects")
    List<ProjectNameItem> projects;

    public List<ProjectNameItem> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectNameItem> projects) {
        this.projects = projects;
    }

}
