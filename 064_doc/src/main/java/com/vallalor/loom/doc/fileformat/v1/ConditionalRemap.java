/*
 * Describes a step that writes a value into a column on the rows where a condition holds. The
 * column name and the value are plain text parameters, while the condition is a
 * StringExpressionParameter. All three may contain {{id}} references, resolved against a scope
 * when read through getValue. Unknown JSON keys are skipped on read, null fields are omitted on
 * write, and setters return this for chaining.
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
 * Sets a column's value where the condition expression is true.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConditionalRemap extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("conditionExpression")
    private StringExpressionParameter conditionExpression;
    @JsonProperty("value")
    private StringParameter value;

    public ConditionalRemap() {
    }

    /** Copies the given ConditionalRemap. */
    public ConditionalRemap(ConditionalRemap other) {
        // Copies the node by sharing its three parameter objects; replacing one through a setter
        // later affects only that node.
        super(other);
        this.columnName = other.columnName;
        this.conditionExpression = other.conditionExpression;
        this.value = other.value;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public ConditionalRemap setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringExpressionParameter getConditionExpression() {
        return conditionExpression;
    }

    public ConditionalRemap setConditionExpression(StringExpressionParameter conditionExpression) {
        this.conditionExpression = conditionExpression;
        return this;
    }

    public StringParameter getValue() {
        return value;
    }

    public ConditionalRemap setValue(StringParameter value) {
        this.value = value;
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
        ConditionalRemap other = (ConditionalRemap) obj;
        // Parameters compare by native text, so a condition written as "{{a}}" and its resolved
        // text count as different. The base node's equality must also hold.
        return Objects.equals(columnName, other.columnName) && Objects.equals(conditionExpression, other.conditionExpression) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, conditionExpression, value);
    }
}
