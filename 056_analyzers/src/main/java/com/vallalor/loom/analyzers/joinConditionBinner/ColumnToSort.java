/*
 * A Jackson-mapped pair of a column name and a sort direction. The @JsonCreator constructor builds
 * it from the "columnName" and "isAscending" keys, and the package-private getters read it back.
 */
package com.vallalor.loom.analyzers.joinConditionBinner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ColumnToSort {

    @JsonProperty
    public String columnName;

    @JsonProperty
    public boolean isAscending;

    @JsonCreator
    public ColumnToSort(@JsonProperty("columnName") String columnName, @JsonProperty("isAscending") boolean isAscending) {
        this.columnName = columnName;
        this.isAscending = isAscending;
    }

    String getColumnName() {
        return columnName;
    }

    boolean getIsAscending() {
        return isAscending;
    }
}
