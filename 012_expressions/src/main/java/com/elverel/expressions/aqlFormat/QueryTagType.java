/*
 * Carries nine optional text tags as XML attributes of a QueryTagType element, which has no child
 * elements. Each tag has a plain getter, a setter, and a with-method that calls the setter and
 * returns this for chaining. equals and hashCode walk the nine tags in one fixed order and use
 * nothing inherited from LogicalOpExtension. A null tag means the attribute is absent, and two
 * instances with every tag null are equal.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * There is no propOrder and there are no element fields, so the whole mapping of this type lies in
 * the attribute annotations below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTagType")
public class QueryTagType
    extends LogicalOpExtension
{

    /**
     * Each field maps to an attribute with the hyphenated XML name given here; none is marked
     * required, so any of them may be null.
     */
    @XmlAttribute(name = "query-category")
    protected String queryCategory;
    /**
     * The three luid attributes follow the same pattern as queryCategory; they are stored and
     * compared as plain strings with no format check.
     */
    @XmlAttribute(name = "dashboard-luid")
    protected String dashboardLuid;
    @XmlAttribute(name = "worksheet-luid")
    protected String worksheetLuid;
    @XmlAttribute(name = "workbook-luid")
    protected String workbookLuid;
    /**
     * The five lqctx attributes are likewise independent strings, and setting one never changes
     * another.
     */
    @XmlAttribute(name = "lqctx-batch-query-id")
    protected String lqctxBatchQueryId;
    @XmlAttribute(name = "lqctx-request-id")
    protected String lqctxRequestId;
    @XmlAttribute(name = "lqctx-root-activity-id")
    protected String lqctxRootActivityId;
    @XmlAttribute(name = "lqctx-session-id")
    protected String lqctxSessionId;
    @XmlAttribute(name = "lqctx-trace-id")
    protected String lqctxTraceId;

    /**
     * Gets the value of the queryCategory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQueryCategory()
    {
        // Returns the field directly. equals depends on this, because it reads values through the
        // getters but tests for null on the fields themselves.
        return queryCategory;
    }

    /**
     * Sets the value of the queryCategory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQueryCategory(String value)
    {
        // Stores the value as given, null included. A null clears the tag, and standard JAXB
        // leaves a null attribute out when writing XML.
        this.queryCategory = value;
    }

    /**
     * Gets the value of the dashboardLuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDashboardLuid()
    {
        return dashboardLuid;
    }

    /**
     * Sets the value of the dashboardLuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDashboardLuid(String value)
    {
        // Like every setter here, it does no trimming or validation; an empty string is kept, and
        // equals treats it as different from null.
        this.dashboardLuid = value;
    }

    /**
     * Gets the value of the worksheetLuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorksheetLuid()
    {
        return worksheetLuid;
    }

    /**
     * Sets the value of the worksheetLuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorksheetLuid(String value)
    {
        this.worksheetLuid = value;
    }

    /**
     * Gets the value of the workbookLuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkbookLuid()
    {
        return workbookLuid;
    }

    /**
     * Sets the value of the workbookLuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkbookLuid(String value)
    {
        this.workbookLuid = value;
    }

    /**
     * Gets the value of the lqctxBatchQueryId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLqctxBatchQueryId()
    {
        return lqctxBatchQueryId;
    }

    /**
     * Sets the value of the lqctxBatchQueryId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLqctxBatchQueryId(String value)
    {
        this.lqctxBatchQueryId = value;
    }

    /**
     * Gets the value of the lqctxRequestId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLqctxRequestId()
    {
        return lqctxRequestId;
    }

    /**
     * Sets the value of the lqctxRequestId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLqctxRequestId(String value)
    {
        this.lqctxRequestId = value;
    }

    /**
     * Gets the value of the lqctxRootActivityId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLqctxRootActivityId()
    {
        return lqctxRootActivityId;
    }

    /**
     * Sets the value of the lqctxRootActivityId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLqctxRootActivityId(String value)
    {
        this.lqctxRootActivityId = value;
    }

    /**
     * Gets the value of the lqctxSessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLqctxSessionId()
    {
        return lqctxSessionId;
    }

    /**
     * Sets the value of the lqctxSessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLqctxSessionId(String value)
    {
        this.lqctxSessionId = value;
    }

    /**
     * Gets the value of the lqctxTraceId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLqctxTraceId()
    {
        return lqctxTraceId;
    }

    /**
     * Sets the value of the lqctxTraceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLqctxTraceId(String value)
    {
        this.lqctxTraceId = value;
    }

    /**
     * Each with-method delegates to its setter, so any change to a setter's behavior applies to
     * both paths. A chain such as withQueryCategory(x).withDashboardLuid(y) sets both tags on the
     * same object.
     */
    public QueryTagType withQueryCategory(String value)
    {
        setQueryCategory(value);
        return this;
    }

    public QueryTagType withDashboardLuid(String value)
    {
        setDashboardLuid(value);
        return this;
    }

    public QueryTagType withWorksheetLuid(String value)
    {
        setWorksheetLuid(value);
        return this;
    }

    public QueryTagType withWorkbookLuid(String value)
    {
        setWorkbookLuid(value);
        return this;
    }

    public QueryTagType withLqctxBatchQueryId(String value)
    {
        setLqctxBatchQueryId(value);
        return this;
    }

    public QueryTagType withLqctxRequestId(String value)
    {
        setLqctxRequestId(value);
        return this;
    }

    public QueryTagType withLqctxRootActivityId(String value)
    {
        setLqctxRootActivityId(value);
        return this;
    }

    public QueryTagType withLqctxSessionId(String value)
    {
        setLqctxSessionId(value);
        return this;
    }

    /**
     * Last of the nine chaining methods; like the others it returns this rather than a new object,
     * so the caller keeps working on the original.
     */
    public QueryTagType withLqctxTraceId(String value)
    {
        setLqctxTraceId(value);
        return this;
    }

    public boolean equals(Object object)
    {
        // The exact-class test makes equals false against any subclass instance, which keeps the
        // comparison symmetric.
        if ((object == null)||(getClass()!= object.getClass())) {
            return false;
        }
        // Identity is checked after the class test; for the same object both tests pass, so their
        // order does not change the result.
        if (this == object) {
            return true;
        }
        // There is no call to super.equals, so no state held by LogicalOpExtension affects
        // equality.
        final QueryTagType that = ((QueryTagType) object);
        {
            // All nine blocks follow one rule: both null match, exactly one null fails at once,
            // and otherwise the case-sensitive String.equals decides.
            String lhsQueryCategory;
            lhsQueryCategory = this.getQueryCategory();
            String rhsQueryCategory;
            rhsQueryCategory = that.getQueryCategory();
            if (this.queryCategory!= null) {
                if (that.queryCategory == null) {
                    return false;
                }
                // For example, "A" against "a" returns false here, while "a" against "a" moves on
                // to dashboardLuid.
                if (!lhsQueryCategory.equals(rhsQueryCategory)) {
                    return false;
                }
            } else {
                if (that.queryCategory!= null) {
                    return false;
                }
            }
        }
        {
            String lhsDashboardLuid;
            lhsDashboardLuid = this.getDashboardLuid();
            String rhsDashboardLuid;
            rhsDashboardLuid = that.getDashboardLuid();
            if (this.dashboardLuid!= null) {
                if (that.dashboardLuid == null) {
                    return false;
                }
                if (!lhsDashboardLuid.equals(rhsDashboardLuid)) {
                    return false;
                }
            } else {
                if (that.dashboardLuid!= null) {
                    return false;
                }
            }
        }
        {
            String lhsWorksheetLuid;
            lhsWorksheetLuid = this.getWorksheetLuid();
            String rhsWorksheetLuid;
            rhsWorksheetLuid = that.getWorksheetLuid();
            if (this.worksheetLuid!= null) {
                if (that.worksheetLuid == null) {
                    return false;
                }
                if (!lhsWorksheetLuid.equals(rhsWorksheetLuid)) {
                    return false;
                }
            } else {
                if (that.worksheetLuid!= null) {
                    return false;
                }
            }
        }
        {
            String lhsWorkbookLuid;
            lhsWorkbookLuid = this.getWorkbookLuid();
            String rhsWorkbookLuid;
            rhsWorkbookLuid = that.getWorkbookLuid();
            if (this.workbookLuid!= null) {
                if (that.workbookLuid == null) {
                    return false;
                }
                if (!lhsWorkbookLuid.equals(rhsWorkbookLuid)) {
                    return false;
                }
            } else {
                if (that.workbookLuid!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLqctxBatchQueryId;
            lhsLqctxBatchQueryId = this.getLqctxBatchQueryId();
            String rhsLqctxBatchQueryId;
            rhsLqctxBatchQueryId = that.getLqctxBatchQueryId();
            // The method stops at the first differing tag and reads no later tags after a
            // mismatch. Because every tag must match, the result does not depend on the order of
            // the blocks.
            if (this.lqctxBatchQueryId!= null) {
                if (that.lqctxBatchQueryId == null) {
                    return false;
                }
                if (!lhsLqctxBatchQueryId.equals(rhsLqctxBatchQueryId)) {
                    return false;
                }
            } else {
                if (that.lqctxBatchQueryId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLqctxRequestId;
            lhsLqctxRequestId = this.getLqctxRequestId();
            String rhsLqctxRequestId;
            rhsLqctxRequestId = that.getLqctxRequestId();
            if (this.lqctxRequestId!= null) {
                if (that.lqctxRequestId == null) {
                    return false;
                }
                if (!lhsLqctxRequestId.equals(rhsLqctxRequestId)) {
                    return false;
                }
            } else {
                if (that.lqctxRequestId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLqctxRootActivityId;
            lhsLqctxRootActivityId = this.getLqctxRootActivityId();
            String rhsLqctxRootActivityId;
            rhsLqctxRootActivityId = that.getLqctxRootActivityId();
            if (this.lqctxRootActivityId!= null) {
                if (that.lqctxRootActivityId == null) {
                    return false;
                }
                if (!lhsLqctxRootActivityId.equals(rhsLqctxRootActivityId)) {
                    return false;
                }
            } else {
                if (that.lqctxRootActivityId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLqctxSessionId;
            lhsLqctxSessionId = this.getLqctxSessionId();
            String rhsLqctxSessionId;
            rhsLqctxSessionId = that.getLqctxSessionId();
            if (this.lqctxSessionId!= null) {
                if (that.lqctxSessionId == null) {
                    return false;
                }
                // Session ids compare by exact string value, so ids that differ only in letter
                // case or surrounding spaces count as different.
                if (!lhsLqctxSessionId.equals(rhsLqctxSessionId)) {
                    return false;
                }
            } else {
                if (that.lqctxSessionId!= null) {
                    return false;
                }
            }
        }
        {
            String lhsLqctxTraceId;
            lhsLqctxTraceId = this.getLqctxTraceId();
            String rhsLqctxTraceId;
            rhsLqctxTraceId = that.getLqctxTraceId();
            // The trace id is the last tag compared; getting past this block means all nine tags
            // matched.
            if (this.lqctxTraceId!= null) {
                if (that.lqctxTraceId == null) {
                    return false;
                }
                if (!lhsLqctxTraceId.equals(rhsLqctxTraceId)) {
                    return false;
                }
            } else {
                if (that.lqctxTraceId!= null) {
                    return false;
                }
            }
        }
        // Reached only when no block returned false, so every tag is either null on both sides or
        // equal.
        return true;
    }

    public int hashCode()
    {
        // Each tag gets a multiply by 31 before its own hash is added. A null tag therefore still
        // shifts the result, and the same string in different tags hashes differently.
        int currentHashCode = 1;
        currentHashCode *= 31;
        String theQueryCategory;
        theQueryCategory = this.getQueryCategory();
        if (this.queryCategory!= null) {
            // Example: with only queryCategory set to "a", this step gives 31 + 97 = 128, and the
            // eight remaining multiplications make the result 128 * 31^8, wrapped to int.
            currentHashCode += theQueryCategory.hashCode();
        }
        // The running value can overflow; int multiplication and addition wrap silently and never
        // throw.
        currentHashCode *= 31;
        String theDashboardLuid;
        theDashboardLuid = this.getDashboardLuid();
        if (this.dashboardLuid!= null) {
            currentHashCode += theDashboardLuid.hashCode();
        }
        currentHashCode *= 31;
        String theWorksheetLuid;
        theWorksheetLuid = this.getWorksheetLuid();
        if (this.worksheetLuid!= null) {
            currentHashCode += theWorksheetLuid.hashCode();
        }
        currentHashCode *= 31;
        String theWorkbookLuid;
        theWorkbookLuid = this.getWorkbookLuid();
        if (this.workbookLuid!= null) {
            currentHashCode += theWorkbookLuid.hashCode();
        }
        currentHashCode *= 31;
        String theLqctxBatchQueryId;
        theLqctxBatchQueryId = this.getLqctxBatchQueryId();
        if (this.lqctxBatchQueryId!= null) {
            currentHashCode += theLqctxBatchQueryId.hashCode();
        }
        currentHashCode *= 31;
        String theLqctxRequestId;
        theLqctxRequestId = this.getLqctxRequestId();
        if (this.lqctxRequestId!= null) {
            currentHashCode += theLqctxRequestId.hashCode();
        }
        currentHashCode *= 31;
        String theLqctxRootActivityId;
        theLqctxRootActivityId = this.getLqctxRootActivityId();
        if (this.lqctxRootActivityId!= null) {
            currentHashCode += theLqctxRootActivityId.hashCode();
        }
        currentHashCode *= 31;
        String theLqctxSessionId;
        theLqctxSessionId = this.getLqctxSessionId();
        if (this.lqctxSessionId!= null) {
            currentHashCode += theLqctxSessionId.hashCode();
        }
        currentHashCode *= 31;
        String theLqctxTraceId;
        theLqctxTraceId = this.getLqctxTraceId();
        if (this.lqctxTraceId!= null) {
            // With only lqctxTraceId set to "a", the result is 31^9 + 97 in wrapping int
            // arithmetic. That differs from the queryCategory case and shows why tag order
            // matters.
            currentHashCode += theLqctxTraceId.hashCode();
        }
        // Equal objects always get equal hashes here, since both methods read the same nine tags
        // and treat null the same way.
        return currentHashCode;
    }

}
