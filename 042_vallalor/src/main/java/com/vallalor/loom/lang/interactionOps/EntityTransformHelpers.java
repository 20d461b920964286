/*
 * Finds the row order an entity inherits by walking down its chain of calculated entities.
 */
package com.vallalor.loom.lang.interactionOps;

import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;

import java.util.List;

/** Reads back what the interaction operations put on an entity. */
public final class EntityTransformHelpers {
    private EntityTransformHelpers() {
    }

    /**
     * The row order of the entity: the sort of the nearest calculated entity that has one, looking
     * through the calculated entities it is made of; null when none orders the rows.
     */
    public static List<SortOrder> findOrder(Entity entity) {
        Entity current = entity;
        // For example, a filter entity over a sorted entity yields that sort. The walk ends at the
        // first entity that is not calculated.
        while (current instanceof CalculatedEntity) {
            CalculatedEntity calculated = (CalculatedEntity) current;
            if (!calculated.getSortOrder().isEmpty()) {
                return calculated.getSortOrder();
            }
            // An aggregation regroups the rows, so a sort below it is not taken as the entity's
            // order.
            if (calculated.getAggregation() != null) {
                return null;
            }
            current = calculated.getUnderlyingEntity();
        }
        return null;
    }
}
