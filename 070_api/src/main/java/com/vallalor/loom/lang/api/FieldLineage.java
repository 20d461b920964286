/*
 * An immutable pair of node id and field id that Jackson reads from and writes to JSON, compared
 * on both values.
 */
package com.vallalor.loom.lang.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** One step of a field's history: the node that introduced the field and the field's id there. */
public class FieldLineage {
    public final String nodeId;
    public final String fieldId;

    /**
     * Jackson builds instances through this constructor, taking each value from the JSON property
     * of the same name.
     */
    @JsonCreator
    public FieldLineage(@JsonProperty("nodeId") String nodeId, @JsonProperty("fieldId") String fieldId) {
        this.nodeId = nodeId;
        this.fieldId = fieldId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getFieldId() {
        return fieldId;
    }

    /**
     * Value equality on both ids, where a null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FieldLineage && Objects.equals(nodeId, ((FieldLineage) o).nodeId)
            && Objects.equals(fieldId, ((FieldLineage) o).fieldId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeId, fieldId);
    }
}
