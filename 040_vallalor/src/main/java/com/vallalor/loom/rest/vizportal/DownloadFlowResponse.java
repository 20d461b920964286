/*
 * An immutable Jackson response whose three final fields are serialized directly.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST response of a flow download: the flow's id, the local file it was saved to (empty when the
 * download was refused) and whether it succeeded.
 */
public class DownloadFlowResponse {

    @JsonProperty
    private final String flowId;

    @JsonProperty
    private final String filePath;

    @JsonProperty
    private final boolean success;

    /**
     * All three values are fixed here, because the class has no setters.
     */
    public DownloadFlowResponse(String flowId, String filePath, boolean success) {
        this.flowId = flowId;
        this.filePath = filePath;
        this.success = success;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSuccess() {
        // The getter is named isSuccess because the field is a primitive boolean.
        return success;
    }
}
