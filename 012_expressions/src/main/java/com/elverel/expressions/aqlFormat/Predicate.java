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
 * Root element "predicate" with an anonymous type, so it can be marshalled on its own, not just
 * nested.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logicalExp"
})
@XmlRootElement(name = "predicate")
public class Predicate
    extends LogicalOpExtension
{

    // Holds exactly one expression. The element name selects one of these six classes, and on
    // marshal the runtime class selects the name.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected CompiledExpression logicalExp;

    /**
     * Gets the value of the logicalExp property.
     * 
     * <p>
     * Objects of the following type(s) are allowed
     * {@link CompiledExpression }
     * {@link LiteralExpType }
     * {@link FuncallType }
     * {@link CaseExpType }
     * {@link OverExpType }
     * {@link LookupExpType }
     * {@link IdentifierType }
     * 
     * 
     * @return
     *     possible object is
     *     {@link CompiledExpression }
     *     
     */
    public CompiledExpression getLogicalExp()
    {
        return logicalExp;
    }

    /**
     * Sets the value of the logicalExp property.
     * 
     * <p>
     * Objects of the following type(s) are allowed
     * {@link CompiledExpression }
     * {@link LiteralExpType }
     * {@link FuncallType }
     * {@link CaseExpType }
     * {@link OverExpType }
     * {@link LookupExpType }
     * {@link IdentifierType }
     * 
     * 
     * @param value
     *     allowed object is
     *     {@link CompiledExpression }
     *     
     */
    public void setLogicalExp(CompiledExpression value)
    {
        // Null is accepted. A null expression produces no child element when marshalled.
        this.logicalExp = value;
    }

    public Predicate withLogicalExp(CompiledExpression value)
    {
        setLogicalExp(value);
        return this;
    }

    public boolean equals(Object object)
    {
        // Exact class match is required before any field is compared.
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Predicate that = ((Predicate) object);
        {
            CompiledExpression lhsLogicalExp;
            lhsLogicalExp = this.getLogicalExp();
            CompiledExpression rhsLogicalExp;
            rhsLogicalExp = that.getLogicalExp();
            // Both null counts as equal. Otherwise the result depends on how the concrete
            // expression class defines equals.
            if (this.logicalExp!= null) {
                if (that.logicalExp == null) {
                    return false;
                }
                if (!lhsLogicalExp.equals(rhsLogicalExp)) {
                    return false;
                }
            } else {
                if (that.logicalExp!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    public int hashCode()
    {
        // The hash is 31 for a null expression, else 31 plus the expression's hash. This must stay
        // in step with equals, which also ignores inherited state.
        int currentHashCode = 1;
        currentHashCode *= 31;
        CompiledExpression theLogicalExp;
        theLogicalExp = this.getLogicalExp();
        if (this.logicalExp!= null) {
            currentHashCode += theLogicalExp.hashCode();
        }
        return currentHashCode;
    }

}
