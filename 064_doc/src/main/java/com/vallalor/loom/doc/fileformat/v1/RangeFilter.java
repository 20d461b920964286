/*
 * Stores a filter step that keeps rows whose column value lies between min and max, as three
 * JSON-mapped parameters. The bounds are strings, so this class fixes no kind of comparison. Copy,
 * equals and hashCode extend TransformNode's with columnName, min and max.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Keeps the rows whose column value lies between a minimum and a maximum.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RangeFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * min and max have no ordering check, so a min greater than max, or a missing bound, is stored
     * as given; a null bound is left out of the written JSON.
     */
    @JsonProperty("min")
    private StringParameter min;
    @JsonProperty("max")
    private StringParameter max;

    public RangeFilter() {
    }

    /** Copies the given RangeFilter. */
    public RangeFilter(RangeFilter other) {
        // Copies the base state first, then shares the three parameter objects with other.
        super(other);
        this.columnName = other.columnName;
        this.min = other.min;
        this.max = other.max;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RangeFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getMin() {
        return min;
    }

    public RangeFilter setMin(StringParameter min) {
        this.min = min;
        return this;
    }

    public StringParameter getMax() {
        return max;
    }

    public RangeFilter setMax(StringParameter max) {
        this.max = max;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        RangeFilter other = (RangeFilter) obj;
        // All three fields must match; two filters differing only in max, say 10 versus 20, are
        // unequal.
        return Objects.equals(columnName, other.columnName) && Objects.equals(min, other.min) && Objects.equals(max, other.max);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, min, max);
    }
}
