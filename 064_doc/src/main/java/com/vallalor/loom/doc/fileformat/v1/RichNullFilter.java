/*
 * Stores a filter step on nulls in one column, as two JSON-mapped parameters: the column name and
 * a keepNulls flag that decides whether rows with a null value are kept or removed. The class
 * itself only holds the setting. Copy, equals and hashCode extend TransformNode's with both
 * fields.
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
 * Keeps (or removes) the rows whose column value is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichNullFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * A BoolParameter rather than a boolean, so it can be null; when absent from the JSON it stays
     * null and is left out again on write.
     */
    @JsonProperty("keepNulls")
    private BoolParameter keepNulls;

    public RichNullFilter() {
    }

    /** Copies the given RichNullFilter. */
    public RichNullFilter(RichNullFilter other) {
        // Copies the base state, then shares the column and flag objects with other.
        super(other);
        this.columnName = other.columnName;
        this.keepNulls = other.keepNulls;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RichNullFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public BoolParameter getKeepNulls() {
        return keepNulls;
    }

    public RichNullFilter setKeepNulls(BoolParameter keepNulls) {
        this.keepNulls = keepNulls;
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
        RichNullFilter other = (RichNullFilter) obj;
        // A filter that keeps nulls and one that drops them are unequal even on the same column.
        return Objects.equals(columnName, other.columnName) && Objects.equals(keepNulls, other.keepNulls);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, keepNulls);
    }
}
