/*
 * Enum of the platform short names a data source's source-platform attribute can hold, win or mac,
 * each tied to its document text.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Platform the data source was written on.
 */
@XmlType(name = "OSShortName-ST")
@XmlEnum
public enum OSShortNameST {
    @XmlEnumValue("win")
    WIN("win"),
    @XmlEnumValue("mac")
    MAC("mac");

    private final String value;

    OSShortNameST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static OSShortNameST fromValue(String value) {
        // Only "win" and "mac" match; any other text, null included, throws
        // IllegalArgumentException.
        for (OSShortNameST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
