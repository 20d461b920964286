/*
 * Models a folder-union input of statistical files, adding a character set to what
 * LoadFileInputUnion holds. The copy constructor, equals and hashCode extend the inherited ones
 * with that one field.
 */
package com.vallalor.loom.doc.fileformat.v2019_4_2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;

import java.util.Objects;

/**
 * Reads the matching statistical files (SAS, SPSS, R) of a folder as one input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadStatInputUnion extends LoadFileInputUnion<LoadStatInputUnion> {
    /**
     * Character set for reading the files, as a parameter; left null, it is not written, per
     * NON_NULL.
     */
    @JsonProperty("charSet")
    private StringParameter charSet;

    public LoadStatInputUnion() {
    }

    /** Copies the given LoadStatInputUnion. */
    public LoadStatInputUnion(LoadStatInputUnion other) {
        // The charSet parameter object is shared with the source, not cloned.
        super(other);
        this.charSet = other.charSet;
    }

    public StringParameter getCharSet() {
        return charSet;
    }

    public LoadStatInputUnion setCharSet(StringParameter charSet) {
        this.charSet = charSet;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A LoadStatInputUnionAnalysis never equals a plain LoadStatInputUnion, even with the same
        // fields, because the classes differ.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadStatInputUnion other = (LoadStatInputUnion) obj;
        return Objects.equals(charSet, other.charSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), charSet);
    }
}
