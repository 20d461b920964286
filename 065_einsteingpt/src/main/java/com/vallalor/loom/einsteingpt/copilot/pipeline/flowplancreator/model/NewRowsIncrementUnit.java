/*
 * Maps each increment unit to the text it has in JSON, so Jackson writes a constant as that text
 * and reads it back by matching the text with case ignored.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum NewRowsIncrementUnit {
    DAY("Day"),
    WEEK("Week"),
    MONTH("Month"),
    NUMBER("Number");

    private final String value;

    NewRowsIncrementUnit(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose text equals the
     * input with case ignored, so "week" and "WEEK" both give WEEK; a null or unmatched input
     * matches nothing and ends in IllegalArgumentException.
     */
    @JsonCreator
    public static NewRowsIncrementUnit fromValue(String value) {
        for (NewRowsIncrementUnit unit : NewRowsIncrementUnit.values()) {
            if (unit.value.equalsIgnoreCase(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
