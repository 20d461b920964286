/*
 * Holds a list of column names and a list of rows, each row a list of Objects, exposed both as
 * public final fields and through getters. Both lists are stored as given, and errors start empty.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RowResult extends AnalysisResult{

    @JsonProperty
    public final List<String> columnNames;

    @JsonProperty
    public final List<List<Object>> rowValues;

    public RowResult(
            @JsonProperty("version") long version,
            @JsonProperty("columnNames") List<String> columnNames,
            @JsonProperty("rowValues") List<List<Object>> rowValues) {

        super(version);

        this.columnNames = columnNames;
        this.rowValues = rowValues;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<List<Object>> getRowValues() {
        return rowValues;
    }

}
