/*
 * Tracks materialization cache entries by database name and node hash, while a
 * MaterializationCache holds the entries, the total size and the hit, miss, evicted and recreated
 * counters. A write follows prepareNewCacheEntry, then startCacheWrite, then completeCacheWrite or
 * failCacheWrite, and other callers can use waitForCacheWrite; doneUsing then drops an entry that
 * was never written. beginOperation and endOperation keep a list of open operations. Most methods
 * that change state are synchronized on the manager, so they do not interleave. waitForCacheWrite,
 * hasWrittenEntry and the plain getters are not synchronized.
 */
package com.vallalor.loom.cache;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.loom.cache.policy.ConstantScoreCachePolicy;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps track of the temp dbs which are cache entries in the system.
 *
 */
public class CachingMaterializationManager implements MaterializationManager {

    /**
     * Set once in the constructor; every event is logged under a string EventType, with a hash or
     * an operation id as attributes.
     */
    private StructuredLogger structuredLogger;

    /**
     * Holds every entry, the running size total and the statistics; each method here reads and
     * changes cache state only through it.
     */
    private final MaterializationCache materializationCache;
    /**
     * Operations that have begun and not yet ended, guarded by the manager's lock; a plain
     * ArrayList, so it must only be touched inside synchronized methods.
     */
    private final List<CacheOperation> cacheOperations;
    private final EntityCache entityCache;
    private final TempDbProvider tempDbProvider;

    @VisibleForTesting
    public CachingMaterializationManager(TempDbProvider tempDbProvider) {
        // In-memory entry and entity caches, with a constant-score policy built from 0.
        this(tempDbProvider,
                new MaterializationCacheInMemory(new ConstantScoreCachePolicy(0L)),
                new EntityCacheInMemory());
    }

    /**
     * Creates a new instance of {@code CachingMaterializationManager} and registers
     * the given materialization cache with the {@code CacheFactory}.
     */
    public CachingMaterializationManager(TempDbProvider tempDbProvider, MaterializationCache materializationCache,
            EntityCache entityCache) {
        // The static CacheFactory receives this cache on every construction, before any field of
        // this manager is assigned.
        CacheFactory.setMaterializationCache(materializationCache);
        this.tempDbProvider = tempDbProvider;
        this.structuredLogger = StructuredLogger.getLogger(getClass());
        this.materializationCache = materializationCache;
        this.cacheOperations = new ArrayList<>();
        this.entityCache = entityCache;
    }

    /**
     * Clears the cache, deleting the backing tables of all cache entries.
     * Failures to delete a backing table are logged and ignored.
     * @return The number of cache entries remaining (always 0).
     */
    @VisibleForTesting
    public synchronized int clear() {
        // Open operations are forgotten too, so a later endOperation for an operation begun before
        // the clear fails its checkState.
        cacheOperations.clear();
        AtomicInteger numberOfEntriesRemaining = new AtomicInteger(0);

        materializationCache.getValues().forEach(e -> {
            try {
                // Drops each entry's table by hash with no session; a failure is logged and the
                // loop goes on to the next entry.
                materializationCache.dropBackingTable(e.getHash(), null);
            } catch (RuntimeException ex) {
                this.structuredLogger.warn(EventType.fromString("cache-manager-clear-failure"),
                                           StructuredLogAttributeMap.of("msg", "Failed to delete backing table of cache entry",
                                                                        "err", ex, "hash", e.getHash()));

            }
        });
        // Runs after every drop has been tried, so entries whose drop failed are removed as well.
        materializationCache.clear();

        return numberOfEntriesRemaining.get();
    }

