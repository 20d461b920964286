/*
 * A JAXB-bound pair of a required name attribute and one expression. The element name of the
 * expression picks which CompiledExpression class is unmarshalled into logicalExp. Equality and
 * hashing cover both fields.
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
 * A named expression.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BindingType", propOrder = {
    "logicalExp"
})
public class BindingType {

    // Binding works in both directions. Reading, the element name selects the class: funcallExp
    // gives FuncallType. Writing, the runtime class of logicalExp selects the element name.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected CompiledExpression logicalExp;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public CompiledExpression getLogicalExp() {
        return logicalExp;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        // Requires the exact same class. The expression is compared with its own equals, so
        // whether two bindings are equal depends on that implementation.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final BindingType that = (BindingType) object;
        return Objects.equals(logicalExp, that.logicalExp)
            && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal bindings hash alike. A null field
        // hashes as 0 inside Objects.hash.
        return Objects.hash(logicalExp, name);
    }

    public void setLogicalExp(CompiledExpression value) {
        this.logicalExp = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
