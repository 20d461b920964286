/*
 * Maps the datatype attribute text of a literal to an enum constant and back, with value()
 * returning the exact XML text.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for dataTypeEncodingsEnum: the data type of a literal value.
 */
@XmlType(name = "dataTypeEncodingsEnum")
@XmlEnum
public enum DataTypeEncodingsEnum {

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
    /**
     * Only this enum has it: DataTypeST has no spatial entry, so its fromValue rejects this text.
     */
    @XmlEnumValue("spatial")
    SPATIAL("spatial"),
    @XmlEnumValue("tuple")
    TUPLE("tuple");

    private final String value;

    DataTypeEncodingsEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static DataTypeEncodingsEnum fromValue(String v) {
        // Scans all constants in order; a null argument matches none, because String.equals never
        // matches null, and falls through to the throw.
        for (DataTypeEncodingsEnum c : DataTypeEncodingsEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
