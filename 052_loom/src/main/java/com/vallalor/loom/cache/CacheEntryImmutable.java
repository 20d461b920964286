/*
 * Holds a read-only copy of a cache entry's eight persisted fields. The cache hands this copy out,
 * and it is built either fresh for a hash or from a CacheEntry, whose own copy constructor turns
 * it back into a mutable entry. It has no latches, so a snapshot cannot be used to wait on or
 * signal a write. Its lastAddRefTime is what LruCachePolicy scores.
 */
package com.vallalor.loom.cache;

/**
 * A snapshot of a cache entry, handed out by the cache so callers cannot change its state.
 */
public class CacheEntryImmutable {
    private final String hash;
    private final CacheState cacheState;
    private final long approximateSize;
    private final long lastAddRefTime;
    private final long startFillTime;
    private final long elapsedFillTime;
    private final int numberOfWriteAttempts;
    private final boolean isSampled;

    /** A new, not started entry. */
    public CacheEntryImmutable(String hash) {
        this.hash = hash;
        this.cacheState = CacheState.NOT_STARTED;
        this.approximateSize = 0;
        // System.nanoTime() has an arbitrary origin, so only comparisons and differences between
        // entries created in the same process are meaningful. An older entry gets a smaller value
        // and is evicted first under the LRU policy.
        this.lastAddRefTime = System.nanoTime();
        this.startFillTime = 0;
        this.elapsedFillTime = 0;
        this.numberOfWriteAttempts = 0;
        this.isSampled = false;
    }

    /**
     * This freezes the entry's state at the moment of the call. Later setCacheState or size
     * changes on the CacheEntry do not show up here.
     */
    public CacheEntryImmutable(CacheEntry entry) {
        this.hash = entry.getHash();
        this.cacheState = entry.getCacheState();
        this.approximateSize = entry.getApproximateSize();
        this.lastAddRefTime = entry.getLastAddRefTime();
        this.startFillTime = entry.getStartFillTime();
        this.elapsedFillTime = entry.getElapsedFillTime();
        this.numberOfWriteAttempts = entry.getNumberOfWriteAttempts();
        this.isSampled = entry.isSampled();
    }

    public String getHash() {
        return hash;
    }

    public CacheState getCacheState() {
        return cacheState;
    }

    public boolean isNotStarted() {
        return cacheState == CacheState.NOT_STARTED;
    }

    public boolean isFull() {
        return cacheState == CacheState.FULL;
    }

    public long getApproximateSize() {
        return approximateSize;
    }

    public long getLastAddRefTime() {
        return lastAddRefTime;
    }

    public long getStartFillTime() {
        return startFillTime;
    }

    public long getElapsedFillTime() {
        return elapsedFillTime;
    }

    public int getNumberOfWriteAttempts() {
        return numberOfWriteAttempts;
    }

    public boolean isSampled() {
        return isSampled;
    }
}
