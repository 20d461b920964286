/*
 * Enum of the single formula language a calculated column can name, mapping the constant to the
 * text written in the document.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Language of a column's calculation formula.
 */
@XmlType(name = "DataSourceCalculationType-ST")
@XmlEnum
public enum DataSourceCalculationTypeST {
    @XmlEnumValue("tableau")
    TABLEAU("tableau");

    private final String value;

    DataSourceCalculationTypeST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static DataSourceCalculationTypeST fromValue(String value) {
        // Linear scan of values() comparing with equals, so matching is case-sensitive, and a null
        // argument matches nothing and ends in IllegalArgumentException with a null message.
        for (DataSourceCalculationTypeST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
