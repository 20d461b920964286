/*
 * Collects the right-hand entity and join conditions of a Relationship and passes both to its
 * constructor.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class RelationshipBuilder {
    private Entity rhs;
    private ImmutableList<Relationship.Condition> conditions = ImmutableList.of();

    public RelationshipBuilder setRhs(Entity rhs) {
        this.rhs = rhs;
        return this;
    }

    public RelationshipBuilder setConditions(List<Relationship.Condition> conditions) {
        // Copies into an immutable list, so later changes to the caller's list have no effect;
        // null gives null conditions, while a builder whose conditions were never set gives the
        // empty list.
        this.conditions = conditions == null ? null : ImmutableList.copyOf(conditions);
        return this;
    }

    public Relationship build() {
        return new Relationship(rhs, conditions);
    }
}
