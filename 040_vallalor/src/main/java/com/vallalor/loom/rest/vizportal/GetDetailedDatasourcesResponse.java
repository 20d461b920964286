/*
 * An immutable wrapper that serializes the datasource list under the key datasources.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;

import java.util.List;

/**
 * REST response holding the site's datasources, each with its project and content URL.
 */
public class GetDetailedDatasourcesResponse {

    @JsonProperty
    private final List<DatasourceInfo> datasources;

    /**
     * The named parameter lets Jackson build the object through this constructor. The list is kept
     * as it is passed in.
     */
    public GetDetailedDatasourcesResponse(@JsonProperty("datasources") List<DatasourceInfo> datasources) {
        this.datasources = datasources;
    }

    public List<DatasourceInfo> getDatasources() {
        return datasources;
    }
}
