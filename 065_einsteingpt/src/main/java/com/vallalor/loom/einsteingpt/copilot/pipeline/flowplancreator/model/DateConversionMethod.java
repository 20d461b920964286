/*
 * Names the ways a date can be converted, each tied to a spaced, title-case phrase used as its
 * JSON form; Jackson writes getValue and reads through fromValue.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DateConversionMethod {
    DAY_OF_THE_MONTH_NUMBER("Day of the Month Number"),
    MONTH_NUMBER("Month Number"),
    QUARTER_NUMBER("Quarter Number"),
    WEEK_NUMBER("Week Number"),
    YEAR_NUMBER("Year Number"),
    NAME_OF_THE_MONTH("Name of the Month"),
    NAME_OF_THE_WEEKDAY("Name of the Weekday");

    private final String value;

    DateConversionMethod(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Compares the whole phrase without case, so "month number" gives MONTH_NUMBER, but
     * "MonthNumber" matches nothing and, like null, throws.
     */
    @JsonCreator
    public static DateConversionMethod fromValue(String value) {
        for (DateConversionMethod method : DateConversionMethod.values()) {
            if (method.value.equalsIgnoreCase(value)) {
                return method;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
