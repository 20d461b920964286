/*
 * Stores the materialization cache entries under the key pair of database name and node hash,
 * together with size, hit and miss, eviction and recreation statistics. A writer claims an entry
 * with startWrite, then ends with completeWrite or failWrite; other threads block in waitForWrite.
 * checkWriteHeartBeat tells whether a claimed write is still alive, and dropBackingTable removes
 * the table behind an entry.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.common.FlowEditSession;

import java.util.List;

/**
 * Where the cache entries of materialized nodes are kept (in memory, or in Redis shared by several
 * processes), keyed by the database the plan runs in and the node's hash, with the cache's
 * statistics. The write methods move an entry through its {@link CacheState}s.
 */
public interface MaterializationCache {
    CacheEntryImmutable get(String dbName, String hash);

    /**
     * This stores the given snapshot for the key pair.
     */
    void put(String dbName, String hash, CacheEntryImmutable cacheEntry);

    void remove(String dbName, String hash);

    /** Removes the entries of the session's database; a cache not split by database keeps them. */
    default void remove(FlowEditSession flowEditSession) {
    }

    long getCacheSize();

    void addCacheSize(long size);

    void incrementCacheMiss();

    void incrementCacheHit();

    void incrementCacheEvicted();

    void incrementCacheRecreated(String hash);

    /** Drops the table "tmp-&lt;hash&gt;" backing a full or failed entry and marks it DROPPED. */
    void dropBackingTable(String hash, FlowEditSession flowEditSession);

    /** Claims the fill of a not started or failed entry; false when another writer has it. */
    boolean startWrite(String dbName, String hash);

    /**
     * Ends a claimed write as failed; a failed entry can be claimed again by startWrite.
     */
    boolean failWrite(String dbName, String hash);

    /** Waits until the entry's writer completes or fails; true when the entry is full. */
    boolean waitForWrite(String dbName, String hash);

    /**
     * Ends a claimed write as full, with tableSize as the entry's size.
     */
    boolean completeWrite(String dbName, String hash, long tableSize);

    /**
     * Returns the entry to NOT_STARTED, so startWrite can claim it again.
     */
    void setNotStarted(String dbName, String hash);

    void setIsSampled(String dbName, String hash, boolean isSampled);

    /** Whether the writer of the entry is still alive. */
    boolean checkWriteHeartBeat(String dbName, String hash);

    void clear();

    List<CacheEntryImmutable> getValues();

    long getCacheEvicted();

    long getCacheRecreated();

    /**
     * Counts the evicted keys that are remembered when CachePolicy.isCacheEntryTombstoneEnabled is
     * true.
     */
    int getTombstoneCacheEntryKeySetSize();
}
