/*
 * Describes a step that changes column types, as a HashMap from column name to a
 * ChangeColumnTypeDefinition giving the target type and an optional conversion calculation. Keys
 * are plain strings, not parameters, so these column names carry no {{id}} references resolved by
 * ValueParameter. A HashMap has no fixed order, so iterating the mappings need not follow the JSON
 * order.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;

import java.util.HashMap;
import java.util.Objects;

/**
 * Changes the type of columns: column name to its new type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangeColumnType extends TransformNode {
    @JsonProperty("fieldTypeMappings")
    private HashMap<String, ChangeColumnTypeDefinition> fieldTypeMappings = new HashMap<>();

    public ChangeColumnType() {
    }

    /** Copies the given ChangeColumnType. */
    public ChangeColumnType(ChangeColumnType other) {
        super(other);
        // Shares the same map with the other node; edits made through either getter affect both.
        this.fieldTypeMappings = other.fieldTypeMappings;
    }

    public HashMap<String, ChangeColumnTypeDefinition> getFieldTypeMappings() {
        return fieldTypeMappings;
    }

    public ChangeColumnType setFieldTypeMappings(HashMap<String, ChangeColumnTypeDefinition> fieldTypeMappings) {
        this.fieldTypeMappings = fieldTypeMappings;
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
        ChangeColumnType other = (ChangeColumnType) obj;
        return Objects.equals(fieldTypeMappings, other.fieldTypeMappings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), fieldTypeMappings);
    }
}
