/*
 * Maps the domain operator's type attribute text to its one constant, SEPARATE, and back.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for domainTypeEnum: the kind of domain a domain operator computes.
 */
@XmlType(name = "domainTypeEnum")
@XmlEnum
public enum DomainTypeEnum {

    @XmlEnumValue("separate")
    SEPARATE("separate");

    private final String value;

    DomainTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static DomainTypeEnum fromValue(String v) {
        // With a single constant the scan makes one comparison: "separate" returns SEPARATE, and
        // any other text, null included, reaches the throw.
        for (DomainTypeEnum c : DomainTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
