/*
 * Describes a grouping step as a JSON-mapped node with two ordered lists of AggregateField: the
 * fields the rows are grouped by, and the fields computed for each group. Both lists start empty
 * rather than null, so a newly built node can be filled through the getters.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Groups the rows by the group-by fields and computes the aggregate fields of each group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Aggregate extends TransformNode {
    @JsonProperty("groupByFields")
    private List<AggregateField> groupByFields = new ArrayList<>();
    @JsonProperty("aggregateFields")
    private List<AggregateField> aggregateFields = new ArrayList<>();

    public Aggregate() {
    }

    /** Copies the given Aggregate. */
    public Aggregate(Aggregate other) {
        // Both lists are shared with the other node, not copied. Adding a field to one node's list
        // also adds it to the copy's; call a setter with a new list to separate them.
        super(other);
        this.groupByFields = other.groupByFields;
        this.aggregateFields = other.aggregateFields;
    }

    public List<AggregateField> getGroupByFields() {
        return groupByFields;
    }

    public Aggregate setGroupByFields(List<AggregateField> groupByFields) {
        this.groupByFields = groupByFields;
        return this;
    }

    public List<AggregateField> getAggregateFields() {
        return aggregateFields;
    }

    public Aggregate setAggregateFields(List<AggregateField> aggregateFields) {
        this.aggregateFields = aggregateFields;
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
        Aggregate other = (Aggregate) obj;
        // List equality depends on order, so the same fields in another order make the nodes
        // unequal.
        return Objects.equals(groupByFields, other.groupByFields) && Objects.equals(aggregateFields, other.aggregateFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), groupByFields, aggregateFields);
    }
}
