/*
 * Holds the settings of a join described for analysis: a list of join conditions and the join
 * type, added to what TransformNode carries. Jackson reads and writes it, skipping unknown
 * properties on read and null fields on write. Setters return this, so calls can be chained.
 * Equality and hash combine the parent's with both fields.
 */
package com.vallalor.loom.doc.fileformat.v2021_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A join described for analysis only: its conditions and join type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SimpleJoinAnalysis extends TransformNode {
    /**
     * Starts as an empty list, so a freshly built instance writes "conditions" as [] instead of
     * leaving the key out.
     */
    @JsonProperty("conditions")
    private List<SimpleJoinCondition> conditions = new ArrayList<>();
    @JsonProperty("joinType")
    private StringParameter joinType;

    public SimpleJoinAnalysis() {
    }

    /** Copies the given SimpleJoinAnalysis. */
    public SimpleJoinAnalysis(SimpleJoinAnalysis other) {
        super(other);
        // The copy takes the same list and parameter objects, so editing the list through either
        // instance changes both.
        this.conditions = other.conditions;
        this.joinType = other.joinType;
    }

    public List<SimpleJoinCondition> getConditions() {
        return conditions;
    }

    public SimpleJoinAnalysis setConditions(List<SimpleJoinCondition> conditions) {
        this.conditions = conditions;
        return this;
    }

    public StringParameter getJoinType() {
        return joinType;
    }

    public SimpleJoinAnalysis setJoinType(StringParameter joinType) {
        this.joinType = joinType;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requiring the exact same class keeps equals symmetric between this type and any
        // subclass.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        SimpleJoinAnalysis other = (SimpleJoinAnalysis) obj;
        return Objects.equals(conditions, other.conditions) && Objects.equals(joinType, other.joinType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), conditions, joinType);
    }
}
