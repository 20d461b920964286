/*
 * Binds a union operator for JAXB: an optional Fields element and any number of input operators,
 * each picked by its element name. Unlike the single-input operators, the inputs live in a lazily
 * created list that callers fill through getLogicalOp. Equality covers the LogicalOpBase part, the
 * fields and the inputs in order.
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
 * Union operator: the rows of all its inputs over the listed fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnionType", propOrder = {
    "columns",
    "logicalOp"
})
public class UnionType extends LogicalOpBase {

    protected Fields columns;

    // Because this is a List field, each child whose name matches an entry is added in document
    // order, so a union of two selects reads as two SelectType entries.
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
    protected List<LogicalOpBase> logicalOp;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public Fields getColumns() {
        return columns;
    }

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<LogicalOpBase> getLogicalOp() {
        if (logicalOp == null) {
            logicalOp = new ArrayList<>();
        }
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
        final UnionType that = (UnionType) object;
        // The inputs are compared in order, so unions of the same inputs listed in another order
        // are unequal. A never-created input list equals an empty one.
        return Objects.equals(columns, that.columns)
            && getLogicalOp().equals(that.getLogicalOp());
    }

    @Override
    public int hashCode() {
        // Uses getLogicalOp here, as equals does, so a null list and an empty list hash alike.
        return Objects.hash(super.hashCode(), columns, getLogicalOp());
    }

    public void setColumns(Fields value) {
        this.columns = value;
    }
}
