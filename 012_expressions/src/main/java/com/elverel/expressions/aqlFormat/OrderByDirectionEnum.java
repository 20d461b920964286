/*
 * Binds the sort direction of an order-by expression to the XML text asc or desc. Each constant
 * carries that text, so value and fromValue convert in both directions without using the enum
 * name.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for orderByDirectionEnum: ascending or descending.
 */
@XmlType(name = "orderByDirectionEnum")
@XmlEnum
public enum OrderByDirectionEnum {

    @XmlEnumValue("asc")
    ASC("asc"),
    @XmlEnumValue("desc")
    DESC("desc");

    private final String value;

    OrderByDirectionEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static OrderByDirectionEnum fromValue(String v) {
        for (OrderByDirectionEnum c : OrderByDirectionEnum.values()) {
            // A null argument finds no match here and so also reaches the throw.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
