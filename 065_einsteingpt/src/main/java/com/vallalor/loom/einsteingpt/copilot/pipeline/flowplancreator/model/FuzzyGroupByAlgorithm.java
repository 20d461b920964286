/*
 * Names the fuzzy grouping algorithms and maps each to the short word or phrase used in JSON,
 * which differs from the constant name.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum FuzzyGroupByAlgorithm {
    GROUP_BY_PRONUNCIATION("Pronunciation"),
    GROUP_BY_COMMON_CHARACTERS("Common Characters"),
    GROUP_BY_SPELLING("Spelling");

    private final String value;

    FuzzyGroupByAlgorithm(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matches on the JSON phrase, not the constant name: "spelling" gives GROUP_BY_SPELLING, while
     * "GROUP_BY_SPELLING" throws.
     */
    @JsonCreator
    public static FuzzyGroupByAlgorithm fromValue(String value) {
        for (FuzzyGroupByAlgorithm fuzzyGroupByAlgorithm : FuzzyGroupByAlgorithm.values()) {
            if (fuzzyGroupByAlgorithm.value.equalsIgnoreCase(value)) {
                return fuzzyGroupByAlgorithm;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
