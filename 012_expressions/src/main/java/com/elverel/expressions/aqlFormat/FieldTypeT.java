/*
 * Describes a schema field as a required name attribute plus an optional nested type element,
 * which itself carries only a required name attribute. Equality is by value throughout: two fields
 * match when their names match and their types are both null or name the same type.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * A field of a schema with its domain type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldTypeT", propOrder = {
    "type"
})
public class FieldTypeT {

    // Mapped as a child element because it has no attribute annotation; null when the element is
    // absent.
    protected FieldTypeT.Type type;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public FieldTypeT.Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final FieldTypeT that = (FieldTypeT) object;
        // Type.equals compares by name, so two distinct Type objects naming the same type still
        // count as equal here.
        return Objects.equals(type, that.type)
            && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }

    /**
     * The domain type of a field, by name.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Type {

        @XmlAttribute(name = "name", required = true)
        protected String name;

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object object) {
            if ((object == null) || (getClass() != object.getClass())) {
                return false;
            }
            if (this == object) {
                return true;
            }
            final Type that = (Type) object;
            return Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    
        /**
         * The parameter is named value but sets the type's name.
         */
        public void setName(String value) {
            this.name = value;
        }
}

    public void setName(String value) {
        this.name = value;
    }

    // Stores the reference, so later setName calls on that same Type instance change this field's
    // equals and hashCode results.
    public void setType(FieldTypeT.Type value) {
        this.type = value;
    }
}
