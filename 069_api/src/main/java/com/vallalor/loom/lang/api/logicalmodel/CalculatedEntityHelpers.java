/*
 * Chooses between editing a calculated entity and wrapping a plain one, so build on the returned
 * builder always yields a CalculatedEntity.
 */
package com.vallalor.loom.lang.api.logicalmodel;

public final class CalculatedEntityHelpers {
    private CalculatedEntityHelpers() {
    }

    /**
     * A builder for the entity itself when it is a calculated entity, else for a new calculated
     * entity over it.
     */
    public static CalculatedEntityBuilder toCalculatedEntityBuilder(Entity entity) {
        if (entity instanceof CalculatedEntity) {
            return ((CalculatedEntity) entity).toBuilder();
        }
        return new CalculatedEntityBuilder(entity);
    }
}
