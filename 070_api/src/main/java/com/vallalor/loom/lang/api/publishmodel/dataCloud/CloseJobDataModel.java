/*
 * Forms the body that ends an ingest job, carrying one state value.
 */
package com.vallalor.loom.lang.api.publishmodel.dataCloud;

/**
 * The body that closes ("UploadComplete") or aborts ("Aborted") an ingest job.
 */
public class CloseJobDataModel {
    /**
     * Holds "UploadComplete" to close the job or "Aborted" to abort it.
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
