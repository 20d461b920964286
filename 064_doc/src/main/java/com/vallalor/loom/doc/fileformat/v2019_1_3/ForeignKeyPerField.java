/*
 * Keeps, for each field name, the list of foreign keys that field takes part in, stored as a node
 * property. Entries are added one at a time through addForeignKeyPerFieldInfo or replaced
 * wholesale by the setter. isEmpty reports a null or empty map.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The foreign keys of an input's fields, by field name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignKeyPerField extends NodeProperty {
    /**
     * LinkedHashMap keeps field names in the order they were first added, so they are written back
     * in that order.
     */
    @JsonProperty("foreignKeyPerFieldInfo")
    private Map<String, List<ForeignKeyPerFieldInfo>> foreignKeyPerFieldInfo = new LinkedHashMap<>();

    public ForeignKeyPerField() {
    }

    public Map<String, List<ForeignKeyPerFieldInfo>> getForeignKeyPerFieldInfo() {
        return foreignKeyPerFieldInfo;
    }

    public ForeignKeyPerField setForeignKeyPerFieldInfo(Map<String, List<ForeignKeyPerFieldInfo>> foreignKeyPerFieldInfo) {
        this.foreignKeyPerFieldInfo = foreignKeyPerFieldInfo;
        return this;
    }

    /** Adds a foreign key of the given field. */
    public ForeignKeyPerField addForeignKeyPerFieldInfo(String fieldName, ForeignKeyPerFieldInfo info) {
        // Creates the field's list on first use and appends after that, so duplicates are kept:
        // adding a then b under "id" gives {"id": [a, b]}. Throws NullPointerException if the map
        // was set to null.
        foreignKeyPerFieldInfo.computeIfAbsent(fieldName, key -> new ArrayList<>()).add(info);
        return this;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        // Merging returns this unchanged; the other property is never read.
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return foreignKeyPerFieldInfo == null || foreignKeyPerFieldInfo.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ForeignKeyPerField other = (ForeignKeyPerField) obj;
        return Objects.equals(foreignKeyPerFieldInfo, other.foreignKeyPerFieldInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(foreignKeyPerFieldInfo);
    }
}
