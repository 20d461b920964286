package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LogicalQueryType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalQueryType", propOrder = {
    "selects",
    "logicalOp",
    "queryTag"
})
public class LogicalQueryType
        extends LogicalOpExtension
{

    // Required element. propOrder writes selects first, then the operator, then the query tag.
    @XmlElement(required = true)
    protected SelectsType selects;
    // A query holds at most one root operator. The element name picks the concrete LogicalOpBase
    // subclass on read, and the object's class picks the name on write. LookupExpType carries the
    // same list, so a new operator type must appear in both to be usable in both slots.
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
    // The XML name is "query-tag", not the field name.
    @XmlElement(name = "query-tag")
    protected QueryTagType queryTag;

    /**
     * Gets the value of the selects property.
     * 
     * @return possible object is {@link SelectsType }
     */
    public SelectsType getSelects() {
        return this.selects;
    }

    /**
     * Sets the value of the selects property.
     * 
     * @param value
     *            allowed object is {@link SelectsType }
     */
    public void setSelects(SelectsType value) {
        this.selects = value;
    }

    /**
     * Gets the value of the logicalOp property.
     * 
     * @return possible object is {@link TuplesType } {@link RelateType } {@link SelectType } {@link ProjectType } {@link UnpivotType } {@link AggregateType } {@link AnalyticsType } {@link OrderType } {@link TopNType } {@link JoinType }
     *         {@link UnionType } {@link DomainType } {@link ValuesToColumnsType }
     */
    public LogicalOpBase getLogicalOp() {
        return this.logicalOp;
    }

    /**
     * Sets the value of the logicalOp property.
     * 
     * @param value
     *            allowed object is {@link TuplesType } {@link RelateType } {@link SelectType } {@link ProjectType } {@link UnpivotType } {@link AggregateType } {@link AnalyticsType } {@link OrderType } {@link TopNType } {@link JoinType }
     *            {@link UnionType } {@link DomainType } {@link ValuesToColumnsType }
     */
    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }

    /**
     * Gets the value of the queryTag property.
     * 
     * @return possible object is {@link QueryTagType }
     */
    public QueryTagType getQueryTag() {
        return this.queryTag;
    }

    /**
     * Sets the value of the queryTag property.
     * 
     * @param value
     *            allowed object is {@link QueryTagType }
     */
    public void setQueryTag(QueryTagType value) {
        this.queryTag = value;
    }

    // The with-methods change this instance and return it for chaining.
    public LogicalQueryType withSelects(SelectsType value) {
        setSelects(value);
        return this;
    }

    public LogicalQueryType withLogicalOp(LogicalOpBase value) {
        setLogicalOp(value);
        return this;
    }

    public LogicalQueryType withQueryTag(QueryTagType value) {
        setQueryTag(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Requires exactly the same class. Base-class state is not compared, and each property
        // follows the null-equals-only-null rule.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final LogicalQueryType that = ((LogicalQueryType) object);
        {
            SelectsType lhsSelects;
            lhsSelects = this.getSelects();
            SelectsType rhsSelects;
            rhsSelects = that.getSelects();
            if (this.selects != null) {
                if (that.selects == null) {
                    return false;
                }
                if (!lhsSelects.equals(rhsSelects)) {
                    return false;
                }
            } else {
                if (that.selects != null) {
                    return false;
                }
            }
        }
        {
            LogicalOpBase lhsLogicalOp;
            lhsLogicalOp = this.getLogicalOp();
            LogicalOpBase rhsLogicalOp;
            rhsLogicalOp = that.getLogicalOp();
            if (this.logicalOp != null) {
                if (that.logicalOp == null) {
                    return false;
                }
                if (!lhsLogicalOp.equals(rhsLogicalOp)) {
                    return false;
                }
            } else {
                if (that.logicalOp != null) {
                    return false;
                }
            }
        }
        {
            QueryTagType lhsQueryTag;
            lhsQueryTag = this.getQueryTag();
            QueryTagType rhsQueryTag;
            rhsQueryTag = that.getQueryTag();
            if (this.queryTag != null) {
                if (that.queryTag == null) {
                    return false;
                }
                if (!lhsQueryTag.equals(rhsQueryTag)) {
                    return false;
                }
            } else {
                if (that.queryTag != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // All three properties shift the hash by 31 even when null, so an instance with nothing
        // set hashes to 31 * 31 * 31 = 29791.
        currentHashCode *= 31;
        {
            SelectsType theSelects;
            theSelects = this.getSelects();
            if (this.selects != null) {
                currentHashCode += theSelects.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            LogicalOpBase theLogicalOp;
            theLogicalOp = this.getLogicalOp();
            if (this.logicalOp != null) {
                currentHashCode += theLogicalOp.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            QueryTagType theQueryTag;
            theQueryTag = this.getQueryTag();
            if (this.queryTag != null) {
                currentHashCode += theQueryTag.hashCode();
            }
        }
        return currentHashCode;
    }

}
