/*
 * Stores a step that renames one column: columnName holds the current name and rename the new one,
 * both parameters that Jackson maps under keys of the same names. Copy, equals and hashCode extend
 * TransformNode's with these two fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Renames one column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RenameColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * No check stops rename from equalling columnName or from being null; null leaves the key out
     * of written JSON.
     */
    @JsonProperty("rename")
    private StringParameter rename;

    public RenameColumn() {
    }

    /** Copies the given RenameColumn. */
    public RenameColumn(RenameColumn other) {
        // Copies the base state, then shares both parameter objects with other.
        super(other);
        this.columnName = other.columnName;
        this.rename = other.rename;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RenameColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getRename() {
        return rename;
    }

    public RenameColumn setRename(StringParameter rename) {
        this.rename = rename;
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
        RenameColumn other = (RenameColumn) obj;
        // Swapping the two names gives an unequal node: columnName a with rename b differs from
        // columnName b with rename a.
        return Objects.equals(columnName, other.columnName) && Objects.equals(rename, other.rename);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, rename);
    }
}
