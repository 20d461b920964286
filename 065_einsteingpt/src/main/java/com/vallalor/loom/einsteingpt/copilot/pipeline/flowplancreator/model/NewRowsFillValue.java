/*
 * Lists fill choices for new rows, each with a string equal to its constant name; it carries no
 * Jackson annotations.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

public enum NewRowsFillValue {
    Null("Null"),
    NullOrZero("NullOrZero"),
    CopyFromPreviousRow("CopyFromPreviousRow");

    private final String value;

    NewRowsFillValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive, so "nullorzero" gives NullOrZero; null or any other text throws
     * IllegalArgumentException.
     */
    public static NewRowsFillValue fromValue(String value) {
        for (NewRowsFillValue fillValue : NewRowsFillValue.values()) {
            if (fillValue.value.equalsIgnoreCase(value)) {
                return fillValue;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
