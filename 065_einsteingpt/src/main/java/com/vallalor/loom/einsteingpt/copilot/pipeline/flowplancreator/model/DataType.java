/*
 * Lists the field data types a plan may use, each paired with a lowercase label that Jackson
 * writes in place of the constant name.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * An enum defining valid field data types
 */
public enum DataType {
    INTEGER("integer"),
    REAL("real"),
    DATE("date"),
    DATETIME("datetime"),
    BOOLEAN("boolean"),
    STRING("string"),
    SPATIAL("spatial");

    private String label;

    DataType(String label) {
        this.label = label;
    }

    @JsonValue
    public String getLabel() {
        return label;
    }

    /**
     * Case-insensitive lookup by label, e.g. "DateTime" gives DATETIME; null or an unknown label
     * throws IllegalArgumentException.
     */
    public static DataType fromLabel(String label) {
        for (DataType type : DataType.values()) {
            if (type.getLabel().equalsIgnoreCase(label)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No DataType with label " + label + " found.");
    }
}
