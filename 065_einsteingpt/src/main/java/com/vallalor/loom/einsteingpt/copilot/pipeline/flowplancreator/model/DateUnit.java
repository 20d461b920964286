/*
 * Defines the calendar units from year down to day, serialized as capitalized words and parsed
 * back through fromValue.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DateUnit {
    YEAR("Year"), QUARTER("Quarter"), MONTH("Month"), WEEK("Week"), DAY("Day");

    private final String value;

    DateUnit(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Ignores case, so "week" yields WEEK; any other text, or null, raises
     * IllegalArgumentException.
     */
    @JsonCreator
    public static DateUnit fromValue(String value) {
        for (DateUnit unit : DateUnit.values()) {
            if (unit.value.equalsIgnoreCase(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
