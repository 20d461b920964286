/*
 * Describes a step that derives a fiscal-year column from a date column. columnName is the source,
 * newColumnName is the added column, and fiscalYearStartMonth, an IntParameter, is the month the
 * fiscal year begins. The two names are text parameters, so each may be written as a {{id}}
 * reference that is resolved only when its value is read with a scope. Null fields are omitted
 * from the written JSON, and unknown keys are ignored when read.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.IntParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Adds a column with the fiscal year of a date column, the fiscal year starting in the given month.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomFiscalYearCalcColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("newColumnName")
    private StringParameter newColumnName;
    /**
     * Being an object, the month may be null when unset, and it is then left out of the JSON.
     */
    @JsonProperty("fiscalYearStartMonth")
    private IntParameter fiscalYearStartMonth;

    public CustomFiscalYearCalcColumn() {
    }

    /** Copies the given CustomFiscalYearCalcColumn. */
    public CustomFiscalYearCalcColumn(CustomFiscalYearCalcColumn other) {
        // Shares all three parameter objects with the other node.
        super(other);
        this.columnName = other.columnName;
        this.newColumnName = other.newColumnName;
        this.fiscalYearStartMonth = other.fiscalYearStartMonth;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public CustomFiscalYearCalcColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getNewColumnName() {
        return newColumnName;
    }

    public CustomFiscalYearCalcColumn setNewColumnName(StringParameter newColumnName) {
        this.newColumnName = newColumnName;
        return this;
    }

    public IntParameter getFiscalYearStartMonth() {
        return fiscalYearStartMonth;
    }

    public CustomFiscalYearCalcColumn setFiscalYearStartMonth(IntParameter fiscalYearStartMonth) {
        this.fiscalYearStartMonth = fiscalYearStartMonth;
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
        CustomFiscalYearCalcColumn other = (CustomFiscalYearCalcColumn) obj;
        // All three fields and the base node's equality must match; two nulls count as equal.
        return Objects.equals(columnName, other.columnName) && Objects.equals(newColumnName, other.newColumnName) && Objects.equals(fiscalYearStartMonth, other.fiscalYearStartMonth);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, newColumnName, fiscalYearStartMonth);
    }
}
