/*
 * Jackson maps the JSON result object to this, reading only the projects array into a list of
 * ProjectItem; every other key is skipped.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The "result" of getProjects and setProjectsOwner. Stays null if the key "projects" is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectsResult {
    @JsonProperty("projects")
    private List<ProjectItem> projects;

    public List<ProjectItem> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectItem> projects) {
        this.projects = projects;
    }
}
