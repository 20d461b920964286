/*
 * A least-recently-used policy. The score is the entry's lastAddRefTime, so the entry used longest
 * ago has the lowest score and is evicted first while the cache is above cacheSizeLimit. The timer
 * settings and both switches come from the constructor unchanged.
 */
package com.vallalor.loom.cache.policy;

import com.vallalor.loom.cache.CacheEntryImmutable;

/**
 * Evicts the least recently used entries first (their last use is the score) once the cache is
 * over its size limit.
 */
public class LruCachePolicy implements CachePolicy {
    private final long cacheSizeLimit;
    private final long scheduleDelay;
    private final long schedulePeriod;
    private final boolean cacheEvictionEnabled;
    private final boolean cacheEntryTombstoneEnabled;

    /**
     * scheduleDelay and schedulePeriod are milliseconds, as CachePolicy states. cacheSizeLimit
     * uses the unit of the entries' approximate sizes.
     */
    public LruCachePolicy(long cacheSizeLimit, long scheduleDelay, long schedulePeriod,
            boolean cacheEvictionEnabled, boolean cacheEntryTombstoneEnabled) {
        this.cacheSizeLimit = cacheSizeLimit;
        this.scheduleDelay = scheduleDelay;
        this.schedulePeriod = schedulePeriod;
        this.cacheEvictionEnabled = cacheEvictionEnabled;
        this.cacheEntryTombstoneEnabled = cacheEntryTombstoneEnabled;
    }

    @Override
    public boolean isCacheEvictionEnabled() {
        return cacheEvictionEnabled;
    }

    @Override
    public String getCacheEvictionTimerName() {
        return "lru-cache-eviction";
    }

    @Override
    public long getScheduleDelay() {
        return scheduleDelay;
    }

    @Override
    public long getSchedulePeriod() {
        return schedulePeriod;
    }

    @Override
    public long getCacheSizeLimit() {
        return cacheSizeLimit;
    }

    @Override
    public long calculateEvictionScore(CacheEntryImmutable cacheEntry) {
        // This is a System.nanoTime() reading for new entries, so an older use means a smaller
        // score. For example, times 100 and 250 mean the entry at 100 is evicted first.
        return cacheEntry.getLastAddRefTime();
    }

    @Override
    public boolean isCacheEntryTombstoneEnabled() {
        return cacheEntryTombstoneEnabled;
    }
}
