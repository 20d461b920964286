/*
 * Stores a step that merges values of a column: values maps each new value to the list of old
 * values it replaces, and Jackson reads and writes it under the key values. Copy, equals and
 * hashCode extend TransformNode's with columnName and this map.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Groups values of a column: each new value with the old values it replaces.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Remap extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * The LinkedHashMap default keeps groups in insertion or reading order and gives an empty map,
     * not null, when the JSON lacks the key. NON_NULL skips only null, so an empty map is still
     * written as an empty object.
     */
    @JsonProperty("values")
    private Map<String, List<String>> values = new LinkedHashMap<>();

    public Remap() {
    }

    /** Copies the given Remap. */
    public Remap(Remap other) {
        super(other);
        this.columnName = other.columnName;
        // The copy holds the very same map, so adding or removing a group through either Remap's
        // getValues() changes both.
        this.values = other.values;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public Remap setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public Map<String, List<String>> getValues() {
        return values;
    }

    public Remap setValues(Map<String, List<String>> values) {
        this.values = values;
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
        Remap other = (Remap) obj;
        // Map equality ignores order, so the same groups inserted in different orders are equal,
        // while each list of old values must match element by element in order.
        return Objects.equals(columnName, other.columnName) && Objects.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, values);
    }
}
