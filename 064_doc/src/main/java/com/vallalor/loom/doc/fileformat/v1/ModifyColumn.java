/*
 * Describes a transform step that names one column and gives a StringExpressionParameter as its
 * expression. Both start null and are omitted from the written JSON until set. Copying, equality
 * and hashing add these two fields to TransformNode's.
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
 * Replaces a column's values by an expression's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ModifyColumn extends TransformNode {
    /**
     * Held as a string parameter, not a bare String, unlike the tableNameField settings of the
     * input unions.
     */
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("expression")
    private StringExpressionParameter expression;

    public ModifyColumn() {
    }

    /** Copies the given ModifyColumn. */
    public ModifyColumn(ModifyColumn other) {
        // Parent state is copied first. The column name and expression are then shared by
        // reference with the source.
        super(other);
        this.columnName = other.columnName;
        this.expression = other.expression;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public ModifyColumn setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringExpressionParameter getExpression() {
        return expression;
    }

    public ModifyColumn setExpression(StringExpressionParameter expression) {
        this.expression = expression;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class check keeps a ModifyColumn from ever equalling a MultiRowCalc, even though the
        // two have the same fields and types.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        ModifyColumn other = (ModifyColumn) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(expression, other.expression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, expression);
    }
}
