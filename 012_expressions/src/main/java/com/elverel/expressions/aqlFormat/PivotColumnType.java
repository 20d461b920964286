/*
 * Holds one text value, field, as the only child element of a PivotColumnType element, with a
 * getter, a setter and a chaining with-method. equals and hashCode depend on that value alone and
 * ignore anything inherited from LogicalOpExtension.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PivotColumnType", propOrder = {
    "field"
})
public class PivotColumnType
    extends LogicalOpExtension
{

    // Marked required in the mapping, yet setField and withField store null without complaint.
    @XmlElement(required = true)
    protected String field;

    /**
     * Gets the value of the field property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getField()
    {
        return field;
    }

    /**
     * Sets the value of the field property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setField(String value)
    {
        this.field = value;
    }

    public PivotColumnType withField(String value)
    {
        setField(value);
        return this;
    }

    public boolean equals(Object object)
    {
        // The exact-class test means a subclass instance never equals a PivotColumnType, even with
        // the same field.
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final PivotColumnType that = ((PivotColumnType) object);
        {
            String lhsField;
            lhsField = this.getField();
            String rhsField;
            rhsField = that.getField();
            // Two null fields count as equal; one null and one set do not.
            if (this.field!= null) {
                if (that.field == null) {
                    return false;
                }
                if (!lhsField.equals(rhsField)) {
                    return false;
                }
            } else {
                if (that.field!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    public int hashCode()
    {
        // Starts at 1 and multiplies by 31, then adds the field's hash when it is set: a null
        // field gives 31, and "a" gives 31 + 97 = 128.
        int currentHashCode = 1;
        currentHashCode *= 31;
        String theField;
        theField = this.getField();
        if (this.field!= null) {
            currentHashCode += theField.hashCode();
        }
        return currentHashCode;
    }

}
