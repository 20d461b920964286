/*
 * Carries the arguments of a null-value filter step: the fields to look at and a FilterType that
 * decides keep or remove. The values are bound from JSON through the setters or given to the
 * two-argument constructor.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public class FilterNullValuesInputArguments extends InputArguments {

    @JsonAlias("fieldNames")
    private String[] fieldNames;

    @JsonAlias("filterType")
    private FilterType filterType;

    public String[] getFieldNames() {
        return fieldNames;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getFieldNames.
     */
    @JsonAlias("fieldNames")
    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    @JsonAlias("filterType")
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public FilterNullValuesInputArguments()
    {

    }

    public FilterNullValuesInputArguments(String[] fieldNames, FilterType filterType)
    {
        this.fieldNames = fieldNames;
        this.filterType = filterType;
    }
}
