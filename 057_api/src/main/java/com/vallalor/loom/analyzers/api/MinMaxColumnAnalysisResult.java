/*
 * Holds a column name with its minimum and maximum values as public final fields that Jackson
 * serializes. The values are untyped Objects, so callers must cast them. Errors start as an empty
 * list.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MinMaxColumnAnalysisResult extends AnalysisResult {

    @JsonProperty
    public final String columnName;

    @JsonProperty
    public final Object minVal;

    @JsonProperty
    public final Object maxVal;

    public MinMaxColumnAnalysisResult(
            @JsonProperty("version") long version,
            @JsonProperty("columnName") String columnName,
            @JsonProperty("minVal") Object minVal,
            @JsonProperty("maxVal") Object maxVal) {
        super(version);
        this.columnName = columnName;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

}
