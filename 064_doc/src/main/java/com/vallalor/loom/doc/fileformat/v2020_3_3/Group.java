/*
 * Models a container step that maps each output namespace name to an OutputEndpoint, adding that
 * map to what Container holds. Copying, equals and hashCode extend the inherited ones with it.
 */
package com.vallalor.loom.doc.fileformat.v2020_3_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v1.Container;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A group of steps the editor shows as one; the steps inside are a graph of their own, and each output namespace of the group is the output of a step inside.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Group extends Container {
    /**
     * Starts as an empty insertion-ordered map, so a new Group returns an empty map rather than
     * null.
     */
    @JsonProperty("namespacesToOutput")
    private Map<String, OutputEndpoint> namespacesToOutput = new LinkedHashMap<>();

    public Group() {
    }

    /** Copies the given Group. */
    public Group(Group other) {
        super(other);
        // The map itself is shared, so adding or removing a namespace on the copy changes the
        // source as well.
        this.namespacesToOutput = other.namespacesToOutput;
    }

    public Map<String, OutputEndpoint> getNamespacesToOutput() {
        return namespacesToOutput;
    }

    /**
     * Stores the given map as is, without copying; a null map is then left out of the JSON.
     */
    public Group setNamespacesToOutput(Map<String, OutputEndpoint> namespacesToOutput) {
        this.namespacesToOutput = namespacesToOutput;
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
        Group other = (Group) obj;
        return Objects.equals(namespacesToOutput, other.namespacesToOutput);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), namespacesToOutput);
    }
}
