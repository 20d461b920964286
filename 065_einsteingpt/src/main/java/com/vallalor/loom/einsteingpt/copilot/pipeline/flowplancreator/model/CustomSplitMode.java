/*
 * Enumerates the three split modes and maps each to the lowercase string that Jackson writes
 * through getValue and reads back through fromValue.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum CustomSplitMode {
    ALL("all"), FIRST("first"), LAST("last");

    private final String value;

    CustomSplitMode(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matching ignores case, so "First" yields FIRST; a null or unmatched string falls through the
     * loop and throws IllegalArgumentException.
     */
    @JsonCreator
    public static CustomSplitMode fromValue(String value) {
        for (CustomSplitMode customSplitMode : CustomSplitMode.values()) {
            if (customSplitMode.value.equalsIgnoreCase(value)) {
                return customSplitMode;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
