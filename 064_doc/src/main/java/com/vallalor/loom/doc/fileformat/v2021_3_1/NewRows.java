/*
 * Describes the step that fills gaps in a column's sequence of values: the name of the column and
 * the step size, each as a parameter object. Jackson maps the two fields to "columnName" and
 * "increment". Setters return this for chaining, and equals and hashCode build on TransformNode's.
 */
package com.vallalor.loom.doc.fileformat.v2021_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.IntParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Adds the rows missing from a sequence of a column's values (dates or numbers), stepping by the increment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NewRows extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("increment")
    private IntParameter increment;

    public NewRows() {
    }

    /** Copies the given NewRows. */
    public NewRows(NewRows other) {
        super(other);
        // The copy shares the parameter objects with the source and does not duplicate them.
        this.columnName = other.columnName;
        this.increment = other.increment;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public NewRows setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public IntParameter getIncrement() {
        return increment;
    }

    public NewRows setIncrement(IntParameter increment) {
        this.increment = increment;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check plus super.equals means two NewRows match only when the inherited
        // node state and both parameters are equal. A null field equals only another null.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        NewRows other = (NewRows) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(increment, other.increment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, increment);
    }
}
