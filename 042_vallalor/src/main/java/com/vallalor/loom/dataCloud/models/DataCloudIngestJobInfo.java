/*
 * Binds a job status answer; state stays a plain string, so any value, listed or not, passes
 * through unchanged.
 */
package com.vallalor.loom.dataCloud.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An ingest job's state ("Open", "UploadComplete", "InProgress", "JobComplete", "Failed",
 * "Aborted").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataCloudIngestJobInfo {
    private String id;
    private String state;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
