/*
 * Describes a project step as an XML element with two children, written in the order propOrder
 * gives. The first is a list of bindings held in expressions, and the second is one nested input
 * operator held in logicalOp. The nested operator may be any of the thirteen listed operator
 * classes, ProjectType among them, so projects can nest to any depth. Setters and with-methods
 * store values without checks, and equals and hashCode combine the superclass result with both
 * fields.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectType", propOrder = {
    "expressions",
    "logicalOp"
})
public class ProjectType
    extends LogicalOpBase
{

    // Marked required in the mapping, but the setter and withExpressions accept null and store it
    // as given.
    @XmlElement(required = true)
    protected ListOfBindingsType expressions;
    // Element names and Java classes are paired one to one here: reading a projectOp element
    // yields a ProjectType, and writing a JoinType value produces a joinOp element.
    @XmlElements({
        @XmlElement(name = "tuplesOp", type = TuplesType.class),
        @XmlElement(name = "relationOp", type = RelateType.class),
        @XmlElement(name = "selectOp", type = SelectType.class),
        @XmlElement(name = "projectOp", type = ProjectType.class),
        @XmlElement(name = "unpivotOp", type = UnpivotType.class),
        @XmlElement(name = "aggregateOp", type = AggregateType.class),
        @XmlElement(name = "analyticOp", type = AnalyticsType.class),
        @XmlElement(name = "orderOp", type = OrderType.class),
        @XmlElement(name = "topnOp", type = TopNType.class),
        @XmlElement(name = "joinOp", type = JoinType.class),
        @XmlElement(name = "unionOp", type = UnionType.class),
        @XmlElement(name = "domainOp", type = DomainType.class),
        @XmlElement(name = "valuesToColumnsOp", type = ValuesToColumnsType.class)
    })
    protected LogicalOpBase logicalOp;
    // Static and final, so the value of the required class attribute is the same for every
    // instance and has no setter.
    @XmlAttribute(name = "class", required = true)
    public final static String CLASS = "logical-operator";

    /**
     * Gets the value of the expressions property.
     * 
     * @return
     *     possible object is
     *     {@link ListOfBindingsType }
     *     
     */
    public ListOfBindingsType getExpressions()
    {
        return expressions;
    }

    /**
     * Sets the value of the expressions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOfBindingsType }
     *     
     */
    public void setExpressions(ListOfBindingsType value)
    {
        this.expressions = value;
    }

    /**
     * Gets the value of the logicalOp property.
     * 
     * @return
     *     possible object is
     *     {@link LogicalOpBase }
     *     
     */
    public LogicalOpBase getLogicalOp()
    {
        return logicalOp;
    }

    /**
     * Sets the value of the logicalOp property.
     * 
     * @param value
     *     allowed object is
     *     {@link LogicalOpBase }
     *     
     */
    public void setLogicalOp(LogicalOpBase value)
    {
        this.logicalOp = value;
    }

    public ProjectType withExpressions(ListOfBindingsType value)
    {
        setExpressions(value);
        return this;
    }

    public ProjectType withLogicalOp(LogicalOpBase value)
    {
        setLogicalOp(value);
        return this;
    }

    // Passes the value to the inherited setComment and returns this, so the call fits in one chain
    // with withExpressions and withLogicalOp and keeps the ProjectType type.
    public ProjectType withComment(String value)
    {
        setComment(value);
        return this;
    }

    public boolean equals(Object object)
    {
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Inherited state is checked before the two fields here, so projects with equal
        // expressions and logicalOp still differ if the superclass's equals says so.
        if (!super.equals(object)) {
            return false;
        }
        final ProjectType that = ((ProjectType) object);
        {
            ListOfBindingsType lhsExpressions;
            lhsExpressions = this.getExpressions();
            ListOfBindingsType rhsExpressions;
            rhsExpressions = that.getExpressions();
            // Both fields follow the same null rule: both null is a match, exactly one null is a
            // mismatch, and otherwise the values' own equals decides.
            if (this.expressions!= null) {
                if (that.expressions == null) {
                    return false;
                }
                if (!lhsExpressions.equals(rhsExpressions)) {
                    return false;
                }
            } else {
                if (that.expressions!= null) {
                    return false;
                }
            }
        }
        {
            LogicalOpBase lhsLogicalOp;
            lhsLogicalOp = this.getLogicalOp();
            LogicalOpBase rhsLogicalOp;
            rhsLogicalOp = that.getLogicalOp();
            if (this.logicalOp!= null) {
                if (that.logicalOp == null) {
                    return false;
                }
                if (!lhsLogicalOp.equals(rhsLogicalOp)) {
                    return false;
                }
            } else {
                if (that.logicalOp!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    public int hashCode()
    {
        int currentHashCode = 1;
        // Mixes in the superclass hash first, then each field after a further multiply by 31. With
        // super hash h and both fields null, the result is (31 + h) * 31 * 31 in wrapping int
        // arithmetic.
        currentHashCode = (currentHashCode* 31) + super.hashCode();
        currentHashCode *= 31;
        ListOfBindingsType theExpressions;
        theExpressions = this.getExpressions();
        if (this.expressions!= null) {
            currentHashCode += theExpressions.hashCode();
        }
        currentHashCode *= 31;
        LogicalOpBase theLogicalOp;
        theLogicalOp = this.getLogicalOp();
        if (this.logicalOp!= null) {
            currentHashCode += theLogicalOp.hashCode();
        }
        return currentHashCode;
    }

}
