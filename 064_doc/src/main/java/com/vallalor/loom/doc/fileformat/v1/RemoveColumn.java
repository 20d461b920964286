/*
 * Stores a step that drops one named column, as a single JSON-mapped columnName parameter. Copy,
 * equals and hashCode add that field to the TransformNode base's handling; a missing column name
 * stays null and is left out of written JSON.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Removes one column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RemoveColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;

    public RemoveColumn() {
    }

    /** Copies the given RemoveColumn. */
    public RemoveColumn(RemoveColumn other) {
        // The copy shares other's columnName object.
        super(other);
        this.columnName = other.columnName;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RemoveColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A RemoveColumns naming only the same column is still unequal, since the runtime classes
        // differ.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        RemoveColumn other = (RemoveColumn) obj;
        return Objects.equals(columnName, other.columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName);
    }
}
