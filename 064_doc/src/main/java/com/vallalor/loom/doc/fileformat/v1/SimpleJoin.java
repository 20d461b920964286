/*
 * Describes a join step as a Jackson-mapped node. It holds an ordered list of join conditions,
 * each pairing two expressions with a comparator, plus a join type held as a string parameter.
 * Jackson fills the fields by JSON key through the empty constructor. When writing, it drops null
 * fields but still writes an empty condition list. Equality and hashing extend TransformNode's
 * with both fields.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Joins its Left and Right inputs on its conditions; the join type is inner, left, right, full ...
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SimpleJoin extends TransformNode {
    /**
     * Starts as an empty list, so a join built in code, or read without this key, already has a
     * list to add conditions to.
     */
    @JsonProperty("conditions")
    private List<SimpleJoinCondition> conditions = new ArrayList<>();
    @JsonProperty("joinType")
    private StringParameter joinType;

    public SimpleJoin() {
    }

    /** Copies the given SimpleJoin. */
    public SimpleJoin(SimpleJoin other) {
        super(other);
        // The copy shares the same list object, so adding or removing a condition on either join
        // changes both.
        this.conditions = other.conditions;
        this.joinType = other.joinType;
    }

    public List<SimpleJoinCondition> getConditions() {
        return conditions;
    }

    public SimpleJoin setConditions(List<SimpleJoinCondition> conditions) {
        this.conditions = conditions;
        return this;
    }

    public StringParameter getJoinType() {
        return joinType;
    }

    public SimpleJoin setJoinType(StringParameter joinType) {
        this.joinType = joinType;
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
        SimpleJoin other = (SimpleJoin) obj;
        // List equality is ordered, so the same conditions in a different order make two joins
        // unequal.
        return Objects.equals(conditions, other.conditions) && Objects.equals(joinType, other.joinType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), conditions, joinType);
    }
}
