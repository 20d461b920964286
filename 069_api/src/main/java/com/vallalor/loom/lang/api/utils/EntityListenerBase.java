/*
 * Base class for the listeners EntityWalker calls. shouldContinue gates descent into an entity,
 * and each entity kind has its own on-method that returns the entity unchanged by default, so a
 * subclass overrides only the kinds it handles. When an on-method returns a different object, the
 * walker treats it as a replaced input of the parent; outside visit-only mode the parent is then
 * rebuilt on it.
 */
package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityGeneratingEntity;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PivotEntity;
import com.vallalor.loom.lang.api.logicalmodel.RemapEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntity;

/**
 * Listener of {@link EntityWalker}: each on-method gets an entity after its inputs were walked and
 * returns the entity to put in its place (by default the entity itself).
 */
public abstract class EntityListenerBase {

    /** Called before an entity's inputs are walked; false leaves the entity and its inputs unvisited. */
    public boolean shouldContinue(Entity entity) {
        // Returning false also skips the entity's own on-method: the walker returns the entity
        // unchanged.
        return true;
    }

    public Entity onCalculatedEntity(CalculatedEntity calculatedEntity) {
        return calculatedEntity;
    }

    public Entity onMaterializedEntity(MaterializedEntity materializedEntity) {
        return materializedEntity;
    }

    /**
     * The walker treats physical, data and entity-generating entities as leaves: their on-methods
     * run without any inputs being walked first.
     */
    public Entity onPhysicalEntity(PhysicalEntity physicalEntity) {
        return physicalEntity;
    }

    public Entity onJoinedEntity(JoinedEntity joinedEntity) {
        return joinedEntity;
    }

    public Entity onUnionEntity(UnionEntity unionEntity) {
        return unionEntity;
    }

    public Entity onUnpivotEntity(UnpivotEntity unpivotEntity) {
        return unpivotEntity;
    }

    public Entity onPivotEntity(PivotEntity pivotEntity) {
        return pivotEntity;
    }

    public Entity onRemapEntity(RemapEntity remapEntity) {
        return remapEntity;
    }

    public Entity onDataEntity(DataEntity dataEntity) {
        return dataEntity;
    }

    public Entity onEntityGeneratingEntity(EntityGeneratingEntity entityGeneratingEntity) {
        return entityGeneratingEntity;
    }
}
