/*
 * Names the comparisons a join condition in a flow plan may use; each is written as its text and
 * read back through fromValue.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** How the values of a join condition's two fields are compared. */
public enum Comparator {
    EQUALS("Equals"),
    NOT_EQUALS("NotEquals"),
    LESS_THAN("LessThan"),
    LESS_THAN_OR_EQUALS("LessThanOrEquals"),
    GREATER_THAN("GreaterThan"),
    GREATER_THAN_OR_EQUALS("GreaterThanOrEquals");

    private final String value;

    Comparator(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Looks a comparator up by case-insensitive text, so "lessthan" gives LESS_THAN. "<",
     * "less_than" or null match nothing and throw IllegalArgumentException.
     */
    @JsonCreator
    public static Comparator fromValue(String value) {
        for (Comparator constant : Comparator.values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
