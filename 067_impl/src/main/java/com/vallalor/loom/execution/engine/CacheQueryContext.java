/*
 * Names an already materialized entity and how far to read it. A non-null high-water mark bounds
 * the rows read; null means every row. Both values are fixed at construction.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.lang.api.logicalmodel.Entity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An analysis of an entity that is already materialized, read up to a high-water mark (null: all
 * rows).
 */
public class CacheQueryContext {
    private final Entity entity;
    private final Long highWaterMark;

    /**
     * The entity is marked non-null, but the constructor does not check it.
     */
    public CacheQueryContext(@Nonnull Entity entity, @Nullable Long highWaterMark) {
        this.entity = entity;
        this.highWaterMark = highWaterMark;
    }

    @Nonnull
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public Long getHighWaterMark() {
        return highWaterMark;
    }
}
