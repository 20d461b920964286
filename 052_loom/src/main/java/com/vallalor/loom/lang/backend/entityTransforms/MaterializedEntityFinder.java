/*
 * Gathers every materialized entity that an entity-tree walk reaches into one list, in the order
 * the walk reaches them, and leaves the tree unchanged. Read the list once the walk is over; the
 * getter returns the live list, not a copy.
 */
package com.vallalor.loom.lang.backend.entityTransforms;

import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity listener that collects the materialized entities of a tree, innermost first (the walk
 * visits inputs before the entity on top of them, so the last one is the outermost).
 */
public class MaterializedEntityFinder extends EntityListenerBase {
    private final List<MaterializedEntity> materializedEntities = new ArrayList<>();

    @Override
    public Entity onMaterializedEntity(MaterializedEntity materializedEntity) {
        materializedEntities.add(materializedEntity);
        return materializedEntity;
    }

    public List<MaterializedEntity> getMaterializedEntities() {
        return materializedEntities;
    }
}
