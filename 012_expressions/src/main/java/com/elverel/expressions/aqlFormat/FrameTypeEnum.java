/*
 * Lists the three frame kinds a window frame can declare and maps each to the lowercase string
 * used for it in XML.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for frameTypeEnum: one of "none", "rows" or "range".
 * 
 */
@XmlType(name = "frameTypeEnum")
@XmlEnum
public enum FrameTypeEnum {

    @XmlEnumValue("none")
    NONE("none"),
    @XmlEnumValue("rows")
    ROWS("rows"),
    @XmlEnumValue("range")
    RANGE("range");
    private final String value;

    FrameTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive string; any other input, null included, throws
     * IllegalArgumentException.
     */
    public static FrameTypeEnum fromValue(String v) {
        for (FrameTypeEnum c: FrameTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
