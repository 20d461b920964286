/*
 * Adds a list of file filters to the v1 file input union it extends; the CSV and Excel unions here
 * both build on it. Being abstract, it is only ever used through a subclass. Copying, equality and
 * hashing first defer to the parent, then handle the filter list.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * A file input union that also filters the matched files on their name, size and dates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadFileInputUnion<T> extends com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion<T> {
    /**
     * Each element is one of the filter subtypes, chosen on read by its "filterType" value. If the
     * key is absent, the field stays null.
     */
    @JsonProperty("inputFileFilters")
    private List<LoadInputUnionInputFilter> inputFileFilters;

    public LoadFileInputUnion() {
    }

    /** Copies the given LoadFileInputUnion. */
    public LoadFileInputUnion(LoadFileInputUnion<?> other) {
        super(other);
        // The list itself is shared with the source, not copied.
        this.inputFileFilters = other.inputFileFilters;
    }

    public List<LoadInputUnionInputFilter> getInputFileFilters() {
        return inputFileFilters;
    }

    public LoadFileInputUnion<T> setInputFileFilters(List<LoadInputUnionInputFilter> inputFileFilters) {
        this.inputFileFilters = inputFileFilters;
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
        LoadFileInputUnion<?> other = (LoadFileInputUnion<?>) obj;
        return Objects.equals(inputFileFilters, other.inputFileFilters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), inputFileFilters);
    }
}
