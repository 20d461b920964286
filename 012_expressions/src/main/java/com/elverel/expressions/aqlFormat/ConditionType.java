/*
 * Represents one join condition as an operator string applied to an ordered list of operand
 * expressions. Each operand is marshalled as an element whose name follows its runtime class, and
 * the operator is written as the required op attribute. Two conditions are equal when the operator
 * matches and the operands match position by position.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One join condition: an operator applied to its operands.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionType", propOrder = {
    "logicalExp"
})
public class ConditionType {

    // Operand order is kept as written, so for a non-commutative operator, swapping two entries
    // changes the condition and also makes the two objects unequal.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected List<CompiledExpression> logicalExp;

    // Nothing in this class rejects a null, so setOp(null) leaves it null even though the
    // attribute is marked required.
    @XmlAttribute(name = "op", required = true)
    protected String op;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<CompiledExpression> getLogicalExp() {
        if (logicalExp == null) {
            logicalExp = new ArrayList<>();
        }
        return logicalExp;
    }

    public String getOp() {
        return op;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ConditionType that = (ConditionType) object;
        // Goes through getLogicalExp, so a null operand list and an empty one compare equal; each
        // side may allocate its list during the comparison.
        return getLogicalExp().equals(that.getLogicalExp())
            && Objects.equals(op, that.op);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLogicalExp(), op);
    }

    public void setOp(String value) {
        this.op = value;
    }
}
