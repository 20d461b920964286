/*
 * Binds one page of a folder's datasets as Jackson reads it; keys other than these three are
 * dropped.
 */
package com.vallalor.loom.crma.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of the datasets of a folder, the path of the next page and the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Datasets {
    private List<Dataset> datasets;
    private String nextPageUrl;
    /**
     * Stays 0 when the answer has no totalSize key, since an int cannot be null; datasets and
     * nextPageUrl stay null instead.
     */
    private int totalSize;

    public List<Dataset> getDatasets() {
        return datasets;
    }

    public void setDatasets(List<Dataset> datasets) {
        this.datasets = datasets;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
