/*
 * Carries the three strings that identify a published datasource back to the client. They are set
 * once through the constructor and serialized from the annotated fields. The field names match the
 * getters' names, so each value goes out under one key.
 */
package com.vallalor.loom.rest.api.convertAndPublishDatasource;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST response of a convert-and-publish: the published datasource's name, content URL and id.
 */
public class ConvertAndPublishDatasourceResponse {

    @JsonProperty
    private final String datasourceName;

    @JsonProperty
    private final String contentUrl;

    @JsonProperty
    private final String datasourceId;

    public ConvertAndPublishDatasourceResponse(String datasourceName, String contentUrl, String datasourceId) {
        this.datasourceName = datasourceName;
        this.contentUrl = contentUrl;
        this.datasourceId = datasourceId;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getDatasourceId() {
        return datasourceId;
    }
}
