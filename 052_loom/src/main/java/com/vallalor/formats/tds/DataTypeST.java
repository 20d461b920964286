/*
 * Enum of the datatype names used by columns, query variables, attributes and aliased values. Each
 * constant is tied to its document text, which is its name in lower case.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Datatype of a data source column, variable or value.
 */
@XmlType(name = "DataType-ST")
@XmlEnum
public enum DataTypeST {
    @XmlEnumValue("boolean")
    BOOLEAN("boolean"),
    @XmlEnumValue("date")
    DATE("date"),
    @XmlEnumValue("datetime")
    DATETIME("datetime"),
    @XmlEnumValue("integer")
    INTEGER("integer"),
    @XmlEnumValue("real")
    REAL("real"),
    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("spatial")
    SPATIAL("spatial"),
    @XmlEnumValue("tuple")
    TUPLE("tuple"),
    @XmlEnumValue("unknown")
    UNKNOWN("unknown");

    private final String value;

    DataTypeST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static DataTypeST fromValue(String value) {
        // Tries the nine constants in declaration order. The texts are distinct, so at most one
        // can match: "real" yields REAL, while "float" throws IllegalArgumentException.
        for (DataTypeST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
