/*
 * Builds a JoinedEntity one join at a time. Each addJoin appends the join and, at the same time,
 * the list of output field names it introduces, so the two lists stay parallel. With the
 * one-argument constructor the field map starts from the base entity's fields, and it grows as
 * right-hand fields are merged in, with renamed or tagged fields wrapped as MappedField. The copy
 * constructor reopens a built entity with new mutable lists.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.lang.api.types.TypeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JoinedEntityBuilder extends EntityBuilder<JoinedEntityBuilder> {
    Entity baseEntity;
    List<Join> joins = new ArrayList<>();
    List<List<String>> fieldsIntroduced = new ArrayList<>();
    boolean nullComparesEqual;

    public JoinedEntityBuilder(String name, Entity baseEntity) {
        // Starts with no fields, unlike the one-argument constructor; the caller adds the base
        // fields if it wants them.
        this.name = name;
        this.baseEntity = baseEntity;
    }

    /** A joined entity over baseEntity, starting with its name and fields. */
    public JoinedEntityBuilder(Entity baseEntity) {
        this.name = baseEntity.getName();
        this.baseEntity = baseEntity;
        this.fields.putAll(baseEntity.getFields());
    }

    /** A joined entity over the base entity with the given output fields and joins so far. */
    public JoinedEntityBuilder(String name, Map<String, ? extends LogicalField> fields, Entity baseEntity,
                               List<Join> joins, boolean nullComparesEqual, List<List<String>> fieldsIntroduced,
                               Long rowLimit, Collection<String> associatedNodeIds) {
        // Runs the two-argument constructor first, then replaces the empty field map with a copy
        // of the given one.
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
        // The names are copied, so later changes to the caller's list do not alter the recorded
        // join.
        fieldsIntroduced.add(ImmutableList.copyOf(introduced));
        return this;
    }

    /**
     * Adds a join that brings in every field of its right-hand entity: under the name renames gives
     * it (e.g. "city" to "city 1" where the left side has a "city"), else its own. A renamed field,
     * and with shouldAddPreJoinNameTag every right field, is a MappedField that keeps the right
     * field it comes from. A right field the renames leave under a name the left side already has
     * is not added again. outputTypes (the join node's output from its frontend compile) are not
     * read: the renames carry the names that compile gave.
     */
    public JoinedEntityBuilder addJoin(Join join, String nodeId, TypeEnvironment outputTypes,
                                       Map<String, String> renames, boolean shouldAddPreJoinNameTag) {
        List<String> introduced = new ArrayList<>();
        for (Map.Entry<String, LogicalField> rightField : join.getRelationship().getRhs().getFields().entrySet()) {
            String rightName = rightField.getKey();
            String outputName = renames.getOrDefault(rightName, rightName);
            // Skipped only when the name is unchanged and is already an output field. For example,
            // with left fields id and city, right fields id, city and zip, and a rename of city to
            // "city 1": id is skipped, city is added as "city 1", zip is added as itself, and
            // introduced becomes ["city 1", "zip"].
            if (outputName.equals(rightName) && fields.containsKey(rightName)) {
                continue;
            }
            LogicalField field = rightField.getValue();
            if (!outputName.equals(rightName) || shouldAddPreJoinNameTag) {
                field = new MappedField(outputName, field);
            }
            // A renamed field whose new name is already an output field replaces that field in
            // place.
            fields.put(outputName, field);
            introduced.add(outputName);
        }
        addAssociatedNodeId(nodeId);
        return addJoin(join, introduced);
    }

    /**
     * Adds a join whose entity's fields all become output fields under their own names; the caller
     * makes sure none of them is already an output field. The node id is recorded on the entity.
     */
    public JoinedEntityBuilder addJoinAssumeNoNameCollisions(Join join, String nodeId) {
        Map<String, LogicalField> joinedFields = join.getRelationship().getRhs().getFields();
        // A name that is already present is replaced in place by the right-hand field, and is
        // still listed as introduced.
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
        // The pairing by position holds only if the new list has the same length as
        // fieldsIntroduced; nothing here checks that.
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
