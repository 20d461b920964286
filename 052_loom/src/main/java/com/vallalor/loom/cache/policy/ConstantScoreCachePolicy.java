/*
 * A policy with eviction turned off. Every entry gets the constructor's score, the size limit is
 * Long.MAX_VALUE, and tombstones are off, so nothing is evicted or counted as recreated.
 */
package com.vallalor.loom.cache.policy;

import com.vallalor.loom.cache.CacheEntryImmutable;

/**
 * Gives every entry the same score and never evicts.
 */
public class ConstantScoreCachePolicy implements CachePolicy {
    private final long score;

    public ConstantScoreCachePolicy(long score) {
        this.score = score;
    }

    @Override
    public boolean isCacheEvictionEnabled() {
        // With eviction disabled, the timer values below are zeros. They mean no schedule, only
        // placeholders for the interface.
        return false;
    }

    @Override
    public String getCacheEvictionTimerName() {
        return "constant-score-cache-eviction";
    }

    @Override
    public long getScheduleDelay() {
        return 0;
    }

    @Override
    public long getSchedulePeriod() {
        return 0;
    }

    @Override
    public long getCacheSizeLimit() {
        // No long cache size can be above Long.MAX_VALUE, so this limit is never crossed.
        return Long.MAX_VALUE;
    }

    @Override
    public long calculateEvictionScore(CacheEntryImmutable cacheEntry) {
        // All entries tie, so no entry is preferred for eviction.
        return score;
    }

    @Override
    public boolean isCacheEntryTombstoneEnabled() {
        return false;
    }
}
