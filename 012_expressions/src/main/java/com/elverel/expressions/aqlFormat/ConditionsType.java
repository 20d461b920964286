/*
 * Holds a join's conditions in one of two shapes: a single expression in logicalExp, or an ordered
 * list of ConditionType entries. Children are written with the expression first, then the
 * conditions. Equality covers both shapes, so two holders match only when both the expression and
 * the list agree.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Join conditions: one arbitrary condition expression, or a list of conditions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionsType", propOrder = {
    "logicalExp",
    "condition"
})
public class ConditionsType {

    // A single field, not a list, so at most one expression element is held; it stays null when
    // the list form is used.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected CompiledExpression logicalExp;

    protected List<ConditionType> condition;

    public CompiledExpression getLogicalExp() {
        return logicalExp;
    }

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<ConditionType> getCondition() {
        if (condition == null) {
            condition = new ArrayList<>();
        }
        return condition;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ConditionsType that = (ConditionsType) object;
        // The expression is compared null-safely and the list goes through its getter, so a holder
        // with neither set equals a fresh one.
        return Objects.equals(logicalExp, that.logicalExp)
            && getCondition().equals(that.getCondition());
    }

    @Override
    public int hashCode() {
        return Objects.hash(logicalExp, getCondition());
    }
}
