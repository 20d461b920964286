/*
 * Holds one entry of an aggregate step: the source column, the function applied to it, and the
 * name of the resulting column. Each is a parameter that may carry {{id}} references. It has no
 * node base and is compared only by these three values, which lets Aggregate compare its lists.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * One field of an aggregate: the column, its function (GroupBy, SUM, AVG, COUNT ...) and the new column name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AggregateField {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("function")
    private StringParameter function;
    @JsonProperty("newColumnName")
    private StringParameter newColumnName;

    /**
     * Used when reading JSON; all three fields stay null until set, and null fields are left out
     * when written.
     */
    public AggregateField() {
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public AggregateField setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getFunction() {
        return function;
    }

    public AggregateField setFunction(StringParameter function) {
        this.function = function;
        return this;
    }

    public StringParameter getNewColumnName() {
        return newColumnName;
    }

    public AggregateField setNewColumnName(StringParameter newColumnName) {
        this.newColumnName = newColumnName;
        return this;
    }

    /**
     * Builds a complete field in one call. Any argument may be null, and equality treats two nulls
     * as equal.
     */
    public AggregateField(StringParameter columnName, StringParameter function, StringParameter newColumnName) {
        this.columnName = columnName;
        this.function = function;
        this.newColumnName = newColumnName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        AggregateField other = (AggregateField) obj;
        // Functions are compared by their native text, so "SUM" and "sum" count as different
        // fields.
        return Objects.equals(columnName, other.columnName) && Objects.equals(function, other.function) && Objects.equals(newColumnName, other.newColumnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnName, function, newColumnName);
    }
}
