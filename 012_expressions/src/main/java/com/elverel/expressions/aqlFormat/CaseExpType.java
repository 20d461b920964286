/*
 * Models a case expression as one ordered list of child expressions. JAXB maps each child to and
 * from an XML element, choosing the element name from the child's runtime class. Callers build the
 * expression by adding to the list that getLogicalExp returns.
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

/**
 * A case expression: the case value, then when/then pairs, then the else value, in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseExpType", propOrder = {
    "logicalExp"
})
public class CaseExpType extends CompiledExpression {

    // Position carries meaning: a case value, two when/then pairs and an else give six entries,
    // and putting one in the wrong place shifts every later pairing.
    @XmlElements({
        @XmlElement(name = "funcallExp", type = FuncallType.class),
        @XmlElement(name = "identifierExp", type = IdentifierType.class),
        @XmlElement(name = "lookupExp", type = LookupExpType.class),
        @XmlElement(name = "literalExp", type = LiteralExpType.class),
        @XmlElement(name = "overExp", type = OverExpType.class),
        @XmlElement(name = "caseExp", type = CaseExpType.class)
    })
    protected List<CompiledExpression> logicalExp;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-expression";

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<CompiledExpression> getLogicalExp() {
        if (logicalExp == null) {
            logicalExp = new ArrayList<>();
        }
        return logicalExp;
    }
}
