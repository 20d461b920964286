package com.vallalor.semantics.api.contract.fieldConcept;

/**
 * FieldRole indicates intended semantic role of the field.
 */
public enum FieldRole {
    FIELD_ROLE_UNSPECIFIED,
    DIMENSION,
    MEASURE;

    public String value() {
        return name();
    }

    /**
     * Exact, case-sensitive name match; unknown names or null throw an exception.
     */
    public static FieldRole fromValue(String v) {
        return valueOf(v);
    }
}
