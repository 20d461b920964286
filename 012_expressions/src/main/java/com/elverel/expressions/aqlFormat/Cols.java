/*
 * Holds a relation's column aliases as an ordered list of key/value pairs, each mapped to an XML
 * child element with key and value attributes. Equality and hashing run through getMap, so a list
 * that was never created and an empty one count the same. Two alias sets match only when their
 * pairs agree position by position.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Column aliases of a relation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cols", propOrder = {
    "map"
})
public class Cols {

    protected List<Cols.Map> map;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<Cols.Map> getMap() {
        if (map == null) {
            map = new ArrayList<>();
        }
        return map;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Cols that = (Cols) object;
        return getMap().equals(that.getMap());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMap());
    }

    /**
     * One column alias: key is the column, value its alias.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Map {

        @XmlAttribute(name = "key", required = true)
        protected String key;

        @XmlAttribute(name = "value", required = true)
        protected String value;

        public String getKey() {
            return key;
        }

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
            final Map that = (Map) object;
            // Both attributes are compared null-safely, so two pairs missing the same attribute
            // still match.
            return Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, value);
        }
    
        /**
         * The parameter is named value but sets the key; setValue below sets the value field.
         */
        public void setKey(String value) {
            this.key = value;
        }

        public void setValue(String value) {
            this.value = value;
        }
}
}
