/*
 * Describes a window frame: a start bound and an end bound, each a datatype plus a string value,
 * and an optional frame kind taken from FrameTypeEnum. The bounds are nested static types bound as
 * anonymous XML elements inside the frame, while the kind is written as the type attribute.
 * FrameStart and FrameEnd have the same fields and logic but are distinct classes, and because
 * equals checks the exact runtime class, a start never equals an end with identical data. Every
 * setter and with-method stores its argument unchanged, including null, and the frame's equality
 * and hashing delegate to the two bound types.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A window frame with a start, an end and a frame type.
 * 
 * <p>Java class for FrameType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrameType", propOrder = {
    "frameStart",
    "frameEnd"
})
public class FrameType
    extends LogicalOpExtension
{

    // Both bounds are required by the XML mapping, yet the getters can return null on a frame
    // built in code without them; equals and hashCode handle that case explicitly.
    @XmlElement(required = true)
    protected FrameStart frameStart;
    @XmlElement(required = true)
    protected FrameEnd frameEnd;
    // Optional attribute with no default, so when it is absent or never set it stays null rather
    // than becoming NONE.
    @XmlAttribute(name = "type")
    protected FrameTypeEnum type;

    /**
     * Gets the value of the frameStart property.
     * 
     * @return
     *     possible object is
     *     {@link FrameStart }
     *     
     */
    public FrameStart getFrameStart() {
        return frameStart;
    }

    /**
     * Sets the value of the frameStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrameStart }
     *     
     */
    public void setFrameStart(FrameStart value) {
        this.frameStart = value;
    }

    /**
     * Gets the value of the frameEnd property.
     * 
     * @return
     *     possible object is
     *     {@link FrameEnd }
     *     
     */
    public FrameEnd getFrameEnd() {
        return frameEnd;
    }

    /**
     * Sets the value of the frameEnd property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrameEnd }
     *     
     */
    public void setFrameEnd(FrameEnd value) {
        this.frameEnd = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link FrameTypeEnum }
     *     
     */
    public FrameTypeEnum getType() {
        // Returns null when no type was given; a switch on the result must check for null first,
        // since switching on a null enum throws NullPointerException.
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrameTypeEnum }
     *     
     */
    public void setType(FrameTypeEnum value) {
        this.type = value;
    }

    // Fluent form of the setter that returns this, so a frame can be built in one expression, e.g.
    // new FrameType().withFrameStart(s).withFrameEnd(e).withType(FrameTypeEnum.ROWS).
    public FrameType withFrameStart(FrameStart value) {
        setFrameStart(value);
        return this;
    }

    public FrameType withFrameEnd(FrameEnd value) {
        setFrameEnd(value);
        return this;
    }

    public FrameType withType(FrameTypeEnum value) {
        setType(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Compares exact runtime classes, so a subclass instance never equals a FrameType; the
        // identity shortcut after this test does not change any result.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Only the three fields declared here take part; no superclass comparison is made.
        com.elverel.expressions.aqlFormat.FrameType that = ((com.elverel.expressions.aqlFormat.FrameType) object);
        com.elverel.expressions.aqlFormat.FrameType.FrameStart lhsFrameStart;
        lhsFrameStart = this.getFrameStart();
        com.elverel.expressions.aqlFormat.FrameType.FrameStart rhsFrameStart;
        rhsFrameStart = that.getFrameStart();
        // Each field follows the same rule: both null is equal, one null is unequal, otherwise the
        // field's own equals decides.
        if (this.frameStart!= null) {
            if (that.frameStart == null) {
                return false;
            }
            if (!lhsFrameStart.equals(rhsFrameStart)) {
                return false;
            }
        } else {
            if (that.frameStart!= null) {
                return false;
            }
        }
        com.elverel.expressions.aqlFormat.FrameType.FrameEnd lhsFrameEnd;
        lhsFrameEnd = this.getFrameEnd();
        com.elverel.expressions.aqlFormat.FrameType.FrameEnd rhsFrameEnd;
        rhsFrameEnd = that.getFrameEnd();
        if (this.frameEnd!= null) {
            if (that.frameEnd == null) {
                return false;
            }
            // Delegates to FrameEnd.equals, which compares datatype and value.
            if (!lhsFrameEnd.equals(rhsFrameEnd)) {
                return false;
            }
        } else {
            if (that.frameEnd!= null) {
                return false;
            }
        }
        com.elverel.expressions.aqlFormat.FrameTypeEnum lhsType;
        lhsType = this.getType();
        com.elverel.expressions.aqlFormat.FrameTypeEnum rhsType;
        rhsType = that.getType();
        if (this.type!= null) {
            if (that.type == null) {
                return false;
            }
            // Enum constants are singletons, so this equals call amounts to an identity check.
            if (!lhsType.equals(rhsType)) {
                return false;
            }
        } else {
            if (that.type!= null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from 1 and multiplies by 31 before each field, adding nothing for a null field.
        // Worked example: with all three fields null the result is 31 * 31 * 31 = 29791, and
        // setting only type adds type.hashCode() to that value. Enum hash codes are identity
        // based, so the result can differ between JVM runs.
        int currentHashCode = 1;
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.FrameType.FrameStart theFrameStart;
        theFrameStart = this.getFrameStart();
        if (this.frameStart!= null) {
            currentHashCode += theFrameStart.hashCode();
        }
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.FrameType.FrameEnd theFrameEnd;
        theFrameEnd = this.getFrameEnd();
        if (this.frameEnd!= null) {
            currentHashCode += theFrameEnd.hashCode();
        }
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.FrameTypeEnum theType;
        theType = this.getType();
        if (this.type!= null) {
            currentHashCode += theType.hashCode();
        }
        return currentHashCode;
    }


    /**
     * <p>Java class for anonymous complex type with a required datatype and value.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FrameEnd
        extends LogicalOpExtension
    {

        /**
         * Marked required in the mapping, but a FrameEnd created in code has both attributes null
         * until they are set.
         */
        @XmlAttribute(name = "datatype", required = true)
        protected DataTypeEncodingsEnum datatype;
        /**
         * Kept as text; nothing in this class parses it or checks it against datatype.
         */
        @XmlAttribute(name = "value", required = true)
        protected String value;

        /**
         * Gets the value of the datatype property.
         * 
         * @return
         *     possible object is
         *     {@link DataTypeEncodingsEnum }
         *     
         */
        public DataTypeEncodingsEnum getDatatype() {
            return datatype;
        }

        /**
         * Sets the value of the datatype property.
         * 
         * @param value
         *     allowed object is
         *     {@link DataTypeEncodingsEnum }
         *     
         */
        public void setDatatype(DataTypeEncodingsEnum value) {
            this.datatype = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Returns this so datatype and value can be set in one chain.
         */
        public FrameEnd withDatatype(DataTypeEncodingsEnum value) {
            setDatatype(value);
            return this;
        }

        public FrameEnd withValue(String value) {
            setValue(value);
            return this;
        }

        @Override
        public boolean equals(Object object) {
            // Because the classes must match exactly, a FrameStart with the same datatype and
            // value is never equal to this FrameEnd.
            if ((object == null)||(this.getClass()!= object.getClass())) {
                return false;
            }
            if (this == object) {
                return true;
            }
            com.elverel.expressions.aqlFormat.FrameType.FrameEnd that = ((com.elverel.expressions.aqlFormat.FrameType.FrameEnd) object);
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum lhsDatatype;
            lhsDatatype = this.getDatatype();
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum rhsDatatype;
            rhsDatatype = that.getDatatype();
            // Null on both sides is equal and one null side is unequal; otherwise the enum
            // constants must be the same.
            if (this.datatype!= null) {
                if (that.datatype == null) {
                    return false;
                }
                if (!lhsDatatype.equals(rhsDatatype)) {
                    return false;
                }
            } else {
                if (that.datatype!= null) {
                    return false;
                }
            }
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            if (this.value!= null) {
                if (that.value == null) {
                    return false;
                }
                // String.equals is case-sensitive, so values that differ only in letter case are
                // unequal.
                if (!lhsValue.equals(rhsValue)) {
                    return false;
                }
            } else {
                if (that.value!= null) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Worked example: with datatype null and value "a" (hash 97), the result is 1 * 31 *
            // 31 + 97 = 1058.
            int currentHashCode = 1;
            currentHashCode *= 31;
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum theDatatype;
            theDatatype = this.getDatatype();
            if (this.datatype!= null) {
                currentHashCode += theDatatype.hashCode();
            }
            currentHashCode *= 31;
            String theValue;
            theValue = this.getValue();
            if (this.value!= null) {
                currentHashCode += theValue.hashCode();
            }
            return currentHashCode;
        }

    }


    /**
     * <p>Java class for anonymous complex type with a required datatype and value.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FrameStart
        extends LogicalOpExtension
    {

        /**
         * Same mapping as the FrameEnd attributes: datatype and value are both required in XML and
         * both null until set in code.
         */
        @XmlAttribute(name = "datatype", required = true)
        protected DataTypeEncodingsEnum datatype;
        /**
         * Stored as an uninterpreted string, exactly as read or set.
         */
        @XmlAttribute(name = "value", required = true)
        protected String value;

        /**
         * Gets the value of the datatype property.
         * 
         * @return
         *     possible object is
         *     {@link DataTypeEncodingsEnum }
         *     
         */
        public DataTypeEncodingsEnum getDatatype() {
            return datatype;
        }

        /**
         * Sets the value of the datatype property.
         * 
         * @param value
         *     allowed object is
         *     {@link DataTypeEncodingsEnum }
         *     
         */
        public void setDatatype(DataTypeEncodingsEnum value) {
            this.datatype = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Chainable like the FrameEnd methods, returning this.
         */
        public FrameStart withDatatype(DataTypeEncodingsEnum value) {
            setDatatype(value);
            return this;
        }

        public FrameStart withValue(String value) {
            setValue(value);
            return this;
        }

        @Override
        public boolean equals(Object object) {
            // The exact-class test keeps FrameStart and FrameEnd apart even though their fields
            // and comparison rules are identical.
            if ((object == null)||(this.getClass()!= object.getClass())) {
                return false;
            }
            if (this == object) {
                return true;
            }
            com.elverel.expressions.aqlFormat.FrameType.FrameStart that = ((com.elverel.expressions.aqlFormat.FrameType.FrameStart) object);
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum lhsDatatype;
            lhsDatatype = this.getDatatype();
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum rhsDatatype;
            rhsDatatype = that.getDatatype();
            if (this.datatype!= null) {
                if (that.datatype == null) {
                    return false;
                }
                if (!lhsDatatype.equals(rhsDatatype)) {
                    return false;
                }
            } else {
                if (that.datatype!= null) {
                    return false;
                }
            }
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            // Compared with String.equals only after the null cases are settled, so two null
            // values are equal, while a null value and an empty string are not.
            if (this.value!= null) {
                if (that.value == null) {
                    return false;
                }
                if (!lhsValue.equals(rhsValue)) {
                    return false;
                }
            } else {
                if (that.value!= null) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Same scheme as FrameEnd.hashCode: with both fields null it returns 31 * 31 = 961,
            // the same number a FrameEnd with null fields gives, but equals still tells the two
            // apart by class.
            int currentHashCode = 1;
            currentHashCode *= 31;
            com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum theDatatype;
            theDatatype = this.getDatatype();
            if (this.datatype!= null) {
                currentHashCode += theDatatype.hashCode();
            }
            currentHashCode *= 31;
            String theValue;
            theValue = this.getValue();
            if (this.value!= null) {
                currentHashCode += theValue.hashCode();
            }
            return currentHashCode;
        }

    }

}
