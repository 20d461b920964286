/*
 * Stores, as JSON-mapped data, a step that truncates a date column: the column name and the date
 * part to keep. Jackson fills the fields from the keys columnName and datePart, ignores other keys
 * and leaves null fields out on write. The copy constructor, equals and hashCode each defer to
 * TransformNode first and then handle these two fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Truncates a date column to a date part (year, quarter, month ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuickDateCalcColumn extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * datePart is stored as given; nothing here checks it against a set of allowed parts.
     */
    @JsonProperty("datePart")
    private StringParameter datePart;

    public QuickDateCalcColumn() {
    }

    /** Copies the given QuickDateCalcColumn. */
    public QuickDateCalcColumn(QuickDateCalcColumn other) {
        // The copy shares the same StringParameter objects with other.
        super(other);
        this.columnName = other.columnName;
        this.datePart = other.datePart;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public QuickDateCalcColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getDatePart() {
        return datePart;
    }

    public QuickDateCalcColumn setDatePart(StringParameter datePart) {
        this.datePart = datePart;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two nodes with identical fields but different classes, such as this and
        // QuickDateNameCalcColumn, are never equal because of the getClass test.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        QuickDateCalcColumn other = (QuickDateCalcColumn) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(datePart, other.datePart);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, datePart);
    }
}
