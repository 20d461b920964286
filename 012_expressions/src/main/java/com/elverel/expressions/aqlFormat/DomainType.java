/*
 * Models a domain operator that wraps one input operator, with an optional domain kind and an
 * optional quantitative-domain flag as attributes. The input is marshalled as a single child
 * element whose name follows its runtime class, so any listed operator can nest, another
 * DomainType included. Equality first defers to LogicalOpBase, then compares the input and both
 * attributes.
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
 * Domain operator: the domain of its input, separate or not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DomainType", propOrder = {
    "logicalOp"
})
public class DomainType extends LogicalOpBase {

    // A single field: the operator holds one input, or none while it is null.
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

    // Null when the attribute is absent; the only non-null value is SEPARATE.
    @XmlAttribute(name = "type")
    protected DomainTypeEnum type;

    // Boxed so that absence stays visible: null, true and false are three distinct states.
    @XmlAttribute(name = "querydimensionquantitativedomain")
    protected Boolean querydimensionquantitativedomain;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public LogicalOpBase getLogicalOp() {
        return logicalOp;
    }

    public DomainTypeEnum getType() {
        return type;
    }

    // Returns null when the attribute is absent, so unboxing the result straight into a boolean
    // throws NullPointerException.
    public Boolean isQuerydimensionquantitativedomain() {
        return querydimensionquantitativedomain;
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
        final DomainType that = (DomainType) object;
        return Objects.equals(logicalOp, that.logicalOp)
            && Objects.equals(type, that.type)
            && Objects.equals(querydimensionquantitativedomain, that.querydimensionquantitativedomain);
    }

    @Override
    public int hashCode() {
        // Folds in the base hash first, so equal operators, which must already pass super.equals,
        // also agree on hash code.
        return Objects.hash(super.hashCode(), logicalOp, type, querydimensionquantitativedomain);
    }
}
