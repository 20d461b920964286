/*
 * Maps a column's data-type text to an enum constant and back, using the same texts as
 * DataTypeEncodingsEnum except that spatial is absent.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for data-type-ST: the data type of a column.
 */
@XmlType(name = "data-type-ST")
@XmlEnum
public enum DataTypeST {

    @XmlEnumValue("unknown")
    UNKNOWN("unknown"),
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
    @XmlEnumValue("tuple")
    TUPLE("tuple");

    /**
     * Holds the XML text, returned unchanged by value().
     */
    private final String value;

    DataTypeST(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static DataTypeST fromValue(String v) {
        // For example, fromValue("integer") returns INTEGER, while "spatial" and "Integer" both
        // reach the throw; a null argument also matches nothing.
        for (DataTypeST c : DataTypeST.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
