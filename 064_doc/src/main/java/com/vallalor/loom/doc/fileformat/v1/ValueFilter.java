/*
 * Describes a value-list filter step as a Jackson-mapped node: a column name held as a string
 * parameter, and the accepted values held as plain strings. Jackson fills both by JSON key through
 * the empty constructor and omits null fields when writing. The copy constructor and fluent
 * setters build one in code. Equality and hashing extend TransformNode's with both fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the rows whose column value is one of the listed values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValueFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * Plain strings rather than parameter objects, unlike columnName; the list starts empty so a
     * new filter has one to fill.
     */
    @JsonProperty("values")
    private List<String> values = new ArrayList<>();

    public ValueFilter() {
    }

    /** Copies the given ValueFilter. */
    public ValueFilter(ValueFilter other) {
        super(other);
        this.columnName = other.columnName;
        // The copy shares the value list with the original, so changes to it on either filter show
        // in both.
        this.values = other.values;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public ValueFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public List<String> getValues() {
        return values;
    }

    public ValueFilter setValues(List<String> values) {
        this.values = values;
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
        ValueFilter other = (ValueFilter) obj;
        // Values are compared in order, so the same values listed differently make two filters
        // unequal.
        return Objects.equals(columnName, other.columnName) && Objects.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, values);
    }
}
