/*
 * Describes a filter step over one date field, bounded by an optional minimum and maximum date,
 * plus whether matches are kept or removed. The bounds stay plain strings; nothing here parses or
 * checks them.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;

public class FilterValuesByDatetimeRangeInputArguments extends InputArguments {

    @JsonAlias("fieldName")
    private String fieldName;
    @JsonAlias("filterType")
    private FilterType filterType;
    /**
     * Left out of serialized JSON when null, so a range with only an upper bound is written
     * without minimumDate.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonAlias("minimumDate")
    private String minimumDate;
    /**
     * The same rule applies to the upper bound: a null maximum is omitted, leaving only
     * minimumDate in the output.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonAlias("maximumDate")
    private String maximumDate;


    public String getFieldName() {
        return fieldName;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getMinimumDate() {
        return minimumDate;
    }

    public String getMaximumDate() {
        return maximumDate;
    }

    @JsonAlias("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonAlias("filterType")
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    @JsonAlias("minimumDate")
    public void setMinimumDate(String minimumDate) {
        this.minimumDate = minimumDate;
    }

    @JsonAlias("maximumDate")
    public void setMaximumDate(String maximumDate) {
        this.maximumDate = maximumDate;
    }

    public FilterValuesByDatetimeRangeInputArguments() {}

    /**
     * Either date may be passed as null to leave that side of the range unset.
     */
    public FilterValuesByDatetimeRangeInputArguments(String fieldName, FilterType filterType, String minimumDate, String maximumDate) {
        this.fieldName = fieldName;
        this.filterType = filterType;
        this.minimumDate = minimumDate;
        this.maximumDate = maximumDate;
    }
}
