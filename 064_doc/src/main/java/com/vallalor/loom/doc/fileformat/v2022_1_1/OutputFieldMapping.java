/*
 * Stores, as a node property, which flow field feeds each field of the existing output target, as
 * an insertion-ordered map from target name to flow name.
 */
package com.vallalor.loom.doc.fileformat.v2022_1_1;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * How an output's fields map to the existing target's fields: target field name to flow field name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OutputFieldMapping extends NodeProperty {
    /**
     * A LinkedHashMap keeps entries in the order they were added, so the written JSON lists them
     * in that order.
     */
    @JsonProperty("fieldMapping")
    private Map<String, String> fieldMapping = new LinkedHashMap<>();

    public OutputFieldMapping() {
    }

    public Map<String, String> getFieldMapping() {
        return fieldMapping;
    }

    public OutputFieldMapping setFieldMapping(Map<String, String> fieldMapping) {
        this.fieldMapping = fieldMapping;
        return this;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        // Merging keeps this mapping as it is and ignores the other property entirely.
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return fieldMapping == null || fieldMapping.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the map is compared; no parent state takes part.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        OutputFieldMapping other = (OutputFieldMapping) obj;
        return Objects.equals(fieldMapping, other.fieldMapping);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldMapping);
    }
}
