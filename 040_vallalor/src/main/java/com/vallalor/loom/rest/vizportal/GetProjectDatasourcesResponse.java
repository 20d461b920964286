/*
 * An immutable response with two maps, projects and datasources. Each map is keyed by the id of
 * its value, and both are serialized under their field names.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;

import java.util.Map;

/**
 * REST response holding the site's projects and its datasources, each by its id.
 */
public class GetProjectDatasourcesResponse {

    /**
     * Keyed by project id.
     */
    @JsonProperty
    private final Map<String, ProjectInfo> projects;
    /**
     * Keyed by datasource id. Matching a datasource to its project is left to the reader.
     */
    @JsonProperty
    private final Map<String, DatasourceInfo> datasources;

    /**
     * Both parameters are named for Jackson, so the object can be rebuilt from JSON. The maps are
     * stored as given, without copying.
     */
    public GetProjectDatasourcesResponse(@JsonProperty("projects") Map<String, ProjectInfo> projects,
            @JsonProperty("datasources") Map<String, DatasourceInfo> datasources) {
        this.projects = projects;
        this.datasources = datasources;
    }

    public Map<String, ProjectInfo> getProjects() {
        return projects;
    }

    public Map<String, DatasourceInfo> getDatasources() {
        return datasources;
    }
}