    /**
     * Remove a cache entry, releasing its resources and deleting its backing table.
     * @throws RuntimeException if deleting the backing table failed.
     * @return true if a cache entry was removed, false otherwise.
     */
    public synchronized boolean removeCacheEntry(String flowHash, FlowEditSession flowEditSession) throws RuntimeException {
        boolean res = false;

        // Without a session the entry is looked up under a null database name.
        String currentSessionDbName = flowEditSession != null ? flowEditSession.getCurrentSessionDbName() : null;
        if (materializationCache.get(currentSessionDbName, flowHash) != null) {
            CacheEntryImmutable entry = materializationCache.get(currentSessionDbName, flowHash);
            try {
                // The table is dropped before the entry is removed, so if the drop throws and is
                // rethrown, the entry stays in the cache and the size total is unchanged.
                materializationCache.dropBackingTable(flowHash, flowEditSession);
            } catch (RuntimeException ex) {
                this.structuredLogger.warn(EventType.fromString("cache-manager-remove-entry-failure"),
                                           StructuredLogAttributeMap.of("msg", "Failed to delete backing table of cache entry",
                                                                        "hash", flowHash));
                throw ex;
            }

            materializationCache.remove(currentSessionDbName, flowHash);

            // Takes the entry's approximate size off the running total, keeping it equal to the
            // sum of the remaining entries; for example 1200 with a 300 entry removed leaves 900.
            materializationCache.addCacheSize(-entry.getApproximateSize());
            materializationCache.incrementCacheEvicted();

            res = true;
        } else {
            // A missing entry is only logged and reported as false; no exception is thrown.
            this.structuredLogger.error(EventType.fromString("cache-manager-remove-entry-failure"),
                                        StructuredLogAttributeMap.of("msg", "Cache entry does not exist",
                                                                     "hash", flowHash));
        }

        return res;
    }

    /**
     * Removes the request's entry from the cache (a plan drops its cached result this way), with
     * its size. The backing table is left to the cache's clean-up.
     */
    synchronized void removeEntry(CacheRequest cacheRequest) {
        // Unlike findEntry, this lookup counts no hit or miss, and an absent entry is ignored.
        CacheEntryImmutable entry = materializationCache.get(cacheRequest.getDbName(), cacheRequest.getNodeHash());
        if (entry != null) {
            materializationCache.remove(cacheRequest.getDbName(), cacheRequest.getNodeHash());
            materializationCache.addCacheSize(-entry.getApproximateSize());
            materializationCache.incrementCacheEvicted();
        }
    }

    /**
     * Gets the materialization cache used to store entries.
     */
    public MaterializationCache getMaterializationCache() {
        return materializationCache;
    }

    /**
     * Gets a list of cache entries that are in the cache.
     */
    @VisibleForTesting
    public List<CacheEntryImmutable> getCacheEntries() {
        return materializationCache.getValues();
    }

    @VisibleForTesting
    synchronized List<CacheOperation> getCacheOperations() {
        // Returns a copy, so the caller can iterate while other threads begin or end operations.
        return new ArrayList<>(cacheOperations);
    }

    @Override
    public synchronized CacheOperation beginOperation(String dbName) {
        // The operation keeps a reference to this manager and stays listed until endOperation
        // removes it.
        CacheOperation cacheOperation = new CacheOperationImpl(this, dbName);
        cacheOperations.add(cacheOperation);
        this.structuredLogger.debug(EventType.fromString("cache-manager-operation-begin"),
                                    StructuredLogAttributeMap.of("id", cacheOperation.getOperationId()));
        return cacheOperation;
    }

    synchronized void endOperation(CacheOperation cacheOperation) {
        // Throws IllegalStateException for an operation that was never begun here, was already
        // ended, or was dropped by clear.
        Preconditions.checkState(cacheOperations.contains(cacheOperation));
        this.structuredLogger.debug(EventType.fromString("cache-manager-operation-end"),
                                    StructuredLogAttributeMap.of("id", cacheOperation.getOperationId()));
        cacheOperations.remove(cacheOperation);
    }

