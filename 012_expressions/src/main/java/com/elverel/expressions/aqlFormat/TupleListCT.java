/*
 * Binds a list of literal rows, where each row is an element whose whole text content becomes one
 * Tuple value. The list is created lazily by getTuple, and equals and hashCode both go through
 * that getter.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of literal rows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TupleListCT", propOrder = {
    "tuple"
})
public class TupleListCT {

    protected List<TupleListCT.Tuple> tuple;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<TupleListCT.Tuple> getTuple() {
        if (tuple == null) {
            tuple = new ArrayList<>();
        }
        return tuple;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final TupleListCT that = (TupleListCT) object;
        // Going through getTuple means an instance whose list was never created equals one with an
        // empty list, and comparing allocates the list as a side effect. Order matters, so the
        // same rows in another order are unequal.
        return getTuple().equals(that.getTuple());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTuple());
    }

    /**
     * One literal row, as text.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Tuple {

        /**
         * XmlValue maps the element's text content, rather than a child element or an attribute,
         * onto this string.
         */
        @XmlValue
        protected String value;

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object object) {
            if ((object == null) || (getClass() != object.getClass())) {
                return false;
            }
            if (this == object) {
                return true;
            }
            final Tuple that = (Tuple) object;
            return Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value);
        }
    }
}
