/*
 * An immutable wrapper that holds the published flow's URL under the key publishResultUrl.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST response of a flow publish: the published flow's web page.
 */
public class PublishFlowResponse {

    @JsonProperty
    private final String publishResultUrl;

    /**
     * The annotated parameter lets Jackson rebuild the object from JSON.
     */
    public PublishFlowResponse(@JsonProperty("publishResultUrl") String publishResultUrl) {
        this.publishResultUrl = publishResultUrl;
    }

    public String getPublishResultUrl() {
        return publishResultUrl;
    }
}
