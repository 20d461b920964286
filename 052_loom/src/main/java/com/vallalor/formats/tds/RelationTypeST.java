/*
 * Maps the three relation kinds to the exact strings used in the XML, both for JAXB binding
 * through the annotations and for code that converts by hand through value() and fromValue().
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Kind of a relation: a collection of relations, a table, or query text.
 */
@XmlType(name = "RelationType-ST")
@XmlEnum
public enum RelationTypeST {
    /**
     * The string in each annotation must equal the one passed to the constructor, because JAXB
     * reads the annotation while value() and fromValue() read the field.
     */
    @XmlEnumValue("collection")
    COLLECTION("collection"),
    @XmlEnumValue("table")
    TABLE("table"),
    @XmlEnumValue("text")
    TEXT("text");

    private final String value;

    RelationTypeST(String value) {
        this.value = value;
    }

    /** The text written in the document. */
    public String value() {
        return value;
    }

    /** The constant written as the given text; IllegalArgumentException for any other text. */
    public static RelationTypeST fromValue(String value) {
        // This is an exact, case-sensitive scan over the three constants, so null or "Table"
        // matches none and reaches the throw.
        for (RelationTypeST c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
