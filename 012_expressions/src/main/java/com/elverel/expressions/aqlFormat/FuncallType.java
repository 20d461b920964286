package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This type represents a logical function application.
 * 
 * <p>Java class for FuncallType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FuncallType", propOrder = {
    "logicalExp"
})
public class FuncallType
    extends CompiledExpression
{

    // Arguments in document order. Each XML element name maps to one of these six classes, and a
    // nested funcallExp allows calls within calls.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected List<CompiledExpression> logicalExp;
    // Function name as plain text, so equality is an exact string match. required applies to the
    // XML only.
    @XmlAttribute(name = "function", required = true)
    protected String function;
    // Required on the XML side only. setShape accepts null.
    @XmlAttribute(name = "shape", required = true)
    protected ShapeTypeEnum shape;
    // Static and final, so it is the same for every instance and is neither compared in equals nor
    // folded into hashCode.
    @XmlAttribute(name = "class", required = true)
    public final static String CLASS = "logical-expression";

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
        // Never returns null. The order of this list is the call's argument order, and equals
        // compares it in that order.
        if (logicalExp == null) {
            logicalExp = new ArrayList<CompiledExpression>();
        }
        return this.logicalExp;
    }

    /**
     * Gets the value of the function property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFunction(String value) {
        this.function = value;
    }

    /**
     * Gets the value of the shape property.
     * 
     * @return
     *     possible object is
     *     {@link ShapeTypeEnum }
     *     
     */
    public ShapeTypeEnum getShape() {
        return shape;
    }

    /**
     * Sets the value of the shape property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShapeTypeEnum }
     *     
     */
    public void setShape(ShapeTypeEnum value) {
        this.shape = value;
    }

    // Appends after any existing arguments. A null array is skipped, but null elements are stored.
    public FuncallType withLogicalExp(CompiledExpression... values) {
        if (values!= null) {
            for (CompiledExpression value: values) {
                getLogicalExp().add(value);
            }
        }
        return this;
    }

    // Adds every entry of the collection in its iteration order. A null collection is ignored.
    public FuncallType withLogicalExp(Collection<CompiledExpression> values) {
        if (values!= null) {
            getLogicalExp().addAll(values);
        }
        return this;
    }

    public FuncallType withFunction(String value) {
        setFunction(value);
        return this;
    }

    public FuncallType withShape(ShapeTypeEnum value) {
        setShape(value);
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
        // Superclass state must match too, and it is checked before any field here.
        if (!super.equals(object)) {
            return false;
        }
        com.elverel.expressions.aqlFormat.FuncallType that = ((com.elverel.expressions.aqlFormat.FuncallType) object);
        List<CompiledExpression> lhsLogicalExp;
        // An absent argument list and an empty one compare equal, so a zero-argument call compares
        // the same however it was built. The fields are read directly, so equals does not create
        // the list.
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
            // Order-sensitive: f(a, b) and f(b, a) are unequal.
            if (!lhsLogicalExp.equals(rhsLogicalExp)) {
                return false;
            }
        }
        String lhsFunction;
        lhsFunction = this.getFunction();
        String rhsFunction;
        rhsFunction = that.getFunction();
        if (this.function!= null) {
            if (that.function == null) {
                return false;
            }
            if (!lhsFunction.equals(rhsFunction)) {
                return false;
            }
        } else {
            if (that.function!= null) {
                return false;
            }
        }
        com.elverel.expressions.aqlFormat.ShapeTypeEnum lhsShape;
        lhsShape = this.getShape();
        com.elverel.expressions.aqlFormat.ShapeTypeEnum rhsShape;
        rhsShape = that.getShape();
        if (this.shape!= null) {
            if (that.shape == null) {
                return false;
            }
            if (!lhsShape.equals(rhsShape)) {
                return false;
            }
        } else {
            if (that.shape!= null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // Fold order is super, arguments, function, shape. Null or empty arguments and null fields
        // add 0, keeping the hash consistent with equals. With a superclass hash of 0 and
        // everything empty, the result is 923521.
        currentHashCode = ((currentHashCode* 31)+ super.hashCode());
        currentHashCode *= 31;
        List<CompiledExpression> theLogicalExp;
        theLogicalExp = (((this.logicalExp!= null)&&(!this.logicalExp.isEmpty()))?this.getLogicalExp():null);
        if ((this.logicalExp!= null)&&(!this.logicalExp.isEmpty())) {
            currentHashCode += theLogicalExp.hashCode();
        }
        currentHashCode *= 31;
        String theFunction;
        theFunction = this.getFunction();
        if (this.function!= null) {
            currentHashCode += theFunction.hashCode();
        }
        currentHashCode *= 31;
        com.elverel.expressions.aqlFormat.ShapeTypeEnum theShape;
        theShape = this.getShape();
        if (this.shape!= null) {
            currentHashCode += theShape.hashCode();
        }
        return currentHashCode;
    }

}
