/*
 * Maps a lookup expression's domain attribute text to its one constant, TOTAL, and back.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for expDomainTypeEnum: the domain a lookup expression reads.
 */
@XmlType(name = "expDomainTypeEnum")
@XmlEnum
public enum ExpDomainTypeEnum {

    @XmlEnumValue("total")
    TOTAL("total");

    private final String value;

    ExpDomainTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static ExpDomainTypeEnum fromValue(String v) {
        // Makes one comparison against "total"; "Total" or null misses it and reaches the throw,
        // whose message is the rejected text.
        for (ExpDomainTypeEnum c : ExpDomainTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
