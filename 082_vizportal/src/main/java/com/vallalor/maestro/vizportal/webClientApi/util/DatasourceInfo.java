/*
 * Immutable description of a data source that Jackson serializes. Either constructor sets the
 * final fields, and the getters read them back. Each JSON key is the field name, because each
 * @JsonProperty carries no value.
 */
package com.vallalor.maestro.vizportal.webClientApi.util;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DatasourceInfo
{
    @JsonProperty
    private final String projectId;
    @JsonProperty
    private final String datasourceName;
    /**
     * The key is "dataSourceId" with a capital S, unlike "datasourceName", because each key copies
     * the exact field name.
     */
    @JsonProperty
    private final String dataSourceId;
    @JsonProperty
    private final String contentUrl;

    public DatasourceInfo(String projectId,
                          String datasourceName,
                          String dataSourceId,
                          String contentUrl)
    {
        this.projectId = projectId;
        this.datasourceName = datasourceName;
        this.dataSourceId = dataSourceId;
        this.contentUrl = contentUrl;
    }

    public DatasourceInfo(String projectId,
                          String datasourceName,
                          String dataSourceId)
    {
        // Delegates to the four-argument constructor with contentUrl null, for callers that have
        // no content URL.
        this(projectId, datasourceName, dataSourceId, null);
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getDatasourceName()
    {
        return datasourceName;
    }

    public String getDataSourceId()
    {
        return dataSourceId;
    }

    public String getContentUrl(){ return contentUrl; }
}
