/*
 * Maps a join's join attribute text to one of five join kinds and back.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for joinEnum: the kind of join.
 */
@XmlType(name = "joinEnum")
@XmlEnum
public enum JoinEnum {

    @XmlEnumValue("inner")
    INNER("inner"),
    @XmlEnumValue("left")
    LEFT("left"),
    @XmlEnumValue("right")
    RIGHT("right"),
    @XmlEnumValue("full")
    FULL("full"),
    @XmlEnumValue("semi")
    SEMI("semi");

    /**
     * The lower-case XML text, distinct from the upper-case constant name.
     */
    private final String value;

    JoinEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static JoinEnum fromValue(String v) {
        // Compares against each constant in declaration order; "left" returns LEFT after two
        // comparisons, while "LEFT" or null is checked against all five and throws.
        for (JoinEnum c : JoinEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
