/*
 * Stores a step that drops the unique key column, naming it through one JSON-mapped columnName
 * parameter. Its shape matches RemoveColumn, but it is a separate type, and the getClass test in
 * equals keeps the two from ever comparing equal.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Removes the unique key column a CreateUniqueKey step added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RemoveUniqueKey extends TransformNode {
    /**
     * Nothing here checks that the named column really came from a CreateUniqueKey step; the name
     * is stored as given.
     */
    @JsonProperty("columnName")
    private StringParameter columnName;

    public RemoveUniqueKey() {
    }

    /** Copies the given RemoveUniqueKey. */
    public RemoveUniqueKey(RemoveUniqueKey other) {
        // TransformNode copies the base state, then columnName is shared with other.
        super(other);
        this.columnName = other.columnName;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RemoveUniqueKey setColumnName(StringParameter columnName) {
        this.columnName = columnName;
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
        RemoveUniqueKey other = (RemoveUniqueKey) obj;
        return Objects.equals(columnName, other.columnName);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the base state together with columnName.
        return Objects.hash(super.hashCode(), columnName);
    }
}
