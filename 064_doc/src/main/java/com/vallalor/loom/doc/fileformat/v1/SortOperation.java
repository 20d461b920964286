/*
 * Describes a sort step as a Jackson-mapped node: the column to sort by and an ascending flag,
 * both held as parameter objects. Jackson fills the fields by JSON key through the empty
 * constructor and omits null fields when writing. The copy constructor and fluent setters build or
 * adjust one in code. Equality and hashing extend TransformNode's with both fields.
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
 * Sorts the rows by a column.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SortOperation extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * A parameter object rather than a primitive, so it can be null, and a missing key stays
     * missing when written back.
     */
    @JsonProperty("ascending")
    private BoolParameter ascending;

    public SortOperation() {
    }

    /** Copies the given SortOperation. */
    public SortOperation(SortOperation other) {
        super(other);
        // The copy shares both parameter objects with the original.
        this.columnName = other.columnName;
        this.ascending = other.ascending;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public SortOperation setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public BoolParameter getAscending() {
        return ascending;
    }

    public SortOperation setAscending(BoolParameter ascending) {
        this.ascending = ascending;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the same runtime class can match, and TransformNode's own state must agree before
        // the sort column and direction are compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        SortOperation other = (SortOperation) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(ascending, other.ascending);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, ascending);
    }
}
