package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Java class for ValuesToColumnsType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ValuesToColumnsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}LogicalOpBase"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="aggregateColumn" type="{}AggregateColumnType"/&gt;
 *         &lt;element name="pivotColumn" type="{}PivotColumnType"/&gt;
 *         &lt;element name="newColumns" type="{}ListOfFieldValuePair"/&gt;
 *         &lt;element name="groupbys"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;extension base="{com.elverel.expressions.extension}LogicalOpExtension"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="field" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/extension&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;group ref="{}LogicalOpGroup"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="function" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValuesToColumnsType", propOrder = {
    "aggregateColumn",
    "pivotColumn",
    "newColumns",
    "groupbys",
    "logicalOp"
})
public class ValuesToColumnsType
    extends LogicalOpBase {

    // Every element here is marked required, but the setters accept null. equals and hashCode
    // treat a null field as a value of its own, equal only to another null.
    @XmlElement(required = true)
    protected AggregateColumnType aggregateColumn;
    @XmlElement(required = true)
    protected PivotColumnType pivotColumn;
    @XmlElement(required = true)
    protected ListOfFieldValuePair newColumns;
    @XmlElement(required = true)
    protected Groupbys groupbys;
    // The element name picks the concrete class on read, and the runtime class picks the name on
    // write. Because valuesToColumnsOp is listed, operators can nest to any depth, and equals and
    // hashCode recurse through that chain.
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
    // Optional attribute. When unset it stays null, and equals then requires the other side to be
    // null too.
    @XmlAttribute(name = "function")
    protected String function;
    // Static final, so it is identical for every instance and takes no part in equals or hashCode.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-operator";

    /**
     * Gets the value of the aggregateColumn property.
     *
     * @return possible object is {@link AggregateColumnType }
     *
     */
    public AggregateColumnType getAggregateColumn() {
        return aggregateColumn;
    }

    /**
     * Sets the value of the aggregateColumn property.
     *
     * @param value allowed object is {@link AggregateColumnType }
     *
     */
    public void setAggregateColumn(AggregateColumnType value) {
        this.aggregateColumn = value;
    }

    /**
     * Gets the value of the pivotColumn property.
     *
     * @return possible object is {@link PivotColumnType }
     *
     */
    public PivotColumnType getPivotColumn() {
        return pivotColumn;
    }

    /**
     * Sets the value of the pivotColumn property.
     *
     * @param value allowed object is {@link PivotColumnType }
     *
     */
    public void setPivotColumn(PivotColumnType value) {
        this.pivotColumn = value;
    }

    /**
     * Gets the value of the newColumns property.
     *
     * @return possible object is {@link ListOfFieldValuePair }
     *
     */
    public ListOfFieldValuePair getNewColumns() {
        return newColumns;
    }

    /**
     * Sets the value of the newColumns property.
     *
     * @param value allowed object is {@link ListOfFieldValuePair }
     *
     */
    public void setNewColumns(ListOfFieldValuePair value) {
        this.newColumns = value;
    }

    /**
     * Gets the value of the groupbys property.
     *
     * @return possible object is {@link Groupbys }
     *
     */
    public Groupbys getGroupbys() {
        return groupbys;
    }

    /**
     * Sets the value of the groupbys property.
     *
     * @param value allowed object is {@link Groupbys }
     *
     */
    public void setGroupbys(Groupbys value) {
        this.groupbys = value;
    }

    /**
     * Gets the value of the logicalOp property.
     *
     * @return possible object is {@link TuplesType }
     * {@link RelateType }
     * {@link SelectType }
     * {@link ProjectType }
     * {@link UnpivotType }
     * {@link AggregateType }
     * {@link AnalyticsType }
     * {@link OrderType }
     * {@link TopNType }
     * {@link JoinType }
     * {@link UnionType }
     * {@link DomainType }
     * {@link ValuesToColumnsType }
     *
     */
    public LogicalOpBase getLogicalOp() {
        return logicalOp;
    }

    /**
     * Sets the value of the logicalOp property.
     *
     * @param value allowed object is {@link TuplesType }
     * {@link RelateType }
     * {@link SelectType }
     * {@link ProjectType }
     * {@link UnpivotType }
     * {@link AggregateType }
     * {@link AnalyticsType }
     * {@link OrderType }
     * {@link TopNType }
     * {@link JoinType }
     * {@link UnionType }
     * {@link DomainType }
     * {@link ValuesToColumnsType }
     *
     */
    public void setLogicalOp(LogicalOpBase value) {
        this.logicalOp = value;
    }

    /**
     * Gets the value of the function property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFunction(String value) {
        this.function = value;
    }

    // The with* methods change this instance in place and return it for chaining. The argument is
    // stored as given, so later changes to it show through.
    public ValuesToColumnsType withAggregateColumn(AggregateColumnType value) {
        setAggregateColumn(value);
        return this;
    }

    public ValuesToColumnsType withPivotColumn(PivotColumnType value) {
        setPivotColumn(value);
        return this;
    }

    public ValuesToColumnsType withNewColumns(ListOfFieldValuePair value) {
        setNewColumns(value);
        return this;
    }

    public ValuesToColumnsType withGroupbys(Groupbys value) {
        setGroupbys(value);
        return this;
    }

    public ValuesToColumnsType withLogicalOp(LogicalOpBase value) {
        setLogicalOp(value);
        return this;
    }

    public ValuesToColumnsType withFunction(String value) {
        setFunction(value);
        return this;
    }

    // Delegates to the inherited setter but returns ValuesToColumnsType, so a chain of with* calls
    // keeps the subclass type.
    public ValuesToColumnsType withComment(String value) {
        setComment(value);
        return this;
    }

    // The null and getClass test comes before the identity shortcut; both orders give the same
    // result. The exact class match means an instance of a subclass is never equal to an instance
    // of this class.
    public boolean equals(Object object) {
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Inherited state is compared by the superclass before any field here is checked.
        if (!super.equals(object)) {
            return false;
        }
        final ValuesToColumnsType that = ((ValuesToColumnsType) object);
        {
            AggregateColumnType lhsAggregateColumn;
            lhsAggregateColumn = this.getAggregateColumn();
            AggregateColumnType rhsAggregateColumn;
            rhsAggregateColumn = that.getAggregateColumn();
            // Field by field, in declaration order: null matches only null, otherwise the values'
            // own equals decides. The same pattern repeats for each property below.
            if (this.aggregateColumn!= null) {
                if (that.aggregateColumn == null) {
                    return false;
                }
                if (!lhsAggregateColumn.equals(rhsAggregateColumn)) {
                    return false;
                }
            } else {
                if (that.aggregateColumn!= null) {
                    return false;
                }
            }
        }
        {
            PivotColumnType lhsPivotColumn;
            lhsPivotColumn = this.getPivotColumn();
            PivotColumnType rhsPivotColumn;
            rhsPivotColumn = that.getPivotColumn();
            if (this.pivotColumn!= null) {
                if (that.pivotColumn == null) {
                    return false;
                }
                if (!lhsPivotColumn.equals(rhsPivotColumn)) {
                    return false;
                }
            } else {
                if (that.pivotColumn!= null) {
                    return false;
                }
            }
        }
        {
            ListOfFieldValuePair lhsNewColumns;
            lhsNewColumns = this.getNewColumns();
            ListOfFieldValuePair rhsNewColumns;
            rhsNewColumns = that.getNewColumns();
            if (this.newColumns!= null) {
                if (that.newColumns == null) {
                    return false;
                }
                if (!lhsNewColumns.equals(rhsNewColumns)) {
                    return false;
                }
            } else {
                if (that.newColumns!= null) {
                    return false;
                }
            }
        }
        {
            Groupbys lhsGroupbys;
            lhsGroupbys = this.getGroupbys();
            Groupbys rhsGroupbys;
            rhsGroupbys = that.getGroupbys();
            if (this.groupbys!= null) {
                if (that.groupbys == null) {
                    return false;
                }
                if (!lhsGroupbys.equals(rhsGroupbys)) {
                    return false;
                }
            } else {
                if (that.groupbys!= null) {
                    return false;
                }
            }
        }
        {
            LogicalOpBase lhsLogicalOp;
            lhsLogicalOp = this.getLogicalOp();
            LogicalOpBase rhsLogicalOp;
            rhsLogicalOp = that.getLogicalOp();
            if (this.logicalOp!= null) {
                if (that.logicalOp == null) {
                    return false;
                }
                // This call recurses into the nested operator, so comparison depth follows the
                // depth of the operator tree.
                if (!lhsLogicalOp.equals(rhsLogicalOp)) {
                    return false;
                }
            } else {
                if (that.logicalOp!= null) {
                    return false;
                }
            }
        }
        {
            String lhsFunction;
            lhsFunction = this.getFunction();
            String rhsFunction;
            rhsFunction = that.getFunction();
            if (this.function!= null) {
                if (that.function == null) {
                    return false;
                }
                if (!lhsFunction.equals(rhsFunction)) {
                    return false;
                }
            } else {
                if (that.function!= null) {
                    return false;
                }
            }
        }
        return true;
    }

    // Uses the same fields as equals, so equal objects hash alike. A null field adds nothing but
    // still takes its multiply by 31, so position counts: (x, null) and (null, x) hash
    // differently. Arithmetic wraps on int overflow, which is harmless here.
    public int hashCode() {
        int currentHashCode = 1;
        currentHashCode = ((currentHashCode* 31)+ super.hashCode());
        currentHashCode *= 31;
        AggregateColumnType theAggregateColumn;
        theAggregateColumn = this.getAggregateColumn();
        if (this.aggregateColumn!= null) {
            currentHashCode += theAggregateColumn.hashCode();
        }
        currentHashCode *= 31;
        PivotColumnType thePivotColumn;
        thePivotColumn = this.getPivotColumn();
        if (this.pivotColumn!= null) {
            currentHashCode += thePivotColumn.hashCode();
        }
        currentHashCode *= 31;
        ListOfFieldValuePair theNewColumns;
        theNewColumns = this.getNewColumns();
        if (this.newColumns!= null) {
            currentHashCode += theNewColumns.hashCode();
        }
        currentHashCode *= 31;
        Groupbys theGroupbys;
        theGroupbys = this.getGroupbys();
        if (this.groupbys!= null) {
            currentHashCode += theGroupbys.hashCode();
        }
        currentHashCode *= 31;
        LogicalOpBase theLogicalOp;
        theLogicalOp = this.getLogicalOp();
        if (this.logicalOp!= null) {
            currentHashCode += theLogicalOp.hashCode();
        }
        currentHashCode *= 31;
        String theFunction;
        theFunction = this.getFunction();
        if (this.function!= null) {
            currentHashCode += theFunction.hashCode();
        }
        return currentHashCode;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;extension base="{com.elverel.expressions.extension}LogicalOpExtension"&gt;
     *       &lt;sequence&gt;
     *         &lt;element name="field" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/extension&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "field"
    })
    public static class Groupbys
        extends LogicalOpExtension
    {

        // Held as a live list and created lazily. A null list and an empty list count as the same
        // in equals and hashCode.
        @XmlElement(required = true)
        protected List<String> field;

        /**
         * Gets the value of the field property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the field property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getField().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         *
         */
        public List<String> getField() {
            // Creating the list on first read means callers never get null. The side effect is
            // that a read allocates, which is why equals and hashCode test the field directly
            // instead of calling this getter.
            if (field == null) {
                field = new ArrayList<String>();
            }
            return this.field;
        }

        // Appends to any entries already present instead of replacing them. A null array is
        // ignored, but null elements inside it are added as they are.
        public Groupbys withField(String... value) {
            if (value!= null) {
                for (String next: value) {
                    getField().add(next);
                }
            }
            return this;
        }

        // Appends every element of the collection, nulls included. A null collection leaves the
        // list unchanged.
        public Groupbys withField(Collection<String> value) {
            if (value!= null) {
                getField().addAll(value);
            }
            return this;
        }

        // Only the field list is compared; nothing inherited from LogicalOpExtension takes part.
        // List order counts, so ["a","b"] and ["b","a"] differ.
        public boolean equals(Object object) {
            if ((object == null)||(getClass()!= object.getClass())) {
                return false;
            }
            if (this == object) {
                return true;
            }
            final Groupbys that = ((Groupbys) object);
            {
                List<String> lhsField;
                // Null and empty both map to null here, so neither side's getter runs and
                // allocates a list.
                lhsField = ((this.field!= null)&&(!this.field.isEmpty()) ? this.getField(): null);
                List<String> rhsField;
                rhsField = ((that.field!= null)&&(!that.field.isEmpty()) ? that.getField(): null);
                if ((this.field!= null)&&(!this.field.isEmpty())) {
                    if ((that.field == null)||(that.field.isEmpty())) {
                        return false;
                    }
                    if (!lhsField.equals(rhsField)) {
                        return false;
                    }
                } else {
                    if ((that.field!= null)&&(!that.field.isEmpty())) {
                        return false;
                    }
                }
            }
            return true;
        }

        // A null or empty list always hashes to 31. For ["a"]: 31 + (31*1 + 97) = 159.
        public int hashCode() {
            int currentHashCode = 1;
            currentHashCode *= 31;
            List<String> theField;
            theField = (((this.field!= null)&&(!this.field.isEmpty())) ? this.getField(): null);
            if ((this.field!= null)&&(!this.field.isEmpty())) {
                currentHashCode += theField.hashCode();
            }
            return currentHashCode;
        }

    }

}
