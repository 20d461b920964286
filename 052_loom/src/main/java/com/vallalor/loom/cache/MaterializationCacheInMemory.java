package com.vallalor.loom.cache;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.loom.cache.policy.CachePolicy;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * In-memory implementation of the materialization cache. Keeps all cache entries in memory and
 * optionally evicts them on a timer according to the cache policy.
 */
public class MaterializationCacheInMemory implements MaterializationCache {
  private static final long MIN_IDLE_BEFORE_EVICTION_NANOS =
      Duration.ofMinutes(5).toNanos();
  private ConcurrentHashMap<String, CacheEntry> cache;
  private AtomicLong cacheSize;
  private CachePolicy policy;
  private Timer cacheEvictionTimer;
  private AtomicLong cacheMiss; // The number of cache misses.
  private AtomicLong cacheHit; // The number of cache hits.
  private AtomicLong cacheEvicted; // The number of evicted cache entries.
  private AtomicLong cacheRecreated; // The number of evicted entries that were recreated.
  /**
   * Grows by one key per eviction while tombstones are enabled. Keys leave only when recreated or
   * on clear().
   */
  private Set<String> tombstoneCacheEntryKeySet; // The hash set keep all evicted cached entry for statistics usage
  private StructuredLogger structuredLogger = StructuredLogger.getLogger(getClass());


  public MaterializationCacheInMemory(CachePolicy policy) {
    this.cacheSize = new AtomicLong(0);
    this.policy = policy;
    this.cache = new ConcurrentHashMap<>();
    this.cacheMiss = new AtomicLong(0);
    this.cacheHit = new AtomicLong(0);
    this.cacheEvicted = new AtomicLong(0);
    this.cacheRecreated = new AtomicLong(0);
    this.tombstoneCacheEntryKeySet = ConcurrentHashMap.newKeySet();
    if (policy.isCacheEvictionEnabled()) {
      // Daemon thread, so the eviction timer does not keep the JVM alive. With eviction disabled
      // no timer exists.
      this.cacheEvictionTimer = new Timer(policy.getCacheEvictionTimerName(), true);
      this.cacheEvictionTimer.schedule(
          new CacheEvictionTask(),
          policy.getScheduleDelay(),
          policy.getSchedulePeriod());
    }
  }

  @Override
  public CacheEntryImmutable get(String dbName, String hash) {
    CacheEntry cacheEntry = cache.get(hash);
    if (cacheEntry == null) {
      return null;
    }
    // This timestamp is what getEvictionCandidates compares against minIdleNanos, so each read
    // delays eviction of the entry.
    cacheEntry.setLastAddRefTime(System.nanoTime()); // Update LRU -- note there is small race window.
    return new CacheEntryImmutable(cacheEntry);
  }

  @Override
  public void put(String dbName, String hash, CacheEntryImmutable cacheEntry) {
    // Replaces any existing entry for the hash. dbName is ignored, so equal hashes from different
    // databases share one entry.
    cache.put(hash, new CacheEntry(cacheEntry));
  }

  @Override
  public void remove(String dbName, String hash) {
    cache.remove(hash);
  }

  @Override
  public long getCacheSize() {
    return cacheSize.get();
  }

  @Override
  public void addCacheSize(long size) {
    cacheSize.getAndAdd(size);
  }

  @Override
  public void incrementCacheMiss() {
    cacheMiss.incrementAndGet();
  }

  @Override
  public void incrementCacheHit() {
    cacheHit.incrementAndGet();
  }

  @Override
  public void incrementCacheEvicted() {
    cacheEvicted.incrementAndGet();
  }

  @Override
  public void incrementCacheRecreated(String hash) {
    // Only when the the tombstone set contains the current key can we recognize a recreated happens.
    if (policy.isCacheEntryTombstoneEnabled() &&
        tombstoneCacheEntryKeySet.contains(hash)) {
      cacheRecreated.incrementAndGet();
      // Remove the hash from tombstone set to mark it as active.
      tombstoneCacheEntryKeySet.remove(hash);
      LoomEmitter.getInstance().emit(
          LtEventType.CacheRecreated, null, null);
    }
  }

  @Override
  public void dropBackingTable(String hash, FlowEditSession flowEditSession) {
    dropBackingTable(hash, cache.get(hash), flowEditSession);
  }

