/*
 * Holds the settings of a transform that turns a set of columns into rows: the list of pivoted
 * columns, plus the two columns that receive each one's name and value. Jackson fills the three
 * fields by their property names. Setters return this so calls can be chained, and equals and
 * hashCode add these fields to the TransformNode comparison.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Pivots columns to rows: the pivoted columns' names go to one column and their values to another.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Pivot extends TransformNode {
    /**
     * Starts as an empty list, so a document with no pivotColumns property reads back as empty
     * rather than null.
     */
    @JsonProperty("pivotColumns")
    private List<StringParameter> pivotColumns = new ArrayList<>();
    @JsonProperty("pivotNameColumn")
    private StringParameter pivotNameColumn;
    @JsonProperty("pivotValueColumn")
    private StringParameter pivotValueColumn;

    public Pivot() {
    }

    /** Copies the given Pivot. */
    public Pivot(Pivot other) {
        // The copy shares the same list and parameter objects with the original, so adding through
        // getPivotColumns() on one is seen by the other.
        super(other);
        this.pivotColumns = other.pivotColumns;
        this.pivotNameColumn = other.pivotNameColumn;
        this.pivotValueColumn = other.pivotValueColumn;
    }

    public List<StringParameter> getPivotColumns() {
        return pivotColumns;
    }

    public Pivot setPivotColumns(List<StringParameter> pivotColumns) {
        this.pivotColumns = pivotColumns;
        return this;
    }

    public StringParameter getPivotNameColumn() {
        return pivotNameColumn;
    }

    public Pivot setPivotNameColumn(StringParameter pivotNameColumn) {
        this.pivotNameColumn = pivotNameColumn;
        return this;
    }

    public StringParameter getPivotValueColumn() {
        return pivotValueColumn;
    }

    public Pivot setPivotValueColumn(StringParameter pivotValueColumn) {
        this.pivotValueColumn = pivotValueColumn;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes keeps any subclass instance from equalling a Pivot. super.equals
        // brings in the TransformNode state before the three pivot fields are compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        Pivot other = (Pivot) obj;
        return Objects.equals(pivotColumns, other.pivotColumns) && Objects.equals(pivotNameColumn, other.pivotNameColumn) && Objects.equals(pivotValueColumn, other.pivotValueColumn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), pivotColumns, pivotNameColumn, pivotValueColumn);
    }
}
