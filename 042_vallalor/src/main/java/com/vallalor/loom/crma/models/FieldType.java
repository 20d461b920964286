/*
 * toString yields the metadata spelling, e.g. NUMERIC prints as Numeric, while name() still gives
 * the constant's name.
 */
package com.vallalor.loom.crma.models;

/**
 * The type of a field in CRM analytics dataset metadata.
 */
public enum FieldType {
    TEXT("Text"),
    NUMERIC("Numeric"),
    DATE("Date");

    private final String value;

    FieldType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
