/*
 * Enum for a yes/no attribute of a data source, such as the enabled attribute of aliases, holding
 * the lower-case text each constant is written as.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A yes/no setting of a data source.
 */
@XmlType(name = "DataSourceYesNo-ST")
@XmlEnum
public enum DataSourceYesNoST {
    @XmlEnumValue("yes")
    YES("yes"),
    @XmlEnumValue("no")
    NO("no");

    private final String value;

    DataSourceYesNoST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static DataSourceYesNoST fromValue(String value) {
        // Case-sensitive: fromValue("Yes") throws, and so does null, since neither equals yes or
        // no.
        for (DataSourceYesNoST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
