/*
 * Holds the mutable working form of a cache entry. It converts to and from CacheEntryImmutable
 * through the two copy constructors, which carry only the eight plain fields. Jackson reads and
 * writes those fields directly, because getters and setters are hidden from it. The two transient
 * latches are not part of that stored form, and every construction, including the no-argument one
 * used when reading JSON, starts with fresh latches from the field initializers. Callers move the
 * entry through CacheState with setCacheState and test it with the is... methods.
 */
package com.vallalor.loom.cache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.concurrent.CountDownLatch;

/**
 * One cache entry: the materialized table "tmp-&lt;hash&gt;" of a node and the state of its fill. Stored
 * as JSON (its fields) in the Redis cache; the latches only live in memory.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class CacheEntry {
    private String hash;
    /**
     * Starts as NOT_STARTED, which matches a fresh CacheEntryImmutable(hash).
     */
    private CacheState cacheState = CacheState.NOT_STARTED;
    private long approximateSize;
    /**
     * The new-entry constructor of CacheEntryImmutable fills this from System.nanoTime(), so it
     * only orders entries within one process. LruCachePolicy uses it as the eviction score.
     */
    private long lastAddRefTime;
    private long startFillTime;
    private long elapsedFillTime;
    /**
     * No setter changes this count. It only grows through incrementNumberOfWriteAttempts or
     * arrives already set when copied from a snapshot.
     */
    private int numberOfWriteAttempts;
    private boolean isSampled;
    // Released when the current write completes or fails.
    private transient CountDownLatch outstandingWrites = new CountDownLatch(0);
    // Released when a write starts.
    private transient CountDownLatch writeStartsRemaining = new CountDownLatch(1);

    public CacheEntry() {
    }

    /**
     * Only the persisted fields are copied. The latches come from the field initializers, so no
     * waiter carries over from the entry the snapshot was taken of.
     */
    public CacheEntry(CacheEntryImmutable entry) {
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

    public void setCacheState(CacheState cacheState) {
        this.cacheState = cacheState;
    }

    public boolean isNotStarted() {
        return cacheState == CacheState.NOT_STARTED;
    }

    public boolean isBeingFilled() {
        return cacheState == CacheState.BEING_FILLED;
    }

    public boolean isFull() {
        return cacheState == CacheState.FULL;
    }

    public boolean isFailed() {
        return cacheState == CacheState.FAILED;
    }

    public boolean isDropped() {
        return cacheState == CacheState.DROPPED;
    }

    public long getApproximateSize() {
        return approximateSize;
    }

    public void setApproximateSize(long approximateSize) {
        this.approximateSize = approximateSize;
    }

    public long getLastAddRefTime() {
        return lastAddRefTime;
    }

    public void setLastAddRefTime(long lastAddRefTime) {
        this.lastAddRefTime = lastAddRefTime;
    }

    public long getStartFillTime() {
        return startFillTime;
    }

    public void setStartFillTime(long startFillTime) {
        this.startFillTime = startFillTime;
    }

    public long getElapsedFillTime() {
        return elapsedFillTime;
    }

    public void setElapsedFillTime(long elapsedFillTime) {
        this.elapsedFillTime = elapsedFillTime;
    }

    public int getNumberOfWriteAttempts() {
        return numberOfWriteAttempts;
    }

    /**
     * The field is a plain int, and the only change is a single increment per call.
     */
    public void incrementNumberOfWriteAttempts() {
        numberOfWriteAttempts++;
    }

    public boolean isSampled() {
        return isSampled;
    }

    /**
     * The setter is named setIsSampled while the getter is isSampled. Jackson ignores both and
     * uses the field.
     */
    public void setIsSampled(boolean isSampled) {
        this.isSampled = isSampled;
    }

    public CountDownLatch getOutstandingWrites() {
        return outstandingWrites;
    }

    public void setOutstandingWrites(CountDownLatch outstandingWrites) {
        this.outstandingWrites = outstandingWrites;
    }

    public CountDownLatch getWriteStartsRemaining() {
        return writeStartsRemaining;
    }

    public void setWriteStartsRemaining(CountDownLatch writeStartsRemaining) {
        this.writeStartsRemaining = writeStartsRemaining;
    }
}
