/*
 * Enum of a column's role, dimension or measure, used for both the role and default-role
 * attributes and tied to the lower-case text written in the document.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Role of a column in a view: dimension or measure.
 */
@XmlType(name = "FieldRole-ST")
@XmlEnum
public enum FieldRoleST {
    @XmlEnumValue("dimension")
    DIMENSION("dimension"),
    @XmlEnumValue("measure")
    MEASURE("measure");

    private final String value;

    FieldRoleST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static FieldRoleST fromValue(String value) {
        // Matches exact text only, so "Measure" or null throws IllegalArgumentException.
        for (FieldRoleST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
