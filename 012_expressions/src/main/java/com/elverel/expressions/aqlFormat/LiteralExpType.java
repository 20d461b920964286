/*
 * Models a literal expression for XML binding: every property is an XML attribute, and the
 * literal's text stays a String alongside a separate datatype, precision, scale, charset and
 * collation. Setters store values as given, and each with method calls its setter and returns the
 * same object, so a literal can be built in one chained expression. The int getters turn an absent
 * precision or scale into -1 and an absent charset into 0. equals and hashCode first use the
 * inherited CompiledExpression state, then go through the six fields in declaration order, and
 * equals treats an unset field as different from any set one.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LiteralExpType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LiteralExpType")
public class LiteralExpType extends CompiledExpression {

    /**
     * The text is kept as a String for every datatype; required = true marks the attribute as
     * mandatory in the XML mapping, though no setter here checks it.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;
    @XmlAttribute(name = "datatype", required = true)
    protected DataTypeEncodingsEnum datatype;
    /**
     * Boxed so that an absent attribute stays null and can be told apart from any number; the int
     * getter hides that difference behind -1.
     */
    @XmlAttribute(name = "precision")
    protected Integer precision;
    @XmlAttribute(name = "scale")
    protected Integer scale;
    /**
     * Also boxed, but its getter falls back to 0 rather than -1.
     */
    @XmlAttribute(name = "charset")
    protected Integer charset;
    @XmlAttribute(name = "collation")
    protected String collation;
    /**
     * Static and final, so every instance carries the same text and no setter can change it.
     */
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-expression";

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the datatype property.
     * 
     * @return possible object is {@link DataTypeEncodingsEnum }
     */
    public DataTypeEncodingsEnum getDatatype() {
        return this.datatype;
    }

    /**
     * Sets the value of the datatype property.
     * 
     * @param value
     *            allowed object is {@link DataTypeEncodingsEnum }
     */
    public void setDatatype(DataTypeEncodingsEnum value) {
        this.datatype = value;
    }

    /**
     * Gets the value of the precision property.
     * 
     * @return the precision, or -1 when not set
     */
    public int getPrecision() {
        // Returning the boxed field directly would throw NullPointerException on unboxing when the
        // attribute is absent, so null becomes -1: unset gives -1, and a stored 12 gives 12.
        if (this.precision == null) {
            return -1;
        } else {
            return this.precision;
        }
    }

    /**
     * Sets the value of the precision property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     */
    public void setPrecision(Integer value) {
        this.precision = value;
    }

    /**
     * Gets the value of the scale property.
     * 
     * @return the scale, or -1 when not set
     */
    public int getScale() {
        // Uses the same -1 fallback as getPrecision, so a caller cannot tell an absent scale from
        // a stored -1 through this getter.
        if (this.scale == null) {
            return -1;
        } else {
            return this.scale;
        }
    }

    /**
     * Sets the value of the scale property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     */
    public void setScale(Integer value) {
        this.scale = value;
    }

    /**
     * Gets the value of the charset property.
     * 
     * @return the charset, or 0 when not set
     */
    public int getCharset() {
        // Through this getter an absent charset and an explicit 0 both read as 0; only equals can
        // still tell them apart.
        if (this.charset == null) {
            return 0;
        } else {
            return this.charset;
        }
    }

    /**
     * Sets the value of the charset property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     */
    public void setCharset(Integer value) {
        this.charset = value;
    }

    /**
     * Gets the value of the collation property.
     * 
     * @return possible object is {@link String }
     */
    @Override
    public String getCollation() {
        // Overrides the base accessor, so code holding this object as a CompiledExpression reads
        // the collation stored here.
        return this.collation;
    }

    /**
     * Sets the value of the collation property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    @Override
    public void setCollation(String value) {
        this.collation = value;
    }

    /**
     * Each with method delegates to its setter and returns this, e.g. new
     * LiteralExpType().withValue("42").withPrecision(2) sets two fields on one object.
     */
    public LiteralExpType withValue(String value) {
        setValue(value);
        return this;
    }

    public LiteralExpType withDatatype(DataTypeEncodingsEnum value) {
        setDatatype(value);
        return this;
    }

    /**
     * Passing null clears the field, after which getPrecision reports -1 again.
     */
    public LiteralExpType withPrecision(Integer value) {
        setPrecision(value);
        return this;
    }

    public LiteralExpType withScale(Integer value) {
        setScale(value);
        return this;
    }

    public LiteralExpType withCharset(Integer value) {
        setCharset(value);
        return this;
    }

    public LiteralExpType withCollation(String value) {
        setCollation(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Exact class comparison means an instance of a subclass never equals a plain
        // LiteralExpType, even with identical fields.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Inherited state is compared before any field here, which matches super.hashCode() being
        // folded into hashCode.
        if (!super.equals(object)) {
            return false;
        }
        final LiteralExpType that = ((LiteralExpType) object);
        {
            String lhsValue;
            lhsValue = this.getValue();
            String rhsValue;
            rhsValue = that.getValue();
            if (this.value != null) {
                if (that.value == null) {
                    return false;
                }
                if (!lhsValue.equals(rhsValue)) {
                    return false;
                }
            } else {
                if (that.value != null) {
                    return false;
                }
            }
        }
        {
            DataTypeEncodingsEnum lhsDatatype;
            lhsDatatype = this.getDatatype();
            DataTypeEncodingsEnum rhsDatatype;
            rhsDatatype = that.getDatatype();
            if (this.datatype != null) {
                if (that.datatype == null) {
                    return false;
                }
                if (!lhsDatatype.equals(rhsDatatype)) {
                    return false;
                }
            } else {
                if (that.datatype != null) {
                    return false;
                }
            }
        }
        {
            int lhsPrecision;
            // The -1 fallback never decides the outcome: the null checks below run first, so an
            // unset precision and an explicit -1 are unequal even though both getters return -1.
            lhsPrecision = ((this.precision != null) ? this.getPrecision() : (-1));
            int rhsPrecision;
            rhsPrecision = ((that.precision != null) ? that.getPrecision() : (-1));
            if (this.precision != null) {
                if (that.precision == null) {
                    return false;
                }
                if (lhsPrecision != rhsPrecision) {
                    return false;
                }
            } else {
                if (that.precision != null) {
                    return false;
                }
            }
        }
        {
            int lhsScale;
            lhsScale = ((this.scale != null) ? this.getScale() : (-1));
            int rhsScale;
            rhsScale = ((that.scale != null) ? that.getScale() : (-1));
            if (this.scale != null) {
                if (that.scale == null) {
                    return false;
                }
                if (lhsScale != rhsScale) {
                    return false;
                }
            } else {
                if (that.scale != null) {
                    return false;
                }
            }
        }
        {
            int lhsCharset;
            // In the same way, an unset charset and an explicit 0 compare unequal, although
            // getCharset returns 0 for both.
            lhsCharset = ((this.charset != null) ? this.getCharset() : 0);
            int rhsCharset;
            rhsCharset = ((that.charset != null) ? that.getCharset() : 0);
            if (this.charset != null) {
                if (that.charset == null) {
                    return false;
                }
                if (lhsCharset != rhsCharset) {
                    return false;
                }
            } else {
                if (that.charset != null) {
                    return false;
                }
            }
        }
        {
            String lhsCollation;
            lhsCollation = this.getCollation();
            String rhsCollation;
            rhsCollation = that.getCollation();
            if (this.collation != null) {
                if (that.collation == null) {
                    return false;
                }
                // String.equals is case-sensitive, so collation names that differ only in letter
                // case are unequal.
                if (!lhsCollation.equals(rhsCollation)) {
                    return false;
                }
            } else {
                if (that.collation != null) {
                    return false;
                }
            }
        }
        // Reached only when all six fields match in both presence and value.
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and multiplies by 31 before each field, adding a field's hash only when it
        // is set, so an unset field adds 0; int overflow simply wraps.
        int currentHashCode = 1;
        currentHashCode = ((currentHashCode * 31) + super.hashCode());
        {
            currentHashCode *= 31;
            String theValue;
            theValue = this.getValue();
            if (this.value != null) {
                currentHashCode += theValue.hashCode();
            }
        }
        {
            currentHashCode *= 31;
            DataTypeEncodingsEnum theDatatype;
            theDatatype = this.getDatatype();
            if (this.datatype != null) {
                currentHashCode += theDatatype.hashCode();
            }
        }
        {
            currentHashCode *= 31;
            int thePrecision;
            thePrecision = ((this.precision != null) ? this.getPrecision() : (-1));
            if (this.precision != null) {
                // Adds the raw number: with precision 5 this step adds 5, while an unset precision
                // adds nothing, the same as an explicit 0; equals still separates those two cases.
                currentHashCode += thePrecision;
            }
        }
        {
            currentHashCode *= 31;
            int theScale;
            theScale = ((this.scale != null) ? this.getScale() : (-1));
            if (this.scale != null) {
                currentHashCode += theScale;
            }
        }
        {
            currentHashCode *= 31;
            int theCharset;
            theCharset = ((this.charset != null) ? this.getCharset() : 0);
            if (this.charset != null) {
                currentHashCode += theCharset;
            }
        }
        {
            currentHashCode *= 31;
            String theCollation;
            theCollation = this.getCollation();
            if (this.collation != null) {
                currentHashCode += theCollation.hashCode();
            }
        }
        return currentHashCode;
    }

}
