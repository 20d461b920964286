/*
 * Holds what a relation operator reads: a required type attribute, optional name and table
 * attributes, and the element's text content. Every part is a plain string with no checks, and
 * equality and hash compare all four fields with null-tolerant Objects methods.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.Objects;

/**
 * The relation a relation operator reads: a table name, or query text as the element value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelationType")
public class RelationType {

    /**
     * Required by the schema, though nothing here stops it from being null in an object built in
     * code.
     */
    @XmlAttribute(name = "type", required = true)
    protected String type;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "table")
    protected String table;

    /**
     * Bound to the element's text content rather than an attribute, so it holds whatever text sits
     * between the tags, such as query text.
     */
    @XmlValue
    protected String value;

    public String getTable() {
        return table;
    }

    public void setTable(String value) {
        this.table = value;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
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
        final RelationType that = (RelationType) object;
        return Objects.equals(type, that.type)
            && Objects.equals(name, that.name)
            && Objects.equals(table, that.table)
            && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, table, value);
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
