/*
 * Holds the one column name that tells a MinMaxColumnAnalyzer which column to work on, read from
 * and written to JSON under the property columnName.
 */
package com.vallalor.loom.analyzers.execution;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;

/**
 * Holds context for a MinMaxColumnAnalyzer
 */
public class MinMaxColumnAnalyzerContext {

    @Nonnull
    @JsonProperty("columnName")
    private final String columnName;

    @JsonCreator
    public MinMaxColumnAnalyzerContext(@JsonProperty("columnName") final String columnName) {
        this.columnName = columnName;
    }

    @Nonnull
    public String getColumnName() {
        return columnName;
    }
}
