/*
 * Holds the Jackson-bound settings for a SimpleResultAnalyzer: an optional row limit and an
 * optional hwmColumn used for sorting.
 */
package com.vallalor.loom.analyzers.simpleResultAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

public class SimpleResultAnalyzerContext {
    @JsonProperty("limit")
    private final Integer limit;
    @Nullable
    @JsonProperty("hwmColumn")
    private final String hwmColumn;

    /**
     * JSON properties that are absent bind as null; the analyzer reads a null as no limit or no
     * sort.
     */
    @JsonCreator
    public SimpleResultAnalyzerContext(@JsonProperty("limit") Integer limit,
                                   @JsonProperty("hwmColumn") String hwmColumn) {
        this.limit = limit;
        this.hwmColumn = hwmColumn;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getHwmColumn() {
        return hwmColumn;
    }
}
