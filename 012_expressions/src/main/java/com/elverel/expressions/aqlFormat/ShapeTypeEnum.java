/*
 * Binds the XML texts scalar, aggregate and tablecalc to enum constants; each constant keeps its
 * text, so value writes it out and fromValue reads it back.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for shapeTypeEnum: whether a function is applied per row, per group or as a table
 * calculation.
 */
@XmlType(name = "shapeTypeEnum")
@XmlEnum
public enum ShapeTypeEnum {

    @XmlEnumValue("scalar")
    SCALAR("scalar"),
    @XmlEnumValue("aggregate")
    AGGREGATE("aggregate"),
    @XmlEnumValue("tablecalc")
    TABLECALC("tablecalc");

    private final String value;

    ShapeTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static ShapeTypeEnum fromValue(String v) {
        // Checks the three constants in declaration order and returns the first exact match; since
        // the texts are distinct, at most one can match, so aggregate yields AGGREGATE.
        for (ShapeTypeEnum c : ShapeTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
