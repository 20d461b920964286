/*
 * Maps field ids to ordinals and is bound to JSON through the creator constructor. A missing or
 * null fieldOrdinals becomes an empty map, so the field is never null after construction.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The order the user gave the fields of the flow's steps in the display: field id to ordinal.
 */
public class FieldOrder {
    @JsonProperty("fieldOrdinals")
    public final Map<String, Integer> fieldOrdinals;

    @JsonCreator
    public FieldOrder(@JsonProperty("fieldOrdinals") Map<String, Integer> fieldOrdinals) {
        // Keeps the caller's map itself, not a copy; final stops reassignment but not changes to
        // the map's content.
        this.fieldOrdinals = fieldOrdinals == null ? new LinkedHashMap<>() : fieldOrdinals;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldOrder && Objects.equals(fieldOrdinals, ((FieldOrder) obj).fieldOrdinals);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fieldOrdinals);
    }
}