  private void dropBackingTable(String hash, CacheEntry cacheEntry, FlowEditSession flowEditSession) {
    // Throws IllegalStateException for BEING_FILLED or DROPPED entries. The eviction task catches
    // that case and only logs it.
    Preconditions.checkState(
        cacheEntry.isFull() || cacheEntry.isFailed() || cacheEntry.isNotStarted());
    // NOT_STARTED entries pass the check but have no backing table, so nothing is dropped.
    if (cacheEntry.isFull() || cacheEntry.isFailed()) {
      String tableName = "tmp-" + hash;
      try {
        // The state is set to DROPPED before the native drop. If dropTable throws, the entry stays
        // DROPPED and the error is only logged, so the table may remain.
        cacheEntry.setCacheState(CacheState.DROPPED);
        NativeApiSingleton.getInstance()
            .dropTable(flowEditSession, "Extract", tableName);
      } catch (RuntimeException e) {
        structuredLogger.error(
            EventType.fromString("cache-entry-drop-failure"),
            StructuredLogAttributeMap.of(
                "entry-hash",
                this.hashCode(), "table", hash, "err", e));
      }
    }
  }

  private CacheEntry getLiveEntryOrThrow(String hash, String operation) {
    CacheEntry cacheEntry = cache.get(hash);
    if (cacheEntry == null) {
      // The entry has been pulled out of the cache, e.g. by a concurrent eviction while the
      // entry was still in use. Surface this as an IllegalStateException.
      structuredLogger.warn(
          EventType.fromString("cache-entry-missing"),
          StructuredLogAttributeMap.of(
              "msg", "Cache entry missing mid-operation; likely evicted while in use",
              "operation", operation, "hash", hash));
      throw new IllegalStateException(
          "Cache entry " + hash + " was unexpectedly missing during " + operation +
              "; likely evicted while in use.");
    }
    return cacheEntry;
  }

  // See interface and CacheEntry for more details. dbName is not used in this class because this is an "in memory" class.
  @Override
  public synchronized boolean startWrite(String dbName, String hash) {
    CacheEntry cacheEntry = getLiveEntryOrThrow(hash, "startWrite");
    Preconditions.checkState(!cacheEntry.isDropped(),
        "Start write expected table " + hash + " to not be dropped.");
    // Only NOT_STARTED or FAILED entries can begin a write. Any other state means another writer
    // owns the entry, and the caller gets false.
    if (!cacheEntry.isNotStarted() && !cacheEntry.isFailed()) {
      structuredLogger.debug(
          EventType.fromString("cache-entry-start-write"),
          StructuredLogAttributeMap
              .of("attempt",
                  cacheEntry.getNumberOfWriteAttempts(),
                  "entry-hash", this.hashCode(),
                  "table", hash));
      return false;
    }
    cacheEntry.incrementNumberOfWriteAttempts();
    // This latch is counted down exactly once, by completeWrite or failWrite, and waitForWrite
    // blocks on it.
    cacheEntry.setOutstandingWrites(new CountDownLatch(1));
    cacheEntry.setStartFillTime(System.nanoTime());
    cacheEntry.setCacheState(CacheState.BEING_FILLED);
    // Notify any observers.
    cacheEntry.getWriteStartsRemaining().countDown();
    return true;
  }

  // See interface and CacheEntry for more details. dbName is not used in this class because this is an "in memory" class.
  @Override
  public synchronized boolean failWrite(String dbName, String hash) {
    CacheEntry cacheEntry = getLiveEntryOrThrow(hash, "failWrite");
    Preconditions.checkState(cacheEntry.isBeingFilled(),
        String.format(
            "Fail write expected table %s to be being filled but was %s", hash,
            CacheState.getStateDescription(cacheEntry.getCacheState())));

    cacheEntry.setCacheState(CacheState.FAILED);

    // Reset the write-start latch so that the next write attempt can be observed.
    cacheEntry.setWriteStartsRemaining(new CountDownLatch(1));

    cacheEntry.getOutstandingWrites().countDown();
    return true;
  }

  // See interface and CacheEntry for more details. dbName is not used in this class because this is an "in memory" class.
  @Override
  public boolean waitForWrite(String dbName, String hash) {
    CacheEntry cacheEntry = getLiveEntryOrThrow(hash, "waitForWrite");
    // Not synchronized on purpose: startWrite, failWrite and completeWrite lock this instance, so
    // blocking here while holding that lock would keep completeWrite or failWrite from ever
    // releasing the latch.
    Preconditions.checkState(!cacheEntry.isNotStarted(),
        "Wait for write expected table " + hash +
            " is not not started but was " +
            CacheState.getStateDescription(cacheEntry.getCacheState()));

    // One interruption ends the wait early, and the result is then isFull() of the current state,
    // which is false while the write is still running.
    waitForCountDownLatch(cacheEntry.getOutstandingWrites());
    return cacheEntry.isFull();
  }

