/*
 * Serves as the common XML-bound base of the logical operator types listed in @XmlSeeAlso, adding
 * only an optional comment attribute to what LogicalOpExtension provides. getComment, setComment
 * and withComment read and write that one field, and withComment returns this for chaining. equals
 * and hashCode look only at the comment, and the exact class check keeps two different operator
 * types apart even when their comments match.
 */
package com.elverel.expressions.aqlFormat;

import com.elverel.expressions.extension.LogicalOpExtension;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LogicalOpBase complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalOpBase")
@XmlSeeAlso({
    // JAXB learns of these subclasses from this list when a context is built from the base class,
    // so a new operator subclass would need listing here for such a context to bind it.
    TuplesType.class,
    RelateType.class,
    SelectType.class,
    ProjectType.class,
    UnpivotType.class,
    ValuesToColumnsType.class,
    AggregateType.class,
    OrderType.class,
    TopNType.class,
    JoinType.class,
    UnionType.class,
    AnalyticsType.class,
    DomainType.class
})
public class LogicalOpBase
        extends LogicalOpExtension
{

    // Optional, with no required flag, so null means the attribute was absent.
    @XmlAttribute(name = "comment")
    protected String comment;

    /**
     * Gets the value of the comment property.
     * 
     * @return possible object is {@link String }
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setComment(String value) {
        this.comment = value;
    }

    public LogicalOpBase withComment(String value) {
        setComment(value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final LogicalOpBase that = ((LogicalOpBase) object);
        {
            String lhsComment;
            lhsComment = this.getComment();
            String rhsComment;
            rhsComment = that.getComment();
            if (this.comment != null) {
                if (that.comment == null) {
                    return false;
                }
                if (!lhsComment.equals(rhsComment)) {
                    return false;
                }
            } else {
                if (that.comment != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Yields 31 for a null comment and 31 plus the string's hash otherwise; e.g. comment "a"
        // gives 31 + 97 = 128.
        int currentHashCode = 1;
        currentHashCode *= 31;
        {
            String theComment;
            theComment = this.getComment();
            if (this.comment != null) {
                currentHashCode += theComment.hashCode();
            }
        }
        return currentHashCode;
    }

}
