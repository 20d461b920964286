/*
 * Holds a column name and a sort type string, shared by order-by and rank columns; both are set
 * through setters and serialized with Jackson.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class OrderedColumn {
    @JsonProperty("columnName")
    private String columnName;
    /**
     * Kept as given; nothing here checks or interprets its value.
     */
    @JsonProperty("sortType")
    private String sortType;

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getSortType() {
        return this.sortType;
    }
}
