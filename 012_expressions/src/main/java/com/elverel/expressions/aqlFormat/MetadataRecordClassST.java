/*
 * Maps the XML text column or capability to an enum constant and back; value returns the text that
 * is written out, and fromValue turns text back into a constant.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for metadata-record-class-ST: what a metadata record describes.
 */
@XmlType(name = "metadata-record-class-ST")
@XmlEnum
public enum MetadataRecordClassST {

    @XmlEnumValue("column")
    COLUMN("column"),
    @XmlEnumValue("capability")
    CAPABILITY("capability");

    private final String value;

    MetadataRecordClassST(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over the two constants; null or any unmatched text, including the same word in
     * other casing, throws IllegalArgumentException carrying the text.
     */
    public static MetadataRecordClassST fromValue(String v) {
        for (MetadataRecordClassST c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
