/*
 * Keeps the order-by entries in the order they appear in the XML, with the list created lazily by
 * its getter. setExpression puts a caller's list in place as it is, and getExpression then returns
 * that same list.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of order-by expressions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderBysType", propOrder = {
    "expression"
})
public class OrderBysType {

    protected List<OrderBysExpressionType> expression;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<OrderBysExpressionType> getExpression() {
        if (expression == null) {
            expression = new ArrayList<>();
        }
        return expression;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final OrderBysType that = (OrderBysType) object;
        // Compares entry by entry in order, so the same keys in a different order are unequal;
        // null and empty lists compare equal because the getter fills either in.
        return getExpression().equals(that.getExpression());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getExpression());
    }

    public void setExpression(List<OrderBysExpressionType> value) {
        this.expression = value;
    }
}
