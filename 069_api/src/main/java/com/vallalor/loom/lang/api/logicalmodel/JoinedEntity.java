/*
 * Freezes a JoinedEntityBuilder into an immutable entity. joins and fieldsIntroduced become
 * immutable lists whose positions match, so the i-th list of names belongs to the i-th join.
 * nullComparesEqual is only stored and carried here.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A base entity joined to the right-hand entities of its joins, one after the other. For each join,
 * fieldsIntroduced names the output fields the join adds.
 */
public class JoinedEntity extends Entity {
    private final Entity baseEntity;
    private final ImmutableList<Join> joins;
    /**
     * Parallel to joins: addJoin appends one entry to each list together.
     */
    private final ImmutableList<List<String>> fieldsIntroduced;
    private final boolean nullComparesEqual;

    JoinedEntity(JoinedEntityBuilder b) {
        super(b);
        this.baseEntity = b.baseEntity;
        this.joins = ImmutableList.copyOf(b.joins);
        this.fieldsIntroduced = ImmutableList.copyOf(b.fieldsIntroduced);
        this.nullComparesEqual = b.nullComparesEqual;
    }

    /** A builder for a joined entity over {@code baseEntity}: its name and fields, no joins yet. */
    public static JoinedEntityBuilder builder(Entity baseEntity) {
        // The base entity's fields become the first output fields, so later joins add their fields
        // after them.
        return new JoinedEntityBuilder(baseEntity);
    }

    @Override
    public JoinedEntityBuilder toBuilder() {
        return new JoinedEntityBuilder(this);
    }

    public Entity getBaseEntity() {
        return baseEntity;
    }

    public List<Join> getJoins() {
        return joins;
    }

    public List<List<String>> getFieldsIntroduced() {
        return fieldsIntroduced;
    }

    public boolean getNullComparesEqual() {
        return nullComparesEqual;
    }
}
