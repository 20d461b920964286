/*
 * Carries one identifier string as an expression node, bound to XML as the identifier attribute
 * beside a constant class attribute. It can appear as an identifierExp child in the expression
 * lists of FuncallType and FixedGroupBysType. Equality and hashing combine the superclass result
 * with the identifier string.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This type represents an identifier in the logical expression system.
 * 
 * <p>Java class for IdentifierType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifierType")
public class IdentifierType
    extends CompiledExpression
{

    /**
     * Optional attribute, so it may be null; equals treats two null identifiers as equal and a
     * null and a non-null one as unequal.
     */
    @XmlAttribute(name = "identifier")
    protected String identifier;
    /**
     * A constant shared by every instance; it is not an instance field and takes no part in equals
     * or hashCode.
     */
    @XmlAttribute(name = "class", required = true)
    public final static String CLASS = "logical-expression";

    /**
     * Gets the value of the identifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public IdentifierType withIdentifier(String value) {
        setIdentifier(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Whatever CompiledExpression.equals compares must agree before the identifier is looked
        // at.
        if (!super.equals(object)) {
            return false;
        }
        com.elverel.expressions.aqlFormat.IdentifierType that = ((com.elverel.expressions.aqlFormat.IdentifierType) object);
        String lhsIdentifier;
        lhsIdentifier = this.getIdentifier();
        String rhsIdentifier;
        rhsIdentifier = that.getIdentifier();
        if (this.identifier!= null) {
            if (that.identifier == null) {
                return false;
            }
            // Case-sensitive comparison, so "Sales" and "sales" are different identifiers.
            if (!lhsIdentifier.equals(rhsIdentifier)) {
                return false;
            }
        } else {
            if (that.identifier!= null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // Worked example: with super.hashCode() equal to s and identifier "a" (hash 97), the
        // result is (31 + s) * 31 + 97, wrapping on int overflow.
        currentHashCode = ((currentHashCode* 31)+ super.hashCode());
        currentHashCode *= 31;
        String theIdentifier;
        theIdentifier = this.getIdentifier();
        if (this.identifier!= null) {
            currentHashCode += theIdentifier.hashCode();
        }
        return currentHashCode;
    }

}
