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
 * JAXB binding for a list of partition-by expressions. Field access means the annotations on the
 * fields, not the getters, define the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartitionBysType", propOrder = {
    "logicalExp"
})
public class PartitionBysType
    extends LogicalOpExtension
{

    // On unmarshal, each element name picks the concrete expression class. On marshal, the entry's
    // runtime class picks the element name. So list entries need to be one of these six classes.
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
     * This is why there is not a <CODE>set</CODE> method for the logicalExp property.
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
     * {@link CompiledExpression }
     * {@link LiteralExpType }
     * {@link FuncallType }
     * {@link CaseExpType }
     * {@link OverExpType }
     * {@link LookupExpType }
     * {@link IdentifierType }
     * 
     * 
     */
    public List<CompiledExpression> getLogicalExp()
    {
        // The list is created on first access, so a never-touched instance keeps a null field.
        // equals and hashCode treat that null the same as an empty list.
        if (logicalExp == null) {
            logicalExp = new ArrayList<CompiledExpression>();
        }
        return this.logicalExp;
    }

    public PartitionBysType withLogicalExp(CompiledExpression... values)
    {
        // A null varargs array adds nothing. Null entries inside the array are added as they are.
        if (values!= null) {
            for (CompiledExpression value: values) {
                getLogicalExp().add(value);
            }
        }
        return this;
    }

    public PartitionBysType withLogicalExp(Collection<CompiledExpression> values)
    {
        if (values!= null) {
            // A null collection is ignored. Otherwise its elements are appended after any existing
            // ones.
            getLogicalExp().addAll(values);
        }
        return this;
    }

    public boolean equals(Object object)
    {
        // Requires the exact same class, so a subclass instance never equals this one.
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final PartitionBysType that = ((PartitionBysType) object);
        {
            List<CompiledExpression> lhsLogicalExp;
            // Null and empty lists are both folded to null here, so an empty list equals an unset
            // one. Non-empty lists compare position by position, so order matters.
            lhsLogicalExp = ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())?this.getLogicalExp():null);
            List<CompiledExpression> rhsLogicalExp;
            rhsLogicalExp = ((that.logicalExp!= null)&&(!that.logicalExp.isEmpty())?that.getLogicalExp():null);
            if ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())) {
                if ((that.logicalExp == null)||(that.logicalExp.isEmpty())) {
                    return false;
                }
                if (!lhsLogicalExp.equals(rhsLogicalExp)) {
                    return false;
                }
            } else {
                if ((that.logicalExp!= null)&&(!that.logicalExp.isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }

    public int hashCode()
    {
        // Starts at 31 and adds the list hash only when the list is non-empty. Null and empty both
        // give 31, which matches equals.
        int currentHashCode = 1;
        currentHashCode *= 31;
        List<CompiledExpression> theLogicalExp;
        theLogicalExp = ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())?this.getLogicalExp():null);
        if ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())) {
            currentHashCode += theLogicalExp.hashCode();
        }
        return currentHashCode;
    }

}
