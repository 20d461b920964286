/*
 * Describes a transform step that keeps only a list of named columns, held as string parameters,
 * on top of the TransformNode state. Jackson maps the list to "columnNames". Equality and hashing
 * combine the parent's state with the list, which is compared element by element and in order.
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
 * Keeps only the named columns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class KeepOnlyColumns extends TransformNode {
    @JsonProperty("columnNames")
    private List<StringParameter> columnNames = new ArrayList<>();

    public KeepOnlyColumns() {
    }

    /** Copies the given KeepOnlyColumns. */
    public KeepOnlyColumns(KeepOnlyColumns other) {
        super(other);
        // The copy shares this list instance with the source, so adding a column through either
        // object changes both.
        this.columnNames = other.columnNames;
    }

    public List<StringParameter> getColumnNames() {
        return columnNames;
    }

    public KeepOnlyColumns setColumnNames(List<StringParameter> columnNames) {
        this.columnNames = columnNames;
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
        KeepOnlyColumns other = (KeepOnlyColumns) obj;
        return Objects.equals(columnNames, other.columnNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnNames);
    }
}
