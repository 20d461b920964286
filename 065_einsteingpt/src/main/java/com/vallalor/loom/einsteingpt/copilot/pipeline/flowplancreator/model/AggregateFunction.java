/*
 * Names the aggregate functions a flow plan may use; Jackson writes each as its text and reads it
 * back through fromValue.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** How the values of a group are combined into one. */
public enum AggregateFunction {
    SUM("Sum"),
    AVERAGE("Average"),
    MEDIAN("Median"),
    COUNT("Count"),
    COUNT_DISTINCT("CountDistinct"),
    MINIMUM("Minimum"),
    MAXIMUM("Maximum"),
    STANDARD_DEVIATION("StandardDeviation"),
    VARIANCE("Variance");

    private final String value;

    AggregateFunction(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matching ignores case, so "countdistinct" gives COUNT_DISTINCT. "count_distinct" matches
     * nothing and throws IllegalArgumentException, as does null.
     */
    @JsonCreator
    public static AggregateFunction fromValue(String value) {
        for (AggregateFunction constant : AggregateFunction.values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
