/*
 * A JAXB-bound aggregate node in a tree of logical operators. It holds two binding lists, group-by
 * and measures, and exactly one child operator. The element name of the child picks the concrete
 * class that is unmarshalled into logicalOp, so operators nest to any depth, including an
 * aggregate inside an aggregate. Equality and hashing cover the base part, both binding lists and
 * the whole child subtree.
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
 * Aggregate operator: groups its input by the group-by bindings and computes the measure bindings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateType", propOrder = {
    "groupbys",
    "measures",
    "logicalOp"
})
public class AggregateType extends LogicalOpBase {

    @XmlElement(required = true)
    protected ListOfBindingsType groupbys;

    @XmlElement(required = true)
    protected ListOfBindingsType measures;

    // Each element name maps to one LogicalOpBase subclass. A child element with a name outside
    // this list is not bound to logicalOp. On marshalling, the runtime class of logicalOp chooses
    // the element name.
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

    // Constant text for the required class attribute. It is the same as in the other operator
    // classes, so the attribute alone does not tell them apart.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public ListOfBindingsType getGroupbys() {
        return groupbys;
    }

    public ListOfBindingsType getMeasures() {
        return measures;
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
        final AggregateType that = (AggregateType) object;
        // logicalOp.equals compares the whole child subtree recursively, so deep trees cost a full
        // walk. Null lists or children are equal only to null.
        return Objects.equals(groupbys, that.groupbys)
            && Objects.equals(measures, that.measures)
            && Objects.equals(logicalOp, that.logicalOp);
    }

    @Override
    public int hashCode() {
        // Mixes super.hashCode() in with the same fields equals compares, so objects that are
        // equal also have equal hashes.
        return Objects.hash(super.hashCode(), groupbys, measures, logicalOp);
    }

    public void setGroupbys(ListOfBindingsType value) {
        this.groupbys = value;
    }

    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }

    public void setMeasures(ListOfBindingsType value) {
        this.measures = value;
    }
}
