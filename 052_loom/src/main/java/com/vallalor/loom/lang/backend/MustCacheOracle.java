/*
 * Checks, for an entity, the cache entries of the materialized entities it reads. A finder walks
 * the entity tree to list those materialized entities. Each one is then looked up in the session's
 * materialization cache by database name and hash. entityReadyToRunNow requires every entry to be
 * present and full, while isEntityCacheSampled looks for any sampled entry.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.cache.CacheEntryImmutable;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.backend.entityTransforms.MaterializedEntityFinder;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Tells from the materialization cache of the session whether an entity can be analysed at once,
 * because every materialized entity it reads is fully written in the cache, and whether those
 * cached results are samples.
 */
public final class MustCacheOracle {
    /**
     * Only static use.
     */
    private MustCacheOracle() {
    }

    /**
     * The entity paired with the hash of the cache entry it reads (the last materialized entity
     * found in it), when all the materialized entities it reads are full in the cache; null when
     * it reads none or one of them is not ready.
     */
    @Nullable
    public static ImmutablePair<Entity, String> entityReadyToRunNow(Entity entity,
                                                                    CachingMaterializationManager materializationManager,
                                                                    @Nullable FlowEditSession flowEditSession) {
        List<MaterializedEntity> materialized = findMaterializedEntities(entity);
        // An entity that reads no materialized entity is never reported ready.
        if (materialized.isEmpty()) {
            return null;
        }
        // One missing or partial entry is enough to return null, even if the others are full.
        for (MaterializedEntity materializedEntity : materialized) {
            CacheEntryImmutable entry = cacheEntry(materializedEntity, materializationManager, flowEditSession);
            if (entry == null || !entry.isFull()) {
                return null;
            }
        }
        // The returned hash is that of the last materialized entity in the finder's walk order,
        // not a combination of all of them.
        return ImmutablePair.of(entity, materialized.get(materialized.size() - 1).getHash());
    }

    /** True when a cache entry the entity reads holds only a sample of its rows. */
    public static boolean isEntityCacheSampled(Entity entity,
                                               CachingMaterializationManager materializationManager,
                                               @Nullable FlowEditSession flowEditSession) {
        // Missing entries are skipped here rather than failing the check; an entity reading no
        // materialized entity gives false.
        for (MaterializedEntity materializedEntity : findMaterializedEntities(entity)) {
            CacheEntryImmutable entry = cacheEntry(materializedEntity, materializationManager, flowEditSession);
            if (entry != null && entry.isSampled()) {
                return true;
            }
        }
        return false;
    }

    private static List<MaterializedEntity> findMaterializedEntities(Entity entity) {
        // A fresh finder per call, so results never carry over between entities.
        MaterializedEntityFinder finder = new MaterializedEntityFinder();
        EntityWalker.walkEntity(entity, finder);
        return finder.getMaterializedEntities();
    }

    @Nullable
    private static CacheEntryImmutable cacheEntry(MaterializedEntity materializedEntity,
                                                  CachingMaterializationManager materializationManager,
                                                  @Nullable FlowEditSession flowEditSession) {
        // Without a session the lookup uses a null database name, and the hash alone selects the
        // entry within that cache.
        String dbName = flowEditSession != null ? flowEditSession.getCurrentSessionDbName() : null;
        return materializationManager.getMaterializationCache().get(dbName, materializedEntity.getHash());
    }
}
