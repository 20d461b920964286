/*
 * Holds the settings of a wildcard row-filter step as a Jackson-mapped node: a column name, a
 * pattern and a keep flag, each held as a parameter object. Jackson reads the fields by their JSON
 * keys through the no-argument constructor and skips unknown keys. When writing, it leaves out any
 * field that is null. Code can build or change a node through the copy constructor and the fluent
 * setters, each of which returns this. Equality and hashing add the three fields to what
 * TransformNode already compares.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Keeps (or removes) the rows whose column value matches a wildcard pattern.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichWildcardFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("pattern")
    private StringParameter pattern;
    /**
     * Null when the document omits the key, and then the key is not written back either.
     */
    @JsonProperty("keep")
    private BoolParameter keep;

    public RichWildcardFilter() {
    }

    /** Copies the given RichWildcardFilter. */
    public RichWildcardFilter(RichWildcardFilter other) {
        // The copy shares the three parameter objects with the original; it assigns references
        // rather than duplicating them.
        super(other);
        this.columnName = other.columnName;
        this.pattern = other.pattern;
        this.keep = other.keep;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RichWildcardFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getPattern() {
        return pattern;
    }

    public RichWildcardFilter setPattern(StringParameter pattern) {
        this.pattern = pattern;
        return this;
    }

    public BoolParameter getKeep() {
        return keep;
    }

    public RichWildcardFilter setKeep(BoolParameter keep) {
        this.keep = keep;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requiring the exact same runtime class means a subclass instance never equals this type,
        // and super.equals brings in whatever TransformNode compares.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        RichWildcardFilter other = (RichWildcardFilter) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(pattern, other.pattern) && Objects.equals(keep, other.keep);
    }

    @Override
    public int hashCode() {
        // Hashes the superclass hash together with the fields equals compares, so equal filters
        // get equal hashes.
        return Objects.hash(super.hashCode(), columnName, pattern, keep);
    }
}
