/*
 * Describes a union step as a Jackson-mapped node whose only setting of its own is a flag
 * parameter for including a source column. Jackson reads it through the empty constructor and JSON
 * keys, while the copy constructor and the fluent setter build one in code. Equality and hashing
 * add the flag to TransformNode's comparison.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;

import java.util.Objects;

/**
 * Stacks the rows of all its inputs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SimpleUnion extends TransformNode {
    /**
     * Null when the document leaves the key out, and such a node is written back without the key.
     */
    @JsonProperty("includeSourceColumn")
    private BoolParameter includeSourceColumn;

    public SimpleUnion() {
    }

    /** Copies the given SimpleUnion. */
    public SimpleUnion(SimpleUnion other) {
        super(other);
        // The copy shares the same flag parameter object as the original.
        this.includeSourceColumn = other.includeSourceColumn;
    }

    public BoolParameter getIncludeSourceColumn() {
        return includeSourceColumn;
    }

    public SimpleUnion setIncludeSourceColumn(BoolParameter includeSourceColumn) {
        this.includeSourceColumn = includeSourceColumn;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match plus super.equals: the flag is compared only once the TransformNode
        // state already agrees.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        SimpleUnion other = (SimpleUnion) obj;
        return Objects.equals(includeSourceColumn, other.includeSourceColumn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), includeSourceColumn);
    }
}
