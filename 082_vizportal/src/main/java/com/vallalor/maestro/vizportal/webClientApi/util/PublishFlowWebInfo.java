/*
 * Immutable result of publishing a flow. It holds the result URL, the project name and an
 * identifier, each serialized by Jackson under its field name.
 */
package com.vallalor.maestro.vizportal.webClientApi.util;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PublishFlowWebInfo
{
    @JsonProperty
    private final String publishResultUrl;
    @JsonProperty
    private final String projectName;
    @JsonProperty
    private final String luid;

    /**
     * Stores the three arguments unchanged; a null argument is written to the JSON as a null
     * value.
     */
    public PublishFlowWebInfo(final String publishResultUrl,
                              final String projectName,
                              final String luid)
    {
        this.publishResultUrl = publishResultUrl;
        this.projectName = projectName;
        this.luid = luid;
    }

    public String getPublishResultUrl()
    {
        return publishResultUrl;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public String getLuid()
    {
        return luid;
    }
}
