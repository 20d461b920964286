/*
 * A JAXB-bound record holding the name of the column to aggregate, with value-based equality on
 * that one field.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * The column a values-to-columns operator aggregates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateColumnType", propOrder = {
    "field"
})
public class AggregateColumnType {

    @XmlElement(required = true)
    protected String field;

    public String getField() {
        return field;
    }

    @Override
    public boolean equals(Object object) {
        // Requires the exact same class, so a subclass instance is never equal to this one. Two
        // instances whose field is null are equal.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final AggregateColumnType that = (AggregateColumnType) object;
        return Objects.equals(field, that.field);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field);
    }

    public void setField(String value) {
        this.field = value;
    }
}
