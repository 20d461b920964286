/*
 * Node property that lists, in order, the names of the fields that form a key. merge keeps this
 * instance, isEmpty treats null and empty lists alike, and equality depends on the list's order.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fields that identify a row of an input's source.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrimaryKey extends NodeProperty {
    /**
     * Starts empty, so a document without fieldNames reads back as an empty list; a composite key
     * of two fields is stored as ["a", "b"].
     */
    @JsonProperty("fieldNames")
    private List<String> fieldNames = new ArrayList<>();

    public PrimaryKey() {
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public PrimaryKey setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
        return this;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        // The other property is ignored, and this one is returned as it is.
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return fieldNames == null || fieldNames.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PrimaryKey other = (PrimaryKey) obj;
        return Objects.equals(fieldNames, other.fieldNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldNames);
    }
}
