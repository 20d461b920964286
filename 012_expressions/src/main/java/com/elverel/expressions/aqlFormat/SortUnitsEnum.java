/*
 * Binds the four XML unit texts to enum constants. The hyphenated texts map to underscored names,
 * so sample-percent becomes SAMPLE_PERCENT and the constant name cannot stand in for the XML text;
 * value and fromValue convert through the stored text instead.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for sortUnitsEnum: the units of a top-N count.
 */
@XmlType(name = "sortUnitsEnum")
@XmlEnum
public enum SortUnitsEnum {

    @XmlEnumValue("records")
    RECORDS("records"),
    @XmlEnumValue("percent")
    PERCENT("percent"),
    @XmlEnumValue("sample-records")
    SAMPLE_RECORDS("sample-records"),
    @XmlEnumValue("sample-percent")
    SAMPLE_PERCENT("sample-percent");

    private final String value;

    SortUnitsEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static SortUnitsEnum fromValue(String v) {
        for (SortUnitsEnum c : SortUnitsEnum.values()) {
            // Matching uses the stored text, so passing a constant's name such as SAMPLE_RECORDS
            // throws.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
