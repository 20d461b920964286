/*
 * Stores a filter step as JSON-mapped data: a column, the list of values to match and a keep flag
 * held as a BoolParameter that chooses whether matching rows are kept or removed. The class only
 * holds these settings and applies nothing. Copy, equals and hashCode extend TransformNode's with
 * the three fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps (or removes) the rows whose column value is one of the listed values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichDiscreteValueFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * Values are plain Strings, not parameters, so they are never resolved through a scope. The
     * ArrayList default means a missing key reads as an empty list, and NON_NULL still writes an
     * empty list as [].
     */
    @JsonProperty("values")
    private List<String> values = new ArrayList<>();
    /**
     * keep has no default; when absent from the JSON it stays null and is omitted on write.
     */
    @JsonProperty("keep")
    private BoolParameter keep;

    public RichDiscreteValueFilter() {
    }

    /** Copies the given RichDiscreteValueFilter. */
    public RichDiscreteValueFilter(RichDiscreteValueFilter other) {
        super(other);
        this.columnName = other.columnName;
        // The copy shares the same values list, so adding a value through one node's getValues()
        // shows in the other.
        this.values = other.values;
        this.keep = other.keep;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RichDiscreteValueFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public List<String> getValues() {
        return values;
    }

    public RichDiscreteValueFilter setValues(List<String> values) {
        this.values = values;
        return this;
    }

    public BoolParameter getKeep() {
        return keep;
    }

    public RichDiscreteValueFilter setKeep(BoolParameter keep) {
        this.keep = keep;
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
        RichDiscreteValueFilter other = (RichDiscreteValueFilter) obj;
        // The values list is compared in order, so ["x", "y"] and ["y", "x"] give unequal filters.
        return Objects.equals(columnName, other.columnName) && Objects.equals(values, other.values) && Objects.equals(keep, other.keep);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, values, keep);
    }
}
