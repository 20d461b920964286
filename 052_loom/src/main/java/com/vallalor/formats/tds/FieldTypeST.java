/*
 * Enum of the kind of values in a column, used for its type and default-type attributes, each
 * constant mapped to its lower-case document text.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Kind of values of a column: nominal, ordinal or quantitative.
 */
@XmlType(name = "FieldType-ST")
@XmlEnum
public enum FieldTypeST {
    @XmlEnumValue("nominal")
    NOMINAL("nominal"),
    @XmlEnumValue("ordinal")
    ORDINAL("ordinal"),
    @XmlEnumValue("quantitative")
    QUANTITATIVE("quantitative");

    private final String value;

    FieldTypeST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static FieldTypeST fromValue(String value) {
        // Case-sensitive exact match over the three texts: "ordinal" gives ORDINAL, while
        // "interval" throws IllegalArgumentException carrying that text.
        for (FieldTypeST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
