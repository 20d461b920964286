/*
 * Maps a join's join-constraints attribute text to one of three constants and back; value()
 * returns the hyphenated XML form.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for joinConstraintEnum: the key relationship between the two sides of a join.
 */
@XmlType(name = "joinConstraintEnum")
@XmlEnum
public enum JoinConstraintEnum {

    @XmlEnumValue("none")
    NONE("none"),
    /**
     * The Java name swaps the hyphen for an underscore: FK_PK.value() is "fk-pk", and
     * fromValue("fk-pk") returns FK_PK while fromValue("FK_PK") throws.
     */
    @XmlEnumValue("fk-pk")
    FK_PK("fk-pk"),
    @XmlEnumValue("pk-fk")
    PK_FK("pk-fk");

    private final String value;

    JoinConstraintEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; anything else throws IllegalArgumentException.
     */
    public static JoinConstraintEnum fromValue(String v) {
        for (JoinConstraintEnum c : JoinConstraintEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
