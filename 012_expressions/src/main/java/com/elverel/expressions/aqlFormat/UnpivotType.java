/*
 * Binds an unpivot operator for JAXB: a lazily created list of binding lists and one nested input
 * operator picked by element name. The binding lists are filled through getExpressions, while the
 * input is set with setLogicalOp. equals and hashCode cover the LogicalOpBase part, the binding
 * lists in order, and the input.
 */
package com.elverel.expressions.aqlFormat;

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
 * Unpivot (columns to values) operator: one list of bindings per output row group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnpivotType", propOrder = {
    "expressions",
    "logicalOp"
})
public class UnpivotType extends LogicalOpBase {

    // Each entry is one ListOfBindingsType, and their order is kept as read and counts for
    // equality.
    protected List<ListOfBindingsType> expressions;

    // A single field, so the operator has one input slot, which may hold any listed operator type,
    // including another UnpivotType.
    @XmlElements({
        @XmlElement(name = "tuplesOp", type = TuplesType.class),
        @XmlElement(name = "relationOp", type = RelateType.class),
        @XmlElement(name = "selectOp", type = SelectType.class),
        @XmlElement(name = "projectOp", type = ProjectType.class),
        @XmlElement(name = "unpivotOp", type = UnpivotType.class),
        @XmlElement(name = "aggregateOp", type = AggregateType.class),
        @XmlElement(name = "analyticOp", type = AnalyticsType.class),
        @XmlElement(name = "orderOp", type = OrderType.class),
        @XmlElement(name = "topnOp", type = TopNType.class),
        @XmlElement(name = "joinOp", type = JoinType.class),
        @XmlElement(name = "unionOp", type = UnionType.class),
        @XmlElement(name = "domainOp", type = DomainType.class),
        @XmlElement(name = "valuesToColumnsOp", type = ValuesToColumnsType.class)
    })
    protected LogicalOpBase logicalOp;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<ListOfBindingsType> getExpressions() {
        if (expressions == null) {
            expressions = new ArrayList<>();
        }
        return expressions;
    }

    public LogicalOpBase getLogicalOp() {
        return logicalOp;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The comment, compared by LogicalOpBase, comes first.
        if (!super.equals(object)) {
            return false;
        }
        final UnpivotType that = (UnpivotType) object;
        // Reads through getExpressions so an absent list equals an empty one. The input comparison
        // recurses down the whole nested operator chain.
        return getExpressions().equals(that.getExpressions())
            && Objects.equals(logicalOp, that.logicalOp);
    }

    @Override
    public int hashCode() {
        // Hashes the same three parts that equals compares, so equal operators keep equal hashes.
        return Objects.hash(super.hashCode(), getExpressions(), logicalOp);
    }

    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }
}
