/*
 * A JAXB-bound analytic node in a tree of logical operators. It holds one list of expression
 * bindings and exactly one child operator, and the child's element name picks its concrete class.
 * Equality and hashing cover the base part, the bindings and the child subtree. Because logicalOp
 * can itself be an operator holding a child, comparing two trees walks them completely.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * Analytic operator: adds the analytic expression bindings to its input.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalyticsType", propOrder = {
    "bindings",
    "logicalOp"
})
public class AnalyticsType extends LogicalOpBase {

    @XmlElement(required = true)
    protected ListOfBindingsType bindings;

    // The element name chooses which LogicalOpBase subclass is created. On output, the runtime
    // class of logicalOp picks the name, so only the listed classes can be written.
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

    // Constant value for the required class attribute, the same text the other operator classes
    // use.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public ListOfBindingsType getBindings() {
        return bindings;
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
        final AnalyticsType that = (AnalyticsType) object;
        // Compares bindings and then the child subtree, recursively. Null fields are equal only to
        // null.
        return Objects.equals(bindings, that.bindings)
            && Objects.equals(logicalOp, that.logicalOp);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, plus super.hashCode(), so objects that are equal keep
        // equal hashes.
        return Objects.hash(super.hashCode(), bindings, logicalOp);
    }

    public void setBindings(ListOfBindingsType value) {
        this.bindings = value;
    }

    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }
}
