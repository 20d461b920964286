/*
 * Holds the two attributes that bound a top-N operator, the count as an unbounded integer and the
 * units as a SortUnitsEnum, and gives them value equality.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.Objects;

/**
 * How many rows a top-N operator keeps, and in which units.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopType")
public class TopType {

    /**
     * BigInteger has no upper limit, so any whole count in the XML is kept without overflow.
     */
    @XmlAttribute(name = "count", required = true)
    protected BigInteger count;

    @XmlAttribute(name = "units", required = true)
    protected SortUnitsEnum units;

    public BigInteger getCount() {
        return count;
    }

    public SortUnitsEnum getUnits() {
        return units;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final TopType that = (TopType) object;
        // Objects.equals lets unset fields compare equal, so two empty TopType objects are equal
        // and share a hash.
        return Objects.equals(count, that.count)
            && Objects.equals(units, that.units);
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, units);
    }

    public void setCount(BigInteger value) {
        this.count = value;
    }

    public void setUnits(SortUnitsEnum value) {
        this.units = value;
    }
}
