package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinedEntityBuilder extends EntityBuilder<JoinedEntityBuilder> {
    Entity baseEntity;
    List<Join> joins = new ArrayList<>();
    List<List<String>> fieldsIntroduced = new ArrayList<>();
    boolean nullComparesEqual;

    public JoinedEntityBuilder(String name, Entity baseEntity) {
        this.name = name;
        this.baseEntity = baseEntity;
    }

    /** A joined entity over the base entity with the given output fields and joins so far. */
    public JoinedEntityBuilder(String name, Map<String, ? extends LogicalField> fields, Entity baseEntity,
                               List<Join> joins, boolean nullComparesEqual, List<List<String>> fieldsIntroduced,
                               Long rowLimit, List<String> associatedNodeIds) {
        this(name, baseEntity);
        setFields(fields);
        this.joins = new ArrayList<>(joins);
        this.fieldsIntroduced = new ArrayList<>(fieldsIntroduced);
        this.nullComparesEqual = nullComparesEqual;
        setRowLimit(rowLimit);
        setAssociatedNodeIds(associatedNodeIds);
    }

    public JoinedEntityBuilder(JoinedEntity entity) {
        super(entity);
        this.baseEntity = entity.getBaseEntity();
        this.joins = new ArrayList<>(entity.getJoins());
        this.fieldsIntroduced = new ArrayList<>(entity.getFieldsIntroduced());
        this.nullComparesEqual = entity.getNullComparesEqual();
    }

    /** Adds a join and the names of the output fields it introduces. */
    public JoinedEntityBuilder addJoin(Join join, List<String> introduced) {
        joins.add(join);
        fieldsIntroduced.add(ImmutableList.copyOf(introduced));
        return this;
    }

    /**
     * Adds a join whose entity's fields all become output fields under their own names; the caller
     * makes sure none of them is already an output field. The node id is recorded on the entity.
     */
    public JoinedEntityBuilder addJoinAssumeNoNameCollisions(Join join, String nodeId) {
        Map<String, LogicalField> joinedFields = join.getRelationship().getRhs().getFields();
        joinedFields.forEach(this::addField);
        if (nodeId != null) {
            addAssociatedNodeId(nodeId);
        }
        return addJoin(join, new ArrayList<>(joinedFields.keySet()));
    }

    public JoinedEntityBuilder setBaseEntity(Entity baseEntity) {
        this.baseEntity = baseEntity;
        return this;
    }

    /** Replaces the joins one for one; the fields each introduces stay. */
    public JoinedEntityBuilder setJoins(List<Join> joins) {
        this.joins = new ArrayList<>(joins);
        return this;
    }

    public JoinedEntityBuilder setNullComparesEqual(boolean nullComparesEqual) {
        this.nullComparesEqual = nullComparesEqual;
        return this;
    }

    @Override
    public JoinedEntity build() {
        return new JoinedEntity(this);
    }
}