    synchronized boolean startCacheWrite(CacheRequest cacheRequest) {
        Preconditions.checkNotNull(cacheRequest);

        // The lookup counts as a hit or miss, so write calls also move the hit and miss
        // statistics.
        CacheEntryImmutable inUseEntry = findEntry(cacheRequest);
        checkEntryPresent(cacheRequest, inUseEntry, "startCacheWrite");


        // The cache decides whether this caller may write; the answer is only logged and returned,
        // and no state changes here on refusal.
        boolean result = materializationCache.startWrite(cacheRequest.getDbName(), cacheRequest.getNodeHash());
        if (result) {
            this.structuredLogger.debug(EventType.fromString("cache-manager-write-granted"),
                                        StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash()));
        } else {
            this.structuredLogger.debug(EventType.fromString("cache-manager-write-refused"),
                                        StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash()));
        }

        return result;
    }

    synchronized boolean completeCacheWrite(CacheRequest cacheRequest, long tableSize) {
        Preconditions.checkNotNull(cacheRequest);

        CacheEntryImmutable inUseEntry = findEntry(cacheRequest);
        checkEntryPresent(cacheRequest, inUseEntry, "completeCacheWrite");

        // A failed completion leaves the size total untouched and returns false.
        boolean success = materializationCache.completeWrite(cacheRequest.getDbName(),
                                                             cacheRequest.getNodeHash(),
                                                             tableSize);
        if (!success) {
            return false;
        }

        // Only account for the table size once the write has been finalized.
        materializationCache.addCacheSize(tableSize);

        return success;
    }

    /**
     * Indicates that {@code  cacheRequest} has failed to fully write to the backing table.
     *
     * @throws IllegalStateException  if no cache entry exists for {@code cacheRequest}
     */
    synchronized void failCacheWrite(CacheRequest cacheRequest) {
        Preconditions.checkNotNull(cacheRequest);
        CacheEntryImmutable inUseEntry = findEntry(cacheRequest);
        checkEntryPresent(cacheRequest, inUseEntry, "failCacheWrite");

        materializationCache.failWrite(cacheRequest.getDbName(), cacheRequest.getNodeHash());
    }

    /**
     * Not synchronized, so any waiting inside waitForWrite happens without holding this manager's
     * lock, and other callers can still start, complete or fail writes meanwhile.
     */
    boolean waitForCacheWrite(CacheRequest cacheRequest) {

        this.structuredLogger.debug(EventType.fromString("cache-manager-write-wait"),
                                    StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash()));
        Preconditions.checkNotNull(cacheRequest);
        CacheEntryImmutable cacheEntryImmutable = findEntry(cacheRequest);
        checkEntryPresent(cacheRequest, cacheEntryImmutable, "waitForCacheWrite");
        return materializationCache.waitForWrite(cacheRequest.getDbName(), cacheRequest.getNodeHash());
    }

    /**
     * Logs a warning and then throws IllegalStateException naming the operation and hash, so a
     * write step on an evicted entry fails instead of going on.
     */
    private void checkEntryPresent(CacheRequest cacheRequest, CacheEntryImmutable inUseEntry, String operation) {
        if (inUseEntry == null) {
            this.structuredLogger.warn(EventType.fromString("cache-manager-entry-missing"),
                                       StructuredLogAttributeMap.of(
                    "msg", "Cache entry was unexpectedly missing; likely evicted while in use",
                    "operation", operation,
                    "hash", cacheRequest.getNodeHash()));
            throw new IllegalStateException("Cache entry " + cacheRequest.getNodeHash() +
                    " was unexpectedly missing during " + operation + "; likely evicted while in use.");
        }
    }

    /**
     * Every lookup through here is counted as a hit or a miss, including the lookups made by the
     * write steps, hasWrittenEntry, doneUsing and prepareNewCacheEntry.
     */
    private CacheEntryImmutable findEntry(CacheRequest cacheRequest) {
        CacheEntryImmutable res = materializationCache.get(cacheRequest.getDbName(), cacheRequest.getNodeHash());
        if (res == null) {
            materializationCache.incrementCacheMiss();
        } else {
            materializationCache.incrementCacheHit();
        }

        return res;
    }

    @Override
    public boolean hasWrittenEntry(CacheRequest request) {
        CacheEntryImmutable entry = findEntry(request);
        // True only for an entry that exists and reports itself full; a missing entry or one still
        // being written gives false.
        return entry != null && entry.isFull();
    }

    /**
     * Returns the cache entry for the incoming {@code cacheRequest} if it exists; returns null otherwise.
     */
    public synchronized CacheEntryImmutable getCachedResult(CacheRequest cacheRequest) {

        this.structuredLogger.debug(EventType.fromString("cache-manager-get-cache"),
                                    StructuredLogAttributeMap.of("NodeHash", cacheRequest.getNodeHash()));
        CacheEntryImmutable cacheEntryImmutable = materializationCache.get(cacheRequest.getDbName(),
                                                                           cacheRequest.getNodeHash());
        if (cacheEntryImmutable == null) {
            this.structuredLogger.debug(EventType.fromString("cache-manager-cache-miss"),
                                        StructuredLogAttributeMap.of("reason", "No cache entry",
                                                                     "hash", cacheRequest.getNodeHash()));
            materializationCache.incrementCacheMiss();
            return null;
        }

        // A missing backing table surfaces as an IllegalStateException and is
        // treated as a cache miss.
        try {
            // An entry in DROPPED state trips the check, and the catch below turns it into a miss
            // that returns null while the entry stays in the cache.
            Preconditions.checkState(cacheEntryImmutable.getCacheState() != CacheState.DROPPED);
        } catch (IllegalStateException ex) {
            this.structuredLogger.debug(EventType.fromString("cache-manager-cache-miss"),
                                        StructuredLogAttributeMap.of("reason", "No backing table",
                                                                     "hash", cacheRequest.getNodeHash()));
            materializationCache.incrementCacheMiss();
            return null;
        }
        this.structuredLogger.debug(EventType.fromString("cache-manager-cache-hit"),
                                    StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash()));
        materializationCache.incrementCacheHit();
        return cacheEntryImmutable;
    }


    /**
     * Indicates that the {@code  cacheRequest} is done using its associated cache entry.
     * <p>
     * An entry that was never written to (not started and with size 0) is removed from the cache.
     */
    public synchronized void doneUsing(CacheRequest cacheRequest) {
        Preconditions.checkNotNull(cacheRequest);

        CacheEntryImmutable cacheEntryImmutable = findEntry(cacheRequest);
        if (cacheEntryImmutable == null) {
            return;
        }

        // Only an entry that is not started and has size 0 is removed, so the size total needs no
        // change; the evicted counter is not raised.
        if (cacheEntryImmutable.isNotStarted() && cacheEntryImmutable.getApproximateSize() == 0) {
            materializationCache.remove(cacheRequest.getDbName(), cacheRequest.getNodeHash());
            this.structuredLogger.debug(EventType.fromString("cache-manager-done-using"),
                                        StructuredLogAttributeMap.of(
                    "msg", "Non-materialized cache entry is removed",
                    "hash", cacheRequest.getNodeHash()));
        }
    }

    /**
     * Adds a new cache entry for {@code cacheRequest} and returns it.
     * <p>
     * If an entry already exists, it is reset to not started and returned instead.
     *
     * @param logicalModel The flow to associate the new entry with.
     * @param cacheOperationId The id of the operation, of which this cache entry is part of.
     */
    public synchronized CacheEntryImmutable prepareNewCacheEntry(
            CacheRequest cacheRequest, LogicalModel logicalModel, String cacheOperationId) {
        Preconditions.checkNotNull(logicalModel);
        Preconditions.checkNotNull(cacheRequest);

        CacheEntryImmutable cacheEntryImmutable = findEntry(cacheRequest);
        if (cacheEntryImmutable != null) {
            this.structuredLogger.debug(EventType.fromString("cache-manager-entry-already-exists"),
                                        StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash()));

            // A reused entry is reset to not started under the same key, and the recreated counter
            // is not raised for it.
            materializationCache.setNotStarted(cacheRequest.getDbName(), cacheRequest.getNodeHash());
            return cacheEntryImmutable;
        }

        this.structuredLogger.debug(EventType.fromString("cache-manager-new-entry"),
                                    StructuredLogAttributeMap.of("hash", cacheRequest.getNodeHash(),
                                                                 "id", cacheOperationId));


        // A new entry is built from the node hash alone and stored under the request's database
        // name and hash.
        cacheEntryImmutable = new CacheEntryImmutable(cacheRequest.getNodeHash());
        materializationCache.put(cacheRequest.getDbName(), cacheRequest.getNodeHash(), cacheEntryImmutable);

        // Counts a recreation only for entries created here, passing the hash to the cache.
        materializationCache.incrementCacheRecreated(cacheRequest.getNodeHash());

        return cacheEntryImmutable;
    }

    /**
     * Gets the size of the cache.
     */
    public long getCacheSize() {
        // Not synchronized; the value comes straight from the cache and may change while a write
        // completes or an entry is removed.
        return materializationCache.getCacheSize();
    }

    public EntityCache getEntityCache() {
        return entityCache;
    }

    public TempDbProvider getTempDbProvider() {
        return tempDbProvider;
    }

    @VisibleForTesting
    long getCacheEvicted() {
        return materializationCache.getCacheEvicted();
    }

    @VisibleForTesting
    long getCacheRecreated() {
        return materializationCache.getCacheRecreated();
    }

    @VisibleForTesting
    int getTombstoneCacheEntryKeySetSize() {
        return materializationCache.getTombstoneCacheEntryKeySetSize();
    }
}
