/*
 * Maps the XML aggregation names sum and count to enum constants. value() gives the exact XML
 * text, and fromValue turns the text back into a constant.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for agg-type-ST: the default aggregation of a column.
 */
@XmlType(name = "agg-type-ST")
@XmlEnum
public enum AggTypeST {

    @XmlEnumValue("sum")
    SUM("sum"),
    @XmlEnumValue("count")
    COUNT("count");

    private final String value;

    AggTypeST(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static AggTypeST fromValue(String v) {
        // A null argument matches no constant, because equals(null) is false, so the method throws
        // IllegalArgumentException with the message null.
        for (AggTypeST c : AggTypeST.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
