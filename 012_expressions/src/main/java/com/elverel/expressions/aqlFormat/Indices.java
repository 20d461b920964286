/*
 * Groups the index expressions of a lookup as an ordered list of child expressions, each
 * marshalled under an element name chosen by its runtime class. The factory method of builds a
 * one-entry group, and equality compares the lists position by position through getLogicalExp.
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
 * Index expressions of a lookup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logicalExp"
})
public class Indices {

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
     * Live list, created on first use; callers add to it directly.
     */
    /** A group holding the one expression (which may be null, for "none"). */
    public static Indices of(CompiledExpression logicalExp) {
        // The entry is added even when it is null, so of(null) gives a list of size one holding
        // null, which is not equal to an empty group whose list has size zero.
        Indices group = new Indices();
        group.getLogicalExp().add(logicalExp);
        return group;
    }

    public List<CompiledExpression> getLogicalExp() {
        if (logicalExp == null) {
            logicalExp = new ArrayList<>();
        }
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
        final Indices that = (Indices) object;
        // The getter allocates a list on both sides, so two groups that were never populated
        // compare equal as two empty lists.
        return getLogicalExp().equals(that.getLogicalExp());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLogicalExp());
    }
}
