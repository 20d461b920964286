/*
 * Base of every input union. It keeps the list of generatedInputs, each an InputUnionInput
 * wrapping one input node, and passes T on to InputNode. File unions and database unions extend it
 * with their own matching settings, and copying, equality and hashing here add only this list to
 * the parent's.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads many sources of the connection as one: the inputs it generated for the sources it matched.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadInputUnion<T> extends InputNode<T> {
    /**
     * Starts as an empty list, so a new union writes "generatedInputs": [] and can be added to at
     * once. Setting null drops the property on write and makes the union unequal to one with an
     * empty list.
     */
    @JsonProperty("generatedInputs")
    private List<InputUnionInput> generatedInputs = new ArrayList<>();

    public LoadInputUnion() {
    }

    /** Copies the given LoadInputUnion. */
    public LoadInputUnion(LoadInputUnion<?> other) {
        super(other);
        // The list is shared by reference, so inputs added to the copy also appear in the source.
        this.generatedInputs = other.generatedInputs;
    }

    public List<InputUnionInput> getGeneratedInputs() {
        return generatedInputs;
    }

    public LoadInputUnion<T> setGeneratedInputs(List<InputUnionInput> generatedInputs) {
        this.generatedInputs = generatedInputs;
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
        LoadInputUnion<?> other = (LoadInputUnion<?>) obj;
        return Objects.equals(generatedInputs, other.generatedInputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), generatedInputs);
    }
}
