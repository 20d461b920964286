/*
 * Binds the job creation answer; its id is what the upload, close or abort, and completion calls
 * of the integration service take as jobId. Unknown keys are ignored.
 */
package com.vallalor.loom.dataCloud.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A data cloud bulk ingest job as created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataCloudIngestJob {
    private String id;
    private String object;
    private String operation;
    private String state;

    public String getId() {
        return id;
    }

    public String getObject() {
        return object;
    }

    public String getOperation() {
        return operation;
    }

    public String getState() {
        return state;
    }
}
