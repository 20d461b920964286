package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The dimensions that a fixed level of detail calculation is grouped by.
 * 
 * <p>Java class for FixedGroupBysType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedGroupBysType", propOrder = {
    "logicalExp"
})
public class FixedGroupBysType
    extends LogicalOpExtension
{

    // The XML element name records which of these six classes an entry is, and reading maps each
    // name back to its class.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected List<CompiledExpression> logicalExp;

    /**
     * Gets the value of the logicalExp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the logicalExp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLogicalExp().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FuncallType }
     * {@link IdentifierType }
     * {@link LookupExpType }
     * {@link LiteralExpType }
     * {@link OverExpType }
     * {@link CaseExpType }
     * 
     * 
     */
    public List<CompiledExpression> getLogicalExp() {
        // After this point the field is never null. The stored list itself is returned, so callers
        // edit it in place.
        if (logicalExp == null) {
            logicalExp = new ArrayList<CompiledExpression>();
        }
        return this.logicalExp;
    }
    
    // Appends in argument order. A null array is skipped, but null elements are kept.
    public FixedGroupBysType withLogicalExp(CompiledExpression... values) {
        if (values!= null) {
            for (CompiledExpression value: values) {
                getLogicalExp().add(value);
            }
        }
        return this;
    }

    // Adds after any existing entries rather than replacing them. A null collection is ignored.
    public FixedGroupBysType withLogicalExp(Collection<CompiledExpression> values) {
        if (values!= null) {
            getLogicalExp().addAll(values);
        }
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // An exact class match is required, so a subclass is never equal to this type.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        com.elverel.expressions.aqlFormat.FixedGroupBysType that = ((com.elverel.expressions.aqlFormat.FixedGroupBysType) object);
        List<CompiledExpression> lhsLogicalExp;
        // A null list and an empty list compare equal. These checks read the field directly, so
        // equals never allocates the list.
        lhsLogicalExp = (((this.logicalExp!= null)&&(!this.logicalExp.isEmpty()))?this.getLogicalExp():null);
        List<CompiledExpression> rhsLogicalExp;
        rhsLogicalExp = (((that.logicalExp!= null)&&(!that.logicalExp.isEmpty()))?that.getLogicalExp():null);
        if ((this.logicalExp == null)||this.logicalExp.isEmpty()) {
            if ((that.logicalExp!= null)&&(!that.logicalExp.isEmpty())) {
                return false;
            }
        } else {
            if ((that.logicalExp == null)||that.logicalExp.isEmpty()) {
                return false;
            }
            // List equality is order-sensitive, so the same group-bys in a different order make
            // the objects unequal.
            if (!lhsLogicalExp.equals(rhsLogicalExp)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // Null or empty gives 31, otherwise 31 plus the list hash, which matches the null/empty
        // rule in equals.
        currentHashCode *= 31;
        List<CompiledExpression> theLogicalExp;
        theLogicalExp = (((this.logicalExp!= null)&&(!this.logicalExp.isEmpty()))?this.getLogicalExp():null);
        if ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())) {
            currentHashCode += theLogicalExp.hashCode();
        }
        return currentHashCode;
    }

}
