/*
 * Forwards every CacheOperation call to the CachingMaterializationManager that created it, adding
 * only this operation's random id where the manager needs it. setIsSampled is the one call that
 * goes past the manager's own methods, straight to its materialization cache. release hands the
 * operation back to the manager through endOperation.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

import java.util.UUID;

/**
 * A plan's use of the {@link CachingMaterializationManager}; each call goes to the manager, and
 * {@link #release()} ends the operation there.
 */
class CacheOperationImpl implements CacheOperation {
    private final CachingMaterializationManager manager;
    private final String dbName;
    /**
     * A new random UUID per operation, so two operations never share an id. It is passed with
     * prepareNewCacheEntry so the manager can tell which operation prepared an entry.
     */
    private final String operationId = UUID.randomUUID().toString();

    CacheOperationImpl(CachingMaterializationManager manager, String dbName) {
        this.manager = manager;
        this.dbName = dbName;
    }

    @Override
    public void release() {
        // Each call reports to the manager again, so callers should release only once.
        manager.endOperation(this);
    }

    @Override
    public String getOperationId() {
        return operationId;
    }

    @Override
    public String getDbName() {
        return dbName;
    }

    @Override
    public CacheEntryImmutable prepareNewCacheEntry(CacheRequest request, LogicalModel logicalModel) {
        // This is the only forwarded call that adds the operation id.
        return manager.prepareNewCacheEntry(request, logicalModel, operationId);
    }

    @Override
    public boolean startCacheWrite(CacheRequest request) {
        return manager.startCacheWrite(request);
    }

    @Override
    public boolean waitForCacheWrite(CacheRequest request) {
        return manager.waitForCacheWrite(request);
    }

    @Override
    public boolean completeCacheWrite(CacheRequest request, long tableSize) {
        return manager.completeCacheWrite(request, tableSize);
    }

    @Override
    public void failCacheWrite(CacheRequest request) {
        manager.failCacheWrite(request);
    }

    @Override
    public CacheEntryImmutable getCachedResult(CacheRequest request) {
        return manager.getCachedResult(request);
    }

    @Override
    public void setIsSampled(CacheRequest request, boolean isSampled) {
        // This takes the database from the request, not from this operation's dbName, and goes
        // straight to the materialization cache.
        manager.getMaterializationCache().setIsSampled(request.getDbName(), request.getNodeHash(), isSampled);
    }

    @Override
    public void removeEntry(CacheRequest request) {
        manager.removeEntry(request);
    }

    @Override
    public EntityCache getEntityCache() {
        return manager.getEntityCache();
    }
}
