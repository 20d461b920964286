/*
 * Binds an upload answer, keeping only jobId; every other key of the answer is ignored.
 */
package com.vallalor.loom.dataCloud.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to one uploaded batch of job data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataCloudIngestJobDataUpload {
    private String jobId;

    public String getJobId() {
        return jobId;
    }
}
