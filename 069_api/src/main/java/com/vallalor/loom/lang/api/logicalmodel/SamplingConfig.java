package com.vallalor.loom.lang.api.logicalmodel;

/**
 * How many rows of an input are read while editing a flow (-1 for all).
 */
public class SamplingConfig {
    private final Long rowLimit;

    public SamplingConfig(Long rowLimit) {
        this.rowLimit = rowLimit;
    }

    public Long getRowLimit() {
        return rowLimit;
    }
}
