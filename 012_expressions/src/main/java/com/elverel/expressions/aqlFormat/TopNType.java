/*
 * Maps a top-N operator node for JAXB: a TopType giving the row count and its units, optional
 * order-by keys, and one nested input operator. The input is typed as LogicalOpBase, and the
 * element name in the XML decides which concrete operator class is built, so operator trees nest
 * to any depth through this field. equals and hashCode first defer to LogicalOpBase and then
 * compare the three children, which recurses down the whole input chain.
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
 * Top-N operator: the first rows of its input in order-by order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopNType", propOrder = {
    "top",
    "orderbys",
    "logicalOp"
})
public class TopNType extends LogicalOpBase {

    @XmlElement(required = true)
    protected TopType top;

    protected OrderBysType orderbys;

    // Each element name is tied to one class. When reading, the tag picks the class, and when
    // writing, the runtime class picks the tag, so only the listed classes map to an element here.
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

    public TopType getTop() {
        return top;
    }

    public OrderBysType getOrderbys() {
        return orderbys;
    }

    public LogicalOpBase getLogicalOp() {
        return logicalOp;
    }

    @Override
    public boolean equals(Object object) {
        // Uses getClass rather than instanceof, so a subclass instance never equals a TopNType and
        // equals stays symmetric.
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
        final TopNType that = (TopNType) object;
        return Objects.equals(top, that.top)
            && Objects.equals(orderbys, that.orderbys)
            && Objects.equals(logicalOp, that.logicalOp);
    }

    @Override
    public int hashCode() {
        // Mixes in the parent hash, because equal objects must also match in LogicalOpBase and so
        // must hash alike there too.
        return Objects.hash(super.hashCode(), top, orderbys, logicalOp);
    }

    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }

    public void setOrderbys(OrderBysType value) {
        this.orderbys = value;
    }

    public void setTop(TopType value) {
        this.top = value;
    }
}
