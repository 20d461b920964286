/*
 * Tells the in-memory cache's eviction timer whether to run, when and how often. It also gives the
 * size limit above which entries are evicted and the score that orders them, lowest first.
 */
package com.vallalor.loom.cache.policy;

import com.vallalor.loom.cache.CacheEntryImmutable;

/**
 * When the in-memory materialization cache evicts entries, and which first: entries with the
 * lowest score go first while the cache is over its size limit.
 */
public interface CachePolicy {
    boolean isCacheEvictionEnabled();

    String getCacheEvictionTimerName();

    /** Milliseconds before the first eviction run. */
    long getScheduleDelay();

    /** Milliseconds between eviction runs. */
    long getSchedulePeriod();

    /**
     * Entries are evicted while the cache size is above this limit.
     */
    long getCacheSizeLimit();

    /**
     * A lower score is evicted earlier; entries with equal scores have no order set here.
     */
    long calculateEvictionScore(CacheEntryImmutable cacheEntry);

    /** Whether evicted keys are remembered, to count entries that are built again. */
    boolean isCacheEntryTombstoneEnabled();
}
