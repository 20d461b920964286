package com.vallalor.semantics.api.contract.fieldConcept;

/**
 * Data type indicates underlying semantic type assigned with the field.
 */
public enum DataType {
    DATA_TYPE_UNSPECIFIED,
    DATE,
    DATETIME,
    STRING,
    INT,
    FLOAT,
    BOOL;

    public String value() {
        return name();
    }

    /**
     * Exact, case-sensitive name match; unknown names or null throw an exception.
     */
    public static DataType fromValue(String v) {
        return valueOf(v);
    }

}
