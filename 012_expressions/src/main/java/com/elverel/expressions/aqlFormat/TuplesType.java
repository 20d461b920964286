/*
 * Binds a tuples operator for JAXB: optional column metadata, the literal rows as mixed content in
 * Tuples, an optional nested input operator and an optional alias attribute. The nested input is
 * chosen by its element name among the listed operator classes, so this node can sit anywhere in
 * an operator tree. Equality covers the LogicalOpBase part and all four of its own fields.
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
 * Tuples operator: literal rows with their column metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TuplesType", propOrder = {
    "columns",
    "tuples",
    "logicalOp"
})
public class TuplesType extends LogicalOpBase {

    protected Columns columns;

    protected Tuples tuples;

    // The element name alone selects the concrete LogicalOpBase subclass; for example, a child
    // topnOp is read as a TopNType. The same list appears in the other operator classes, so one
    // tag reads as the same class wherever it nests.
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

    @XmlAttribute(name = "alias")
    protected String alias;

    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    public Columns getColumns() {
        return columns;
    }

    public Tuples getTuples() {
        return tuples;
    }

    public LogicalOpBase getLogicalOp() {
        return logicalOp;
    }

    public String getAlias() {
        return alias;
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
        final TuplesType that = (TuplesType) object;
        // Tuples equality compares unwrapped row values, so two operators with the same rows and
        // metadata are equal even when they are read separately.
        return Objects.equals(columns, that.columns)
            && Objects.equals(tuples, that.tuples)
            && Objects.equals(logicalOp, that.logicalOp)
            && Objects.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields as equals, including the inherited part, so equal
        // operators hash alike.
        return Objects.hash(super.hashCode(), columns, tuples, logicalOp, alias);
    }

    public void setColumns(Columns value) {
        this.columns = value;
    }

    public void setTuples(Tuples value) {
        this.tuples = value;
    }
}
