/*
 * Wraps the single expression a lookup yields when nothing matches, marshalled as one child
 * element whose name follows the expression's runtime class. Its XML type is unnamed, so it only
 * appears nested inside its owning element.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * The value a lookup returns when nothing matches.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logicalExp"
})
public class DefaultValue {

    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected CompiledExpression logicalExp;

    public CompiledExpression getLogicalExp() {
        return logicalExp;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final DefaultValue that = (DefaultValue) object;
        // Null-safe: two defaults without an expression are equal.
        return Objects.equals(logicalExp, that.logicalExp);
    }

    @Override
    public int hashCode() {
        // Objects.hash on a single null yields 31, so every empty default hashes alike, in line
        // with equals.
        return Objects.hash(logicalExp);
    }

    // Replaces any earlier expression; passing null clears it.
    public void setLogicalExp(CompiledExpression value) {
        this.logicalExp = value;
    }
}
