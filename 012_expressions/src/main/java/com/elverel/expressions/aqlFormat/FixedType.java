/*
 * Holds an aggregation with fixed grouping: one function call and the expressions it is grouped
 * by, bound to XML as two child elements in that order. The class is itself a CompiledExpression,
 * but it is not one of the element choices that FuncallType and FixedGroupBysType accept for their
 * child lists. The accessors and fluent with-methods only store references. Equality and hashing
 * combine the superclass result with both children.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This type represents an aggregation with fixed group-bys.
 * 
 * <p>Java class for FixedType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedType", propOrder = {
    "funcallExp",
    "fixedGroupBys"
})
public class FixedType
    extends CompiledExpression
{

    // Required in the XML mapping, but neither the setter nor the with-method rejects null, so
    // code reading this field must allow for an unset value.
    @XmlElement(required = true)
    protected FuncallType funcallExp;
    @XmlElement(required = true)
    protected FixedGroupBysType fixedGroupBys;

    /**
     * Gets the value of the funcallExp property.
     * 
     * @return
     *     possible object is
     *     {@link FuncallType }
     *     
     */
    public FuncallType getFuncallExp() {
        return funcallExp;
    }

    /**
     * Sets the value of the funcallExp property.
     * 
     * @param value
     *     allowed object is
     *     {@link FuncallType }
     *     
     */
    public void setFuncallExp(FuncallType value) {
        this.funcallExp = value;
    }

    /**
     * Gets the value of the fixedGroupBys property.
     * 
     * @return
     *     possible object is
     *     {@link FixedGroupBysType }
     *     
     */
    public FixedGroupBysType getFixedGroupBys() {
        return fixedGroupBys;
    }

    /**
     * Sets the value of the fixedGroupBys property.
     * 
     * @param value
     *     allowed object is
     *     {@link FixedGroupBysType }
     *     
     */
    public void setFixedGroupBys(FixedGroupBysType value) {
        this.fixedGroupBys = value;
    }

    // Returns this so calls can be chained, e.g. new
    // FixedType().withFuncallExp(f).withFixedGroupBys(g).
    public FixedType withFuncallExp(FuncallType value) {
        setFuncallExp(value);
        return this;
    }

    public FixedType withFixedGroupBys(FixedGroupBysType value) {
        setFixedGroupBys(value);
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
        // Whatever CompiledExpression.equals compares must also match, and the children are
        // checked only after it agrees.
        if (!super.equals(object)) {
            return false;
        }
        com.elverel.expressions.aqlFormat.FixedType that = ((com.elverel.expressions.aqlFormat.FixedType) object);
        com.elverel.expressions.aqlFormat.FuncallType lhsFuncallExp;
        lhsFuncallExp = this.getFuncallExp();
        com.elverel.expressions.aqlFormat.FuncallType rhsFuncallExp;
        rhsFuncallExp = that.getFuncallExp();
        // Null on both sides counts as equal and null on one side only is unequal; otherwise
        // FuncallType.equals decides.
        if (this.funcallExp!= null) {
            if (that.funcallExp == null) {
                return false;
            }
            if (!lhsFuncallExp.equals(rhsFuncallExp)) {
                return false;
            }
        } else {
            if (that.funcallExp!= null) {
                return false;
            }
        }
        com.elverel.expressions.aqlFormat.FixedGroupBysType lhsFixedGroupBys;
        lhsFixedGroupBys = this.getFixedGroupBys();
        com.elverel.expressions.aqlFormat.FixedGroupBysType rhsFixedGroupBys;
        rhsFixedGroupBys = that.getFixedGroupBys();
        if (this.fixedGroupBys!= null) {
            if (that.fixedGroupBys == null) {
                return false;
            }
            // FixedGroupBysType.equals treats a null list and an empty list as the same, so
            // group-bys built with no expressions match one whose list was never created.
            if (!lhsFixedGroupBys.equals(rhsFixedGroupBys)) {
                return false;
            }
        } else {
            if (that.fixedGroupBys!= null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // Worked example: with both children null and super.hashCode() equal to s, the result is
        // ((31 + s) * 31) * 31 = 961 * (31 + s), wrapping on int overflow; because equals also
        // consults the superclass, equal objects still hash alike.
        currentHashCode = ((currentHashCode* 31)+ super.hashCode());
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.FuncallType theFuncallExp;
        theFuncallExp = this.getFuncallExp();
        if (this.funcallExp!= null) {
            currentHashCode += theFuncallExp.hashCode();
        }
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.FixedGroupBysType theFixedGroupBys;
        theFixedGroupBys = this.getFixedGroupBys();
        if (this.fixedGroupBys!= null) {
            currentHashCode += theFixedGroupBys.hashCode();
        }
        return currentHashCode;
    }

}
