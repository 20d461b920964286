/*
 * Wraps an ordered list of field-value pairs, written as repeated child elements, with the list
 * created on first access. Equality and hash both read through the getter, so comparing two fresh
 * instances creates their empty lists and finds them equal.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of field-value pairs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOfFieldValuePair", propOrder = {
    "fieldValuePair"
})
public class ListOfFieldValuePair {

    protected List<FieldValuePairType> fieldValuePair;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<FieldValuePairType> getFieldValuePair() {
        if (fieldValuePair == null) {
            fieldValuePair = new ArrayList<>();
        }
        return fieldValuePair;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ListOfFieldValuePair that = (ListOfFieldValuePair) object;
        // List equality is order-sensitive, so the same pairs in another order are unequal.
        return getFieldValuePair().equals(that.getFieldValuePair());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFieldValuePair());
    }
}
