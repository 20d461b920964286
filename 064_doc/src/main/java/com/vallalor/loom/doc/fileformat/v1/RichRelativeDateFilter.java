/*
 * Stores a relative date filter step as JSON-mapped parameters: the date column, periodType and
 * dateUnit as strings, a count rangeN as an IntParameter, an anchorDate as a string and an
 * includeNulls flag. Together these describe the period measured from the anchor date; the class
 * keeps them as given and evaluates nothing. Copy, equals and hashCode extend TransformNode's with
 * all six fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.IntParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Keeps the rows whose date column falls in a period relative to an anchor date (last 3 months, this year ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RichRelativeDateFilter extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    /**
     * periodType and dateUnit are free text; no check here ties them to a known set of values or
     * to each other.
     */
    @JsonProperty("periodType")
    private StringParameter periodType;
    @JsonProperty("dateUnit")
    private StringParameter dateUnit;
    /**
     * rangeN is an IntParameter, so a count such as 3 is held as a number parameter rather than
     * text; no sign or range check is made, and a null rangeN is omitted from written JSON.
     */
    @JsonProperty("rangeN")
    private IntParameter rangeN;
    /**
     * The anchor date is kept as a string parameter; its format is not checked here.
     */
    @JsonProperty("anchorDate")
    private StringParameter anchorDate;
    @JsonProperty("includeNulls")
    private BoolParameter includeNulls;

    public RichRelativeDateFilter() {
    }

    /** Copies the given RichRelativeDateFilter. */
    public RichRelativeDateFilter(RichRelativeDateFilter other) {
        // Copies the base state, then shares all six parameter objects with other.
        super(other);
        this.columnName = other.columnName;
        this.periodType = other.periodType;
        this.dateUnit = other.dateUnit;
        this.rangeN = other.rangeN;
        this.anchorDate = other.anchorDate;
        this.includeNulls = other.includeNulls;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public RichRelativeDateFilter setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getPeriodType() {
        return periodType;
    }

    public RichRelativeDateFilter setPeriodType(StringParameter periodType) {
        this.periodType = periodType;
        return this;
    }

    public StringParameter getDateUnit() {
        return dateUnit;
    }

    public RichRelativeDateFilter setDateUnit(StringParameter dateUnit) {
        this.dateUnit = dateUnit;
        return this;
    }

    public IntParameter getRangeN() {
        return rangeN;
    }

    public RichRelativeDateFilter setRangeN(IntParameter rangeN) {
        this.rangeN = rangeN;
        return this;
    }

    public StringParameter getAnchorDate() {
        return anchorDate;
    }

    public RichRelativeDateFilter setAnchorDate(StringParameter anchorDate) {
        this.anchorDate = anchorDate;
        return this;
    }

    public BoolParameter getIncludeNulls() {
        return includeNulls;
    }

    public RichRelativeDateFilter setIncludeNulls(BoolParameter includeNulls) {
        this.includeNulls = includeNulls;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Same runtime class and equal base state are required before the six fields are compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        RichRelativeDateFilter other = (RichRelativeDateFilter) obj;
        // Every field counts: two filters on the same column and unit that differ only in rangeN,
        // 3 versus 6, are unequal.
        return Objects.equals(columnName, other.columnName) && Objects.equals(periodType, other.periodType) && Objects.equals(dateUnit, other.dateUnit) && Objects.equals(rangeN, other.rangeN) && Objects.equals(anchorDate, other.anchorDate) && Objects.equals(includeNulls, other.includeNulls);
    }

    @Override
    public int hashCode() {
        // Hashes the base state with the same six fields that equals uses, so equal filters share
        // a hash.
        return Objects.hash(super.hashCode(), columnName, periodType, dateUnit, rangeN, anchorDate, includeNulls);
    }
}
