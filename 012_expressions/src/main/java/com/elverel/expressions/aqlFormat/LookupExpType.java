package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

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
 * <p>
 * Java class for LookupExpType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupExpType", propOrder = {
    "logicalOp",
    "indices",
    "schema",
    "outputValue",
    "defaultValue"
})
public class LookupExpType
        extends CompiledExpression
{

    // At most one operator, chosen by element name on read and by runtime class on write. This
    // list matches the one in LogicalQueryType.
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
    // These fields have no annotation. With field access they bind as repeated elements named
    // after the fields, "indices" and "schema", at their propOrder position.
    protected List<Indices> indices;
    protected List<Schema> schema;
    // Both value elements are required and use hyphenated XML names.
    @XmlElement(name = "output-value", required = true)
    protected OutputValue outputValue;
    @XmlElement(name = "default-value", required = true)
    protected DefaultValue defaultValue;
    // domain is a required attribute, not an element, so it is absent from propOrder.
    @XmlAttribute(name = "domain", required = true)
    protected ExpDomainTypeEnum domain;
    // Static final, so it is shared by all instances and ignored by equals and hashCode.
    @XmlAttribute(name = "class", required = true)
    public static final String CLASS = "logical-expression";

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
     * Gets the value of the indices property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the indices property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIndices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Indices }
     * 
     * 
     */
    public List<Indices> getIndices() {
        // Created lazily, so this getter never returns null. The first call replaces null with an
        // empty list, which equals and hashCode treat the same as null.
        if (this.indices == null) {
            this.indices = new ArrayList<Indices>();
        }
        return this.indices;
    }

    /**
     * Gets the value of the schema property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
     * not a <CODE>set</CODE> method for the schema property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSchema().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Schema }
     * 
     * 
     */
    public List<Schema> getSchema() {
        // Same lazy creation as getIndices; never returns null.
        if (this.schema == null) {
            this.schema = new ArrayList<Schema>();
        }
        return this.schema;
    }

    /**
     * Gets the value of the outputValue property.
     * 
     * @return possible object is {@link OutputValue }
     */
    public OutputValue getOutputValue() {
        return this.outputValue;
    }

    /**
     * Sets the value of the outputValue property.
     * 
     * @param value
     *            allowed object is {@link OutputValue }
     */
    public void setOutputValue(OutputValue value) {
        this.outputValue = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return possible object is {@link DefaultValue }
     */
    public DefaultValue getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *            allowed object is {@link DefaultValue }
     */
    public void setDefaultValue(DefaultValue value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the domain property.
     * 
     * @return possible object is {@link ExpDomainTypeEnum }
     */
    public ExpDomainTypeEnum getDomain() {
        return this.domain;
    }

    /**
     * Sets the value of the domain property.
     * 
     * @param value
     *            allowed object is {@link ExpDomainTypeEnum }
     */
    public void setDomain(ExpDomainTypeEnum value) {
        this.domain = value;
    }

    public LookupExpType withLogicalOp(LogicalOpBase value) {
        setLogicalOp(value);
        return this;
    }

    // A null array is ignored, but null elements inside it are appended as they are. Items are
    // always appended after what is already there, never replacing it.
    public LookupExpType withIndices(Indices... values) {
        if (values!= null) {
            for (Indices value: values) {
                getIndices().add(value);
            }
        }
        return this;
    }

    // A null collection is ignored; otherwise every item is appended in iteration order.
    public LookupExpType withIndices(Collection<Indices> values) {
        if (values!= null) {
            getIndices().addAll(values);
        }
        return this;
    }

    public LookupExpType withSchema(Schema... values) {
        if (values!= null) {
            for (Schema value: values) {
                getSchema().add(value);
            }
        }
        return this;
    }

    public LookupExpType withSchema(Collection<Schema> values) {
        if (values!= null) {
            getSchema().addAll(values);
        }
        return this;
    }

    public LookupExpType withOutputValue(OutputValue value) {
        setOutputValue(value);
        return this;
    }

    public LookupExpType withDefaultValue(DefaultValue value) {
        setDefaultValue(value);
        return this;
    }

    public LookupExpType withDomain(ExpDomainTypeEnum value) {
        setDomain(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Exact class match required; the null test comes first so getClass is never called on
        // null.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Base-class state must match too, mirroring the super.hashCode seed.
        if (!super.equals(object)) {
            return false;
        }
        final LookupExpType that = ((LookupExpType) object);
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
            List<Indices> lhsIndices;
            // Null and empty lists both fold to null here. So an instance whose indices were only
            // read through getIndices equals one whose list was never created. Non-empty lists
            // compare with List.equals, so order and duplicates matter.
            lhsIndices = (((this.indices!= null)&&(!this.indices.isEmpty()))?this.getIndices():null);
            List<Indices> rhsIndices;
            rhsIndices = (((that.indices!= null)&&(!that.indices.isEmpty()))?that.getIndices():null);
            if ((this.indices!= null)&&(!this.indices.isEmpty())) {
                if ((that.indices == null)||(that.indices.isEmpty())) {
                    return false;
                }
                if (!lhsIndices.equals(rhsIndices)) {
                    return false;
                }
            } else {
                if ((that.indices!= null)&&(!that.indices.isEmpty())) {
                    return false;
                }
            }
        }
        {
            List<Schema> lhsSchema;
            // Same folding as indices: a null schema list and an empty one compare equal.
            lhsSchema = (((this.schema!= null)&&(!this.schema.isEmpty()))?this.getSchema():null);
            List<Schema> rhsSchema;
            rhsSchema = (((that.schema!= null)&&(!that.schema.isEmpty()))?that.getSchema():null);
            if ((this.schema!= null)&&(!this.schema.isEmpty())) {
                if ((that.schema == null)||(that.schema.isEmpty())) {
                    return false;
                }
                if (!lhsSchema.equals(rhsSchema)) {
                    return false;
                }
            } else {
                if ((that.schema!= null)&&(!that.schema.isEmpty())) {
                    return false;
                }
            }
        }
        {
            OutputValue lhsOutputValue;
            lhsOutputValue = this.getOutputValue();
            OutputValue rhsOutputValue;
            rhsOutputValue = that.getOutputValue();
            if (this.outputValue != null) {
                if (that.outputValue == null) {
                    return false;
                }
                if (!lhsOutputValue.equals(rhsOutputValue)) {
                    return false;
                }
            } else {
                if (that.outputValue != null) {
                    return false;
                }
            }
        }
        {
            DefaultValue lhsDefaultValue;
            lhsDefaultValue = this.getDefaultValue();
            DefaultValue rhsDefaultValue;
            rhsDefaultValue = that.getDefaultValue();
            if (this.defaultValue != null) {
                if (that.defaultValue == null) {
                    return false;
                }
                if (!lhsDefaultValue.equals(rhsDefaultValue)) {
                    return false;
                }
            } else {
                if (that.defaultValue != null) {
                    return false;
                }
            }
        }
        {
            ExpDomainTypeEnum lhsDomain;
            lhsDomain = this.getDomain();
            ExpDomainTypeEnum rhsDomain;
            rhsDomain = that.getDomain();
            if (this.domain != null) {
                if (that.domain == null) {
                    return false;
                }
                if (!lhsDomain.equals(rhsDomain)) {
                    return false;
                }
            } else {
                if (that.domain != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int currentHashCode = 1;
        // Seeding with super.hashCode keeps the hash consistent with equals calling super.equals.
        currentHashCode = ((currentHashCode* 31)+ super.hashCode());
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
            List<Indices> theIndices;
            // An empty list adds nothing, matching equals, which treats empty as absent. Calling
            // getIndices therefore never changes the hash.
            theIndices = (((this.indices!= null)&&(!this.indices.isEmpty()))?this.getIndices():null);
            if ((this.indices!= null)&&(!this.indices.isEmpty())) {
                currentHashCode += theIndices.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            List<Schema> theSchema;
            // As with indices, an empty schema list hashes the same as an absent one.
            theSchema = (((this.schema!= null)&&(!this.schema.isEmpty()))?this.getSchema():null);
            if ((this.schema!= null)&&(!this.schema.isEmpty())) {
                currentHashCode += theSchema.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            OutputValue theOutputValue;
            theOutputValue = this.getOutputValue();
            if (this.outputValue != null) {
                currentHashCode += theOutputValue.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            DefaultValue theDefaultValue;
            theDefaultValue = this.getDefaultValue();
            if (this.defaultValue != null) {
                currentHashCode += theDefaultValue.hashCode();
            }
        }
        currentHashCode *= 31;
        {
            ExpDomainTypeEnum theDomain;
            theDomain = this.getDomain();
            if (this.domain != null) {
                currentHashCode += theDomain.hashCode();
            }
        }
        return currentHashCode;
    }

}
