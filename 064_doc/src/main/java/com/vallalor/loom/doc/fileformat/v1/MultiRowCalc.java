/*
 * Describes a transform step with a target column name and a StringExpressionParameter. These are
 * the same two fields as ModifyColumn, but in a class of its own, so the two kinds of step stay
 * distinct in equality.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringExpressionParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Adds a column computed over several rows (running totals, ranks ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MultiRowCalc extends TransformNode {
    /**
     * Both fields start null. With NON_NULL inclusion an unset field is left out of the written
     * JSON, and unknown properties in read JSON are skipped.
     */
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("expression")
    private StringExpressionParameter expression;

    public MultiRowCalc() {
    }

    /** Copies the given MultiRowCalc. */
    public MultiRowCalc(MultiRowCalc other) {
        // The copy shares the column name and expression objects with the source instead of
        // duplicating them.
        super(other);
        this.columnName = other.columnName;
        this.expression = other.expression;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public MultiRowCalc setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringExpressionParameter getExpression() {
        return expression;
    }

    public MultiRowCalc setExpression(StringExpressionParameter expression) {
        this.expression = expression;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        MultiRowCalc other = (MultiRowCalc) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(expression, other.expression);
    }

    @Override
    public int hashCode() {
        // super.hashCode folds in TransformNode's state, so steps that equals treats as equal also
        // hash alike.
        return Objects.hash(super.hashCode(), columnName, expression);
    }
}
