/*
 * Stores one column-cleaning step as data: the name of the column and the calc to apply, both
 * parameters that Jackson reads and writes under the keys columnName and calc. The class applies
 * nothing itself; copy, equals and hashCode extend the TransformNode base's versions with these
 * two fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Applies a quick clean to a column (upper case, trim spaces, remove punctuation ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuickCalcColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * The calc value is kept as free text; no check here limits it to a known set of cleaning
     * operations.
     */
    @JsonProperty("calc")
    private StringParameter calc;

    public QuickCalcColumn() {
    }

    /** Copies the given QuickCalcColumn. */
    public QuickCalcColumn(QuickCalcColumn other) {
        // Copies the base state, then shares the parameter objects with other rather than cloning
        // them.
        super(other);
        this.columnName = other.columnName;
        this.calc = other.calc;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public QuickCalcColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getCalc() {
        return calc;
    }

    public QuickCalcColumn setCalc(StringParameter calc) {
        this.calc = calc;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the same runtime class and equal base state before columnName and calc are
        // compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        QuickCalcColumn other = (QuickCalcColumn) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(calc, other.calc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, calc);
    }
}
