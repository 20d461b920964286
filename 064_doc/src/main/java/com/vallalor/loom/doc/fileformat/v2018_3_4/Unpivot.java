/*
 * Holds the settings of a transform keyed on one pivot column, one value column and an
 * aggregation, each a StringParameter. Jackson maps the three fields by name, and setters return
 * this for chaining. equals and hashCode extend the TransformNode comparison with these fields.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Pivots rows to columns: each value of the pivot column becomes a column holding the aggregated values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Unpivot extends TransformNode {
    @JsonProperty("pivotColumn")
    private StringParameter pivotColumn;
    @JsonProperty("valueColumn")
    private StringParameter valueColumn;
    /**
     * Held as a StringParameter like the two column settings, not as a fixed set of choices;
     * nothing in this class checks its value.
     */
    @JsonProperty("aggregation")
    private StringParameter aggregation;

    public Unpivot() {
    }

    /** Copies the given Unpivot. */
    public Unpivot(Unpivot other) {
        // Copies references only, so the original and the copy point at the same StringParameter
        // objects.
        super(other);
        this.pivotColumn = other.pivotColumn;
        this.valueColumn = other.valueColumn;
        this.aggregation = other.aggregation;
    }

    public StringParameter getPivotColumn() {
        return pivotColumn;
    }

    public Unpivot setPivotColumn(StringParameter pivotColumn) {
        this.pivotColumn = pivotColumn;
        return this;
    }

    public StringParameter getValueColumn() {
        return valueColumn;
    }

    public Unpivot setValueColumn(StringParameter valueColumn) {
        this.valueColumn = valueColumn;
        return this;
    }

    public StringParameter getAggregation() {
        return aggregation;
    }

    public Unpivot setAggregation(StringParameter aggregation) {
        this.aggregation = aggregation;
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
        Unpivot other = (Unpivot) obj;
        return Objects.equals(pivotColumn, other.pivotColumn) && Objects.equals(valueColumn, other.valueColumn) && Objects.equals(aggregation, other.aggregation);
    }

    @Override
    public int hashCode() {
        // Mixing super.hashCode() into the hash keeps it consistent with equals, which also
        // requires the TransformNode parts to match.
        return Objects.hash(super.hashCode(), pivotColumn, valueColumn, aggregation);
    }
}
