/*
 * Pairs one compiled expression with an optional sort direction, serialized as a single child
 * element plus a direction attribute. The child's element name picks its Java type: funcallExp
 * reads as FuncallType, caseExp as CaseExpType, and so on, and writing picks the name from the
 * runtime class. Equality and hashing cover both the expression and the direction.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * One order-by expression with its direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderBysExpressionType", propOrder = {
    "logicalExp"
})
public class OrderBysExpressionType {

    // Only the six listed classes have an element name here; an expression of any other
    // CompiledExpression subclass has none to be written under.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected CompiledExpression logicalExp;

    // Left null when the attribute is absent; nothing here substitutes a default direction.
    @XmlAttribute(name = "direction")
    protected OrderByDirectionEnum direction;

    public CompiledExpression getLogicalExp() {
        return logicalExp;
    }

    public void setLogicalExp(CompiledExpression value) {
        this.logicalExp = value;
    }

    public OrderByDirectionEnum getDirection() {
        return direction;
    }

    public void setDirection(OrderByDirectionEnum value) {
        this.direction = value;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final OrderBysExpressionType that = (OrderBysExpressionType) object;
        return Objects.equals(logicalExp, that.logicalExp)
            && Objects.equals(direction, that.direction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(logicalExp, direction);
    }
}
