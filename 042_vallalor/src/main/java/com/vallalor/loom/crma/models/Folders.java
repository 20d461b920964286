/*
 * Binds one page of folders; each folder stays an untyped JSON object, which Jackson reads as a
 * map whose nested objects are maps and whose arrays are lists, so callers look up keys by name.
 */
package com.vallalor.loom.crma.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * One page of the CRM analytics folders (apps): the folders as the server describes them, the
 * path of the next page and the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Folders {
    private List<Map<String, Object>> folders;
    private String nextPageUrl;
    /**
     * Stays 0 when the answer lacks totalSize; a missing folders list or nextPageUrl stays null.
     */
    private int totalSize;

    public List<Map<String, Object>> getFolders() {
        return folders;
    }

    public void setFolders(List<Map<String, Object>> folders) {
        this.folders = folders;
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
