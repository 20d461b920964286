/*
 * Gives the date patterns; toString returns the pattern, so DateFormat prints as yyyy-MM-dd rather
 * than its constant name.
 */
package com.vallalor.loom.crma.models;

/**
 * The format of a date field in CRM analytics dataset metadata, as the CSV output writes it.
 */
public enum FieldFormat {
    DateFormat("yyyy-MM-dd"),
    DateTimeFormat("yyyy-MM-dd HH:mm:ss");

    private final String value;

    FieldFormat(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
