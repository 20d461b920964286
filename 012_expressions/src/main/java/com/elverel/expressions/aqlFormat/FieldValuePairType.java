/*
 * Pairs a field name with a literal value kept as text and a datatype that says how to read that
 * text; all three are required XML attributes.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * A field with a literal value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValuePairType")
public class FieldValuePairType {

    @XmlAttribute(name = "field", required = true)
    protected String field;

    /**
     * Always a String whatever the datatype: field "qty" with value "3" and datatype INTEGER still
     * stores the text "3", so parsing is left to the reader.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;

    @XmlAttribute(name = "datatype", required = true)
    protected DataTypeEncodingsEnum datatype;

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public DataTypeEncodingsEnum getDatatype() {
        return datatype;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final FieldValuePairType that = (FieldValuePairType) object;
        // All three attributes must match null-safely, so the same text under INTEGER and under
        // STRING gives unequal pairs.
        return Objects.equals(field, that.field)
            && Objects.equals(value, that.value)
            && Objects.equals(datatype, that.datatype);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, value, datatype);
    }

    public void setField(String value) {
        this.field = value;
    }

    /**
     * The parameter and the field share the name value, hence the this. qualifier.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setDatatype(DataTypeEncodingsEnum value) {
        this.datatype = value;
    }
}
