/*
 * Walks the logical entity tree recursively and dispatches on the concrete entity class. For an
 * entity with inputs it first walks the inputs and compares each result by identity with the
 * original. Outside visit-only mode it builds a new entity through toBuilder only when some input
 * changed. It then passes the entity, rebuilt or not, to the listener's matching on-method and
 * returns that method's result to its caller, so replacements reach the root. Leaf kinds go
 * straight to the listener.
 */
package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityGeneratingEntity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks an entity tree depth first: the listener's shouldContinue sees an entity before its
 * inputs, its on-method after them. An entity whose inputs the listener replaced is rebuilt on the
 * new inputs; the walk returns the (possibly new) root.
 */
public final class EntityWalker {

    private EntityWalker() {
    }

    public static Entity walkEntity(Entity entity, EntityListenerBase listener) {
        // Uses rebuild mode, so replaced inputs produce new parent entities.
        return walkEntity(entity, listener, false);
    }

    /**
     * @param visitOnly when true, the listener only visits: entities are not rebuilt on replaced
     *                  inputs (as when collecting from the tree).
     */
    public static Entity walkEntity(Entity entity, EntityListenerBase listener, boolean visitOnly) {
        // A null entity, or one that shouldContinue rejects, is returned as given without an
        // on-method call, so the parent sees no change at that position.
        if (entity == null || !listener.shouldContinue(entity)) {
            return entity;
        }
        // The first matching instanceof wins, so the order of these tests decides which on-method
        // an entity gets when it matches more than one kind.
        if (entity instanceof CalculatedEntity calculatedEntity) {
            Entity input = walkEntity(calculatedEntity.getUnderlyingEntity(), listener, visitOnly);
            // Identity comparison. For example, a listener that turns physical leaf P into P2
            // under calculated entity C returns P2 here; since P2 != P, C is rebuilt as C2 on P2,
            // and onCalculatedEntity receives C2.
            if (!visitOnly && input != calculatedEntity.getUnderlyingEntity()) {
                calculatedEntity = calculatedEntity.toBuilder().setUnderlyingEntity(input).build();
            }
            return listener.onCalculatedEntity(calculatedEntity);
        }
        if (entity instanceof MaterializedEntity materializedEntity) {
            // The result is walked as the materialized entity's single input.
            Entity input = walkEntity(materializedEntity.getResult(), listener, visitOnly);
            if (!visitOnly && input != materializedEntity.getResult()) {
                materializedEntity = materializedEntity.toBuilder().setResult(input).build();
            }
            return listener.onMaterializedEntity(materializedEntity);
        }
        if (entity instanceof JoinedEntity joinedEntity) {
            // The base and then each join's right-hand side are walked in order; a changed base or
            // any changed right side marks the joined entity for rebuilding.
            boolean changed = false;
            Entity base = walkEntity(joinedEntity.getBaseEntity(), listener, visitOnly);
            changed |= base != joinedEntity.getBaseEntity();
            List<Join> joins = new ArrayList<>();
            for (Join join : joinedEntity.getJoins()) {
                Entity rhs = walkEntity(join.getRelationship().getRhs(), listener, visitOnly);
                if (rhs != join.getRelationship().getRhs()) {
                    changed = true;
                    // The new Join keeps the join type and takes a relationship rebuilt on the new
                    // right side. Unchanged joins go into the list as they are, so setJoins
                    // receives every join in its original order.
                    join = new Join(join.getRelationship().toBuilder().setRhs(rhs).build(), join.getJoinType());
                }
                joins.add(join);
            }
            if (!visitOnly && changed) {
                joinedEntity = joinedEntity.toBuilder().setBaseEntity(base).setJoins(joins).build();
            }
            return listener.onJoinedEntity(joinedEntity);
        }
        if (entity instanceof UnionEntity unionEntity) {
            boolean changed = false;
            // Walked inputs are collected in their original order, changed or not, so a rebuilt
            // union keeps each input in its position.
            List<Entity> inputs = new ArrayList<>();
            for (Entity input : unionEntity.getInputEntities()) {
                Entity walked = walkEntity(input, listener, visitOnly);
                changed |= walked != input;
                inputs.add(walked);
            }
            if (!visitOnly && changed) {
                unionEntity = unionEntity.toBuilder().setInputEntities(inputs).build();
            }
            return listener.onUnionEntity(unionEntity);
        }
        // Unpivot, pivot and remap follow the calculated-entity pattern with a single input, and
        // differ only in the getter and builder setter that name it.
        if (entity instanceof UnpivotEntity unpivotEntity) {
            Entity input = walkEntity(unpivotEntity.getUnderlyingEntity(), listener, visitOnly);
            if (!visitOnly && input != unpivotEntity.getUnderlyingEntity()) {
                unpivotEntity = unpivotEntity.toBuilder().setUnderlyingEntity(input).build();
            }
            return listener.onUnpivotEntity(unpivotEntity);
        }
        if (entity instanceof PivotEntity pivotEntity) {
            Entity input = walkEntity(pivotEntity.getUnderlyingEntity(), listener, visitOnly);
            if (!visitOnly && input != pivotEntity.getUnderlyingEntity()) {
                pivotEntity = pivotEntity.toBuilder().setUnderlyingEntity(input).build();
            }
            return listener.onPivotEntity(pivotEntity);
        }
        if (entity instanceof RemapEntity remapEntity) {
            Entity input = walkEntity(remapEntity.getInputEntity(), listener, visitOnly);
            if (!visitOnly && input != remapEntity.getInputEntity()) {
                remapEntity = remapEntity.toBuilder().setInputEntity(input).build();
            }
            return listener.onRemapEntity(remapEntity);
        }
        // Leaf kinds: no inputs are walked, and the listener alone decides the result.
        if (entity instanceof PhysicalEntity physicalEntity) {
            return listener.onPhysicalEntity(physicalEntity);
        }
        if (entity instanceof DataEntity dataEntity) {
            return listener.onDataEntity(dataEntity);
        }
        if (entity instanceof EntityGeneratingEntity entityGeneratingEntity) {
            return listener.onEntityGeneratingEntity(entityGeneratingEntity);
        }
        // An entity of a kind not matched above is returned as is: its inputs are not walked and
        // no listener method is called.
        return entity;
    }
}