  // See interface and CacheEntry for more details. dbName is not used in this class because this is an "in memory" class.
  @Override
  public synchronized boolean completeWrite(String dbName, String hash, long tableSize) {
    CacheEntry cacheEntry = getLiveEntryOrThrow(hash, "completeWrite");
    Preconditions.checkState(cacheEntry.isBeingFilled(),
        "Complete write expected table " + hash +
            " is being filled but was " +
            CacheState.getStateDescription(cacheEntry.getCacheState()));
    // A count other than 1 means this write's latch was already released, so completing twice is
    // rejected.
    Preconditions.checkState(cacheEntry.getOutstandingWrites().getCount() == 1,
        "Complete write expected 1 write remaining on table " + hash);
    cacheEntry.setElapsedFillTime(System.nanoTime() - cacheEntry.getStartFillTime());
    cacheEntry.setApproximateSize(tableSize);
    cacheEntry.setCacheState(CacheState.FULL);
    cacheEntry.getOutstandingWrites().countDown();
    return true;
  }

  @Override
  public void setNotStarted(String dbName, String hash) {
    CacheEntry cacheEntry = cache.get(hash);
    // Unlike setIsSampled, this assumes the entry exists and fails with a NullPointerException
    // when it does not.
    cacheEntry.setCacheState(CacheState.NOT_STARTED);
  }

  @Override
  public void setIsSampled(String dbName, String hash, boolean isSampled) {
    // An absent hash is silently ignored.
    if (cache.containsKey(hash)) {
      CacheEntry cacheEntry = cache.get(hash);
      cacheEntry.setIsSampled(isSampled);
    }
  }

  @Override
  public boolean checkWriteHeartBeat(String dbName, String hash) {
    // Always alive for the in-memory cache.
    return true;
  }

  @Override
  @VisibleForTesting
  public void clear() {
    cacheMiss.set(0);
    cacheHit.set(0);
    cacheEvicted.set(0);
    cacheRecreated.set(0);
    cacheEvicted.set(0);
    cacheSize.set(0);
    this.tombstoneCacheEntryKeySet.clear();
    // The eviction timer keeps running after clear().
    cache.clear();
  }

  @Override
  @VisibleForTesting
  public List<CacheEntryImmutable> getValues() {
    return cache.values().stream().map(CacheEntryImmutable::new).collect(
        Collectors.toList());
  }

  @Override
  @VisibleForTesting
  public long getCacheEvicted() {
    return this.cacheEvicted.get();
  }

  @Override
  @VisibleForTesting
  public long getCacheRecreated() {
    return this.cacheRecreated.get();
  }

  @Override
  @VisibleForTesting
  public int getTombstoneCacheEntryKeySetSize() {
    return this.tombstoneCacheEntryKeySet.size();
  }

  private class EvictionCandidate {
    public CacheEntry entry;
    public String key;
    long score;

    EvictionCandidate(final CacheEntry entry, final String key, final long score) {
      this.entry = entry;
      this.key = key;
      this.score = score;
    }

    long getScore() {
      return score;
    }
  }

  private final class CacheEvictionTask extends TimerTask {
    private final StructuredLogger structuredLogger = StructuredLogger.getLogger(getClass());

