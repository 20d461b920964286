/*
 * Holds one join condition as a plain Jackson-mapped value: a left expression, a comparator and a
 * right expression, each a string parameter. SimpleJoin keeps these conditions in an ordered list.
 * A condition can be built empty and filled through the fluent setters, or built in one step with
 * the three-argument constructor. Its equality and hash depend only on these three fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * One condition of a join: the left and right expressions and how they compare (=, <, st_intersects ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SimpleJoinCondition {
    @JsonProperty("leftExpression")
    private StringParameter leftExpression;
    @JsonProperty("comparator")
    private StringParameter comparator;
    @JsonProperty("rightExpression")
    private StringParameter rightExpression;

    public SimpleJoinCondition() {
    }

    public StringParameter getLeftExpression() {
        return leftExpression;
    }

    public SimpleJoinCondition setLeftExpression(StringParameter leftExpression) {
        this.leftExpression = leftExpression;
        return this;
    }

    public StringParameter getComparator() {
        return comparator;
    }

    public SimpleJoinCondition setComparator(StringParameter comparator) {
        this.comparator = comparator;
        return this;
    }

    public StringParameter getRightExpression() {
        return rightExpression;
    }

    public SimpleJoinCondition setRightExpression(StringParameter rightExpression) {
        this.rightExpression = rightExpression;
        return this;
    }

    /**
     * Sets all three parts at once. Any part may be null, and Jackson's NON_NULL rule then leaves
     * that key out when writing.
     */
    public SimpleJoinCondition(StringParameter leftExpression, StringParameter comparator, StringParameter rightExpression) {
        this.leftExpression = leftExpression;
        this.comparator = comparator;
        this.rightExpression = rightExpression;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // There is no super.equals call, because the only superclass is Object, whose equals would
        // demand the very same instance.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SimpleJoinCondition other = (SimpleJoinCondition) obj;
        return Objects.equals(leftExpression, other.leftExpression) && Objects.equals(comparator, other.comparator) && Objects.equals(rightExpression, other.rightExpression);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal conditions behave alike in hash
        // sets and as map keys.
        return Objects.hash(leftExpression, comparator, rightExpression);
    }
}
