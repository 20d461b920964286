/*
 * Describes a step that adds a key column, named by a parameter that may hold {{id}} references.
 * Unknown JSON keys are skipped when read, a null column name is left out when written, and the
 * setter returns this for chaining.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Adds a column that numbers the rows, giving each row a unique key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateUniqueKey extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;

    public CreateUniqueKey() {
    }

    /** Copies the given CreateUniqueKey. */
    public CreateUniqueKey(CreateUniqueKey other) {
        super(other);
        // The copy shares the column-name parameter object with the other node.
        this.columnName = other.columnName;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public CreateUniqueKey setColumnName(StringParameter columnName) {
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
        CreateUniqueKey other = (CreateUniqueKey) obj;
        // Besides the column name, the base node's equality must hold and the class must match
        // exactly.
        return Objects.equals(columnName, other.columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName);
    }
}
