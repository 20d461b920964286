/*
 * Is one plan's handle on the materialization cache. The writer of a node calls
 * prepareNewCacheEntry, then startCacheWrite, then either completeCacheWrite or failCacheWrite.
 * Other plans call waitForCacheWrite or getCachedResult for the same CacheRequest. Calling release
 * when the plan is finished lets the cache reclaim what the operation held.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

/**
 * The use of the materialization cache by one compiled plan; released when the plan is done with
 * it, so the cache may clean up what nobody uses.
 */
public interface CacheOperation {
    /**
     * Call this once, after the plan's last cache call. The calls above go through the operation,
     * so the operation should not be used after release.
     */
    void release();

    String getOperationId();

    /** The database the plan runs in; its cache requests name it. */
    String getDbName();

    /**
     * Adds the entry a plan of this operation fills for the request's node (or resets the one there
     * to not started), so that its executor can claim the write.
     */
    CacheEntryImmutable prepareNewCacheEntry(CacheRequest request, LogicalModel logicalModel);

    /** Claims the fill of the request's entry; false when another writer has it. */
    boolean startCacheWrite(CacheRequest request);

    /** Waits for the entry's writer; true when the entry is then full. */
    boolean waitForCacheWrite(CacheRequest request);

    /**
     * Ends a write claimed by startCacheWrite and records the materialized table's size. The
     * outcome is returned as a boolean.
     */
    boolean completeCacheWrite(CacheRequest request, long tableSize);

    /**
     * Ends a claimed write as failed. Waiters in waitForCacheWrite then get false instead of a
     * full entry.
     */
    void failCacheWrite(CacheRequest request);

    /** The request's entry, or null. */
    CacheEntryImmutable getCachedResult(CacheRequest request);

    void setIsSampled(CacheRequest request, boolean isSampled);

    /** Removes the request's entry from the cache. */
    void removeEntry(CacheRequest request);

    EntityCache getEntityCache();
}
