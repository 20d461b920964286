/*
 * Carries a manual grouping step: one field name and a map from string keys to string arrays, both
 * bound from JSON or given to the constructor.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.Map;

public class GroupValuesManuallyInputArguments extends InputArguments {
    @JsonAlias("fieldName")
    private String fieldName;

    /**
     * In JSON this is an object whose members are arrays of strings, e.g. {"East": ["NY",
     * "Boston"]} becomes one key with two entries; the setter keeps the given map itself.
     */
    @JsonAlias("valueGroupings")
    private Map<String, String[]> valueGroupings;

    public String getFieldName() {
        return fieldName;
    }

    public Map<String, String[]> getValueGroupings() {
        return valueGroupings;
    }

    @JsonAlias("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonAlias("valueGroupings")
    public void setValueGroupings(Map<String, String[]> valueGroupings) {
        this.valueGroupings = valueGroupings;
    }

    public GroupValuesManuallyInputArguments() {}

    public GroupValuesManuallyInputArguments(String fieldName, Map<String, String[]> valueGroupings) {
        this.fieldName = fieldName;
        this.valueGroupings = valueGroupings;
    }
}