    @Override
    public void run() {
      long currCacheSize = getCacheSize();
      long cacheSizeLimit = policy.getCacheSizeLimit();
      long minIdleNanos = getMinIdleBeforeEvictionNanos();

      structuredLogger.info(
          EventType.fromString("cache-eviction-task-begin"),
          StructuredLogAttributeMap.of(
              "curr-size", currCacheSize,
              "limit", cacheSizeLimit,
              "min-idle-ms", minIdleNanos / 1_000_000,
              "grace-period-enabled", minIdleNanos > 0
          )
      );

      // Check if minimal threshold exceeded.
      if (currCacheSize > cacheSizeLimit) {

        List<EvictionCandidate> evictionCandidates = getEvictionCandidates(minIdleNanos);

        // Sort the candidates by eviction score.
        evictionCandidates.sort(Comparator.comparing(EvictionCandidate::getScore));

        // Evict the top candidates.
        for (int i = 0; currCacheSize > cacheSizeLimit
            && i < evictionCandidates.size(); i++) {
          EvictionCandidate candidate = evictionCandidates.get(i);

          // First remove the entry so that it will not be returned by subsequent lookups.
          synchronized (MaterializationCacheInMemory.this) {
            if (!(candidate.entry.isFull() || candidate.entry.isFailed())
                || !cache.remove(candidate.key, candidate.entry)) {
              continue;
            }
          }
          try {
            // Delete the table.
            dropBackingTable(candidate.key, candidate.entry, null);
          } catch (IllegalStateException ex) {
            // State is expected when eviction is attempting to drop a cached entry that
            // Cannot be evicted e.g. when another execution that shares the same entry drops
            // The cached entry in the meantime.
            structuredLogger.warn(
                EventType.fromString("cache-eviction-failed"),
                StructuredLogAttributeMap.of(
                    "msg", "Cache entry is either in use or has been dropped",
                    "key", candidate.key));

          } catch (RuntimeException ex) {

            // Catch all remaining runtime exceptions to prevent the eviction task
            // From being cancelled by halting the Timer.
            structuredLogger.warn(EventType.fromString("cache-eviction-failed"),
                    StructuredLogAttributeMap.of(
                    "msg", "Failed to delete the cache entry backing table",
                    "err", ex, "key", candidate.key
                    ));
          }
          // cacheSize only changes through addCacheSize and here. put and remove leave it alone,
          // so callers must keep it in step.
          currCacheSize = cacheSize.addAndGet(-candidate.entry.getApproximateSize());
          cacheEvicted.incrementAndGet();
          if (policy.isCacheEntryTombstoneEnabled()) {
            tombstoneCacheEntryKeySet.add(candidate.key);
          }
          structuredLogger.info(EventType.fromString("cache-evicted"),
              StructuredLogAttributeMap.of("key", candidate.key));
          LoomEmitter.getInstance().emit(
              LtEventType.CacheEvicted, null, null);
        }
      }
      loggingCacheTelemetry();
    }
  }

  @VisibleForTesting
  long getMinIdleBeforeEvictionNanos() {
    // With the flag on, entries must be idle for 5 minutes (300,000,000,000 ns). With it off the
    // threshold is 0, so any entry not touched in this same nanosecond qualifies.
    return FeatureFlags.isFeatureFlagEnabled("prepCacheEvictionGracePeriodEnabled")
           ? MIN_IDLE_BEFORE_EVICTION_NANOS : 0L;
  }

  private List<EvictionCandidate> getEvictionCandidates(final long minIdleNanos) {
    // Prepare a collection of the eviction candidates.
    ConcurrentLinkedQueue<EvictionCandidate> evictionCandidates = new ConcurrentLinkedQueue<>();

    // Add in all candidates that can be safely considered -- i.e. they are likely not
    // Undergoing concurrent writes.
    cache.forEachKey(1, key -> {
      CacheEntry entry = cache.get(key);
      // Only FULL or FAILED entries qualify. Entries being filled, not started or dropped are
      // never evicted. An entry also has to be idle longer than minIdleNanos since its last get().
      if (entry != null &&
          (entry.isFull() || entry.isFailed()) &&
          System.nanoTime() - entry.getLastAddRefTime() > minIdleNanos) {
        evictionCandidates.add(
            new EvictionCandidate(
                entry,
                key,
                policy.calculateEvictionScore(new CacheEntryImmutable(entry))
            )
        );
      }
    });

    // The copy into a list makes the snapshot sortable.
    return new ArrayList<>(evictionCandidates);
  }

  /**
   * Helper method that waits on a CountDownLatch until it reaches zero. Waiting stops early once
   * the current thread has been interrupted.
   */
  private void waitForCountDownLatch(CountDownLatch countDownLatch) {
    // A single interruption is tolerated. Raising this would make the wait ignore more interrupts
    // before giving up.
    int interruptionsRemaining = 1;
    while (countDownLatch.getCount() > 0 && interruptionsRemaining > 0) {
      try {
        countDownLatch.await();
      } catch (InterruptedException e) {
        interruptionsRemaining--;
      }
    }
  }

  private void loggingCacheTelemetry() {

    if (policy.isCacheEntryTombstoneEnabled()) {
      // Include the recreated count when tombstones are tracked.
      structuredLogger.info(EventType.fromString("cache-manager-stats"),
          StructuredLogAttributeMap.of("hit", cacheHit.get(), "miss",
              cacheMiss.get(), "evicted", cacheEvicted.get(), "recreated",
              cacheRecreated.get()));
    } else {
      structuredLogger.info(EventType.fromString("cache-manager-stats"),
          StructuredLogAttributeMap.of("hit", cacheHit.get(), "miss",
              cacheMiss.get(), "evicted", cacheEvicted.get()));
    }
  }
}
