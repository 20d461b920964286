/*
 * Maps each kind of relative date range to the text it has in JSON, so Jackson writes and reads
 * the constants through that text.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum RelativeDateType {
    PREVIOUS_DATE_UNIT("PreviousDateUnit"),
    THIS_DATE_UNIT("ThisDateUnit"),
    NEXT_DATE_UNIT("NextDateUnit"),
    LAST_N_DATE_UNITS("LastNDateUnits"),
    NEXT_N_DATE_UNITS("NextNDateUnits"),
    DATE_UNIT_TO_DATE("DateUnitToDate");
    private final String value;

    RelativeDateType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Returns the first constant whose text equals the input with case ignored, so
     * "lastndateunits" gives LAST_N_DATE_UNITS. A null or unmatched input matches no constant and
     * throws IllegalArgumentException.
     */
    @JsonCreator
    public static RelativeDateType fromValue(String value) {
        for (RelativeDateType unit : RelativeDateType.values()) {
            if (unit.value.equalsIgnoreCase(value)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
