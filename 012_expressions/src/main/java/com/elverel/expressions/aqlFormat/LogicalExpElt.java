package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logicalExp"
})
@XmlRootElement(name = "logicalExpElt")
public class LogicalExpElt
        extends LogicalOpExtension
{

    // Holds one child element. On read the element name selects the class, and on write the
    // object's runtime class selects the name.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class),
        @XmlElement(name = "fixedExp", type = FixedType.class)
    })
    protected CompiledExpression logicalExp;

    /**
     * Gets the value of the logicalExp property.
     * 
     * @return possible object is {@link FuncallType } {@link IdentifierType } {@link LookupExpType } {@link LiteralExpType } {@link OverExpType } {@link CaseExpType } {@link FixedType }
     */
    public CompiledExpression getLogicalExp() {
        return this.logicalExp;
    }

    /**
     * Sets the value of the logicalExp property.
     * 
     * @param value
     *            allowed object is {@link FuncallType } {@link IdentifierType } {@link LookupExpType } {@link LiteralExpType } {@link OverExpType } {@link CaseExpType } {@link FixedType }
     */
    public void setLogicalExp(CompiledExpression value) {
        this.logicalExp = value;
    }

    // Sets the expression on this instance and returns it for chaining.
    public LogicalExpElt withLogicalExp(CompiledExpression value) {
        setLogicalExp(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Exact class match required. LogicalExpElt's equals does not call super.equals, so
        // LogicalOpExtension state takes no part.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final LogicalExpElt that = ((LogicalExpElt) object);
        {
            CompiledExpression lhsLogicalExp;
            lhsLogicalExp = this.getLogicalExp();
            CompiledExpression rhsLogicalExp;
            rhsLogicalExp = that.getLogicalExp();
            if (this.logicalExp != null) {
                if (that.logicalExp == null) {
                    return false;
                }
                if (!lhsLogicalExp.equals(rhsLogicalExp)) {
                    return false;
                }
            } else {
                if (that.logicalExp != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // The factor 31 is applied before the single property, so a null logicalExp hashes to 31
        // and a set one to 31 plus its hash.
        currentHashCode *= 31;
        {
            CompiledExpression theLogicalExp;
            theLogicalExp = this.getLogicalExp();
            if (this.logicalExp != null) {
                currentHashCode += theLogicalExp.hashCode();
            }
        }
        return currentHashCode;
    }
}
