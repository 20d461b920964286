/*
 * Stores a range filter step as JSON-mapped parameters: the column, min and max bounds as strings,
 * and an includeNulls flag for rows with a null value. It holds the same bounds as RangeFilter
 * plus that flag, yet the two types never compare equal because equals checks the runtime class.
 * Copy, equals and hashCode extend TransformNode's with all four fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Keeps the rows whose column value lies in a range, with or without nulls.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichRangeFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * Bounds are strings with no ordering or presence check; either may be null and is then
     * omitted from written JSON.
     */
    @JsonProperty("min")
    private StringParameter min;
    @JsonProperty("max")
    private StringParameter max;
    /**
     * A BoolParameter, so besides its value it can be null when the key is absent from the JSON.
     */
    @JsonProperty("includeNulls")
    private BoolParameter includeNulls;

    public RichRangeFilter() {
    }

    /** Copies the given RichRangeFilter. */
    public RichRangeFilter(RichRangeFilter other) {
        // Copies the base state, then shares all four parameter objects with other.
        super(other);
        this.columnName = other.columnName;
        this.min = other.min;
        this.max = other.max;
        this.includeNulls = other.includeNulls;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RichRangeFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getMin() {
        return min;
    }

    public RichRangeFilter setMin(StringParameter min) {
        this.min = min;
        return this;
    }

    public StringParameter getMax() {
        return max;
    }

    public RichRangeFilter setMax(StringParameter max) {
        this.max = max;
        return this;
    }

    public BoolParameter getIncludeNulls() {
        return includeNulls;
    }

    public RichRangeFilter setIncludeNulls(BoolParameter includeNulls) {
        this.includeNulls = includeNulls;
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
        RichRangeFilter other = (RichRangeFilter) obj;
        // All four fields must match: two filters with min 1 and max 10 differ when only one
        // includes nulls.
        return Objects.equals(columnName, other.columnName) && Objects.equals(min, other.min) && Objects.equals(max, other.max) && Objects.equals(includeNulls, other.includeNulls);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal filters hash alike.
        return Objects.hash(super.hashCode(), columnName, min, max, includeNulls);
    }
}
