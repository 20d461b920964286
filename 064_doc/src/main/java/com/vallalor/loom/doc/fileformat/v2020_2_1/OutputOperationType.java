/*
 * Maps the three write modes to the strings stored in the document: Jackson writes each constant
 * as its string and reads it back through fromString.
 */
package com.vallalor.loom.doc.fileformat.v2020_2_1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How an output writes: create (replace) the target, truncate it and insert, or append to it.
 */
public enum OutputOperationType {
    outputOperationTypeCreate("create"),
    outputOperationTypeTruncate("truncate"),
    outputOperationTypeAppend("append");

    /** The name written in the document. */
    public final String outputOperationType;

    OutputOperationType(String outputOperationType) {
        this.outputOperationType = outputOperationType;
    }

    @JsonValue
    public String getOutputOperationType() {
        return outputOperationType;
    }

    @JsonCreator
    public static OutputOperationType fromString(String value) {
        for (OutputOperationType type : values()) {
            if (type.outputOperationType.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown output operation type: " + value);
    }
}
