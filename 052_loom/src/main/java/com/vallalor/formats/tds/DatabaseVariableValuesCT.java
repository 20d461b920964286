/*
 * Binds the value element of a query variable: a list of aliased values with an optional operator
 * string and range flag.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The value(s) a query variable is set to with its operator: one value, or two for a range.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatabaseVariableValues-CT", propOrder = {"expression"})
public class DatabaseVariableValuesCT {
    // Each entry is written as an aliased-data-value element. Nothing here ties the list's length
    // to isRange, so the caller keeps them in agreement, e.g. two entries when isRange is true.
    @XmlElement(name = "aliased-data-value")
    protected List<AliasedDataValueCT> expression;
    // op is a free string, not an enum, so any operator text passes through unchanged.
    @XmlAttribute(name = "op")
    protected String op;
    @XmlAttribute(name = "is-range")
    protected Boolean isRange;

    /** The live list of values, in order (a range holds its low value first). */
    public List<AliasedDataValueCT> getExpression() {
        if (expression == null) {
            expression = new ArrayList<>();
        }
        return expression;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setIsRange(Boolean isRange) {
        this.isRange = isRange;
    }
}
