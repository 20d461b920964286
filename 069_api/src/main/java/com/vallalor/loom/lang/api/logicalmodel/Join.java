/*
 * An immutable pair of a relationship and a join type. JoinedEntityBuilder reads the
 * relationship's right-hand side to decide which fields a join adds.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * One join of a joined entity: the relationship to the right-hand entity and the join type.
 */
public class Join {
    private final Relationship relationship;
    private final JoinType joinType;

    public Join(Relationship relationship, JoinType joinType) {
        this.relationship = relationship;
        this.joinType = joinType;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public JoinType getJoinType() {
        return joinType;
    }
}
