/*
 * Describes a step that copies one column into another, with the source in columnName and the copy
 * in newColumnName. Both are text parameters whose {{id}} references resolve against a scope when
 * read. Unknown keys are skipped when reading JSON, null names are left out when writing, and the
 * setters return this for chaining.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Adds a copy of a column under a new name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DuplicateColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("newColumnName")
    private StringParameter newColumnName;

    public DuplicateColumn() {
    }

    /** Copies the given DuplicateColumn. */
    public DuplicateColumn(DuplicateColumn other) {
        // The copy shares both parameter objects; swapping either through a setter leaves the
        // original untouched.
        super(other);
        this.columnName = other.columnName;
        this.newColumnName = other.newColumnName;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public DuplicateColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getNewColumnName() {
        return newColumnName;
    }

    public DuplicateColumn setNewColumnName(StringParameter newColumnName) {
        this.newColumnName = newColumnName;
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
        DuplicateColumn other = (DuplicateColumn) obj;
        // Swapped names make the nodes unequal, since each field is compared only with its own
        // counterpart.
        return Objects.equals(columnName, other.columnName) && Objects.equals(newColumnName, other.newColumnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, newColumnName);
    }
}
