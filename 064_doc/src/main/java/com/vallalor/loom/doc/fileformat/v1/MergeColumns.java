/*
 * Describes a transform step that merges a list of named columns into one new column, named by
 * newColumnName. Both values are string parameters; the list starts empty and the new name starts
 * null. Copying, equality and hashing extend TransformNode's with these two fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Merges several columns into one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MergeColumns extends TransformNode {
    /**
     * The empty default writes "columnNames": [] for a new step. The copy constructor shares this
     * list with its source.
     */
    @JsonProperty("columnNames")
    private List<StringParameter> columnNames = new ArrayList<>();
    @JsonProperty("newColumnName")
    private StringParameter newColumnName;

    public MergeColumns() {
    }

    /** Copies the given MergeColumns. */
    public MergeColumns(MergeColumns other) {
        super(other);
        this.columnNames = other.columnNames;
        this.newColumnName = other.newColumnName;
    }

    public List<StringParameter> getColumnNames() {
        return columnNames;
    }

    public MergeColumns setColumnNames(List<StringParameter> columnNames) {
        this.columnNames = columnNames;
        return this;
    }

    public StringParameter getNewColumnName() {
        return newColumnName;
    }

    public MergeColumns setNewColumnName(StringParameter newColumnName) {
        this.newColumnName = newColumnName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            // Equality needs the same class and parent state, then the same column names in the
            // same order, and an equal new name.
            return false;
        }
        MergeColumns other = (MergeColumns) obj;
        return Objects.equals(columnNames, other.columnNames) && Objects.equals(newColumnName, other.newColumnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnNames, newColumnName);
    }
}
