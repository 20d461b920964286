/*
 * Holds the arguments of a relative date filter on one field: a date unit, a relative-date type,
 * an optional count of units and an optional anchor date. Every property is named with
 * @JsonProperty, so the JSON names stay fixed for both reading and writing.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class FilterValuesByRelativeDateFilterInputArguments extends InputArguments {

    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("relativeDateUnit")
    private DateUnit relativeDateUnit;
    @JsonProperty("relativeDateType")
    private RelativeDateType relativeDateType;
    /**
     * A boxed Integer so it can be absent; null is dropped from the output, and the explicit name
     * keeps the exact casing "nDateUnits".
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nDateUnits")
    private Integer nDateUnits;
    /**
     * Kept as an unparsed string and omitted from JSON when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("anchorDate")
    private String anchorDate;

    public String getFieldName() {
        return fieldName;
    }

    public DateUnit getRelativeDateUnit() {
        return relativeDateUnit;
    }

    public RelativeDateType getRelativeDateType() {
        return relativeDateType;
    }

    public Integer getNDateUnits() {
        return nDateUnits;
    }

    public String getAnchorDate() {
        return anchorDate;
    }

    @JsonProperty("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonProperty("relativeDateUnit")
    public void setRelativeDateUnit(DateUnit relativeDateUnit) {
        this.relativeDateUnit = relativeDateUnit;
    }

    @JsonProperty("relativeDateType")
    public void setRelativeDateType(RelativeDateType relativeDateType) {
        this.relativeDateType = relativeDateType;
    }

    /**
     * Annotated as well, so deserialization binds the "nDateUnits" key to this setter under that
     * exact name.
     */
    @JsonProperty("nDateUnits")
    public void setNDateUnits(Integer nDateUnits) {
        this.nDateUnits = nDateUnits;
    }

    @JsonProperty("anchorDate")
    public void setAnchorDate(String anchorDate) {
        this.anchorDate = anchorDate;
    }

    public FilterValuesByRelativeDateFilterInputArguments() {}

    public FilterValuesByRelativeDateFilterInputArguments(String fieldName, DateUnit relativeDateUnit, RelativeDateType relativeDateType, Integer nDateUnits, String anchorDate) {
        this.fieldName = fieldName;
        this.relativeDateUnit = relativeDateUnit;
        this.relativeDateType = relativeDateType;
        this.nDateUnits = nDateUnits;
        this.anchorDate = anchorDate;
    }
}
