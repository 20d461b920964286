/*
 * Keeps materialization cache entries in Redis: each database name gets one hash, whose fields are
 * entry hashes and whose values are entries serialized as JSON. State changes (startWrite,
 * failWrite, completeWrite, dropBackingTable) use optimistic locking. They watch a per-entry lock
 * key, read the entry, then rewrite the lock key and store the new state inside one MULTI
 * transaction; a null exec result means another connection touched the lock key, and the change is
 * abandoned. A process that wins startWrite registers the entry's heartbeat key, which a Timer
 * task keeps stamping. Waiters poll the entry and its heartbeat, and mark the write FAILED once
 * the heartbeat stops moving for too many polls.
 */
package com.vallalor.loom.cache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Transaction;

public class MaterializationCacheInRedis implements MaterializationCache {

    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(EntityCacheInRedis.class);
    /**
     * With "*" this pattern also matches the lock and heartbeat keys, because they share the
     * "pwa.cache." prefix; clear and getValues depend on that.
     */
    private static final String CACHE_KEY_TEMPLATE = "pwa.cache.%s";
    /**
     * The value stored under this key is always empty; only writes to it matter, because every
     * watched transition rewrites it and so aborts any other connection watching the same key.
     */
    private static final String CACHE_LOCK_KEY_TEMPLATE = "pwa.cache.lock.%s-%s";
    private static final String CACHE_SIZE_KEY = "pwa.cacheSize";
    private static final String CACHE_HIT_KEY = "pwa.cacheHit";
    private static final String CACHE_MISS_KEY = "pwa.cacheMiss";
    /**
     * Holds the writer's last wall-clock time in epoch milliseconds as a decimal string;
     * waitForWrite compares successive values, and checkWriteHeartBeat compares one value against
     * now.
     */
    private static final String CACHE_HEARTBEAT_TEMPLATE = "pwa.cache.heartBeat.%s-%s";

    /**
     * Staleness beyond this is only logged by checkWriteHeartBeat; the true/false result depends
     * on heartBeatExpirationInMs instead.
     */
    private static final long TEN_SECONDS_IN_MS = 10 * 1000;
    /**
     * TTL of a lock key, so a key rewritten by a crashed process does not linger.
     */
    private static final int ONE_MINUTE_SECONDS = 60;

    // Map of heartbeat key -> hash for entries that are in the writing state.
    private ConcurrentHashMap<String, String> heartBeatHashSet;
    private final JedisPoolWithLogging jedisPool;
    private final int redisDatabase;
    /**
     * How many consecutive polls in waitForWrite may see an unchanged heartbeat before the write
     * is declared failed.
     */
    private final int heartBeatRetry;
    private final int heartBeatIntervalInMs;
    /**
     * Milliseconds a heartbeat may age before checkWriteHeartBeat reports the writer as dead.
     */
    private final int heartBeatExpirationInMs;

    /**
     * Refreshes the heartbeat of every entry this process is currently filling, so that waiters in
     * other processes can tell the writer is alive. A failed refresh is logged, so it does not
     * cancel the Timer.
     */
    private class HeartBeatRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Iteration over a ConcurrentHashMap tolerates startWrite adding and completeWrite or
            // failWrite removing keys during the loop; each key is stamped over its own pooled
            // connection.
            heartBeatHashSet.entrySet().forEach(entry -> {
                try (JedisWithLogging jedis = jedisPool.getResource()) {
                    jedis.select(redisDatabase);
                    jedis.set(
                        entry.getKey(),
                        String.valueOf(System.currentTimeMillis()));
                } catch (RuntimeException e) {
                    structuredLogger.error(EventType.fromString("cache-heart-beat"), "Failed to refresh heartbeat", e);
                }
            });
        }
    }

    /**
     * heartBeatExpiration is in milliseconds; heartBeatIntervalInMs serves both as the Timer
     * period and as the waitForWrite poll sleep.
     */
    public MaterializationCacheInRedis(JedisPoolWithLogging jedisPool, int redisDatabase, int heartBeatIntervalInMs, int heartBeatRetry, int heartBeatExpiration) {
        heartBeatHashSet = new ConcurrentHashMap<String, String>();
        this.jedisPool = jedisPool;
        this.redisDatabase = redisDatabase;

        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // Reset metrics on server start
            jedis.set(CACHE_SIZE_KEY, "0");
            jedis.set(CACHE_HIT_KEY, "0");
            jedis.set(CACHE_MISS_KEY, "0");
        }

        // The Timer is created only after these fields are set and the counter reset has
        // succeeded; it fires at once (delay 0) and then every heartBeatIntervalInMs on its own
        // thread, one Timer per instance.
        this.heartBeatIntervalInMs = heartBeatIntervalInMs;
        this.heartBeatRetry = heartBeatRetry;
        this.heartBeatExpirationInMs = heartBeatExpiration;
        (new Timer()).scheduleAtFixedRate(
            new HeartBeatRefreshTask(), 0, heartBeatIntervalInMs);
    }

    @Override
    public CacheEntryImmutable get(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // A missing field yields null rather than an exception, unlike the write-protocol
            // methods that use getLiveEntryOrThrow.
            String cacheString = jedis.hget(getKey(dbName), hash);
            if (cacheString == null) {
                return null;
            }
            return new CacheEntryImmutable(deserializeCacheEntry(cacheString));
        }
    }

    @Override
    public void put(String dbName, String hash, CacheEntryImmutable cacheEntryImmutable) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            // The field is overwritten whatever its current state, and the lock key is not
            // touched, so this write does not abort watched transitions running on other
            // connections.
            jedis.select(redisDatabase);
            // There are two indirections with the key here. We want to
            // use hkeys to get out the list of all the cache entry hashes
            // for the session.
            jedis.hset(getKey(dbName), hash, serializeCacheEntry(new CacheEntry(cacheEntryImmutable)));
        }
    }

    @Override
    public void remove(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.hdel(getKey(dbName), hash);
        }
    }

    @Override
    public void remove(FlowEditSession flowEditSession) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // Deleting the whole hash drops every entry for that session at once; lock and
            // heartbeat keys are separate strings and stay until they expire or clear runs.
            jedis.del(getKey(flowEditSession.getCurrentSessionDbName()));
        }
    }

    @Override
    public long getCacheSize() {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // Long.parseLong throws NumberFormatException if the size key is absent, for instance
            // after it was deleted outside this class.
            return Long.parseLong(jedis.get(CACHE_SIZE_KEY));
        }
    }

    @Override
    public void addCacheSize(long size) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // INCRBY is atomic on the server, so concurrent processes never lose updates; a
            // negative size shrinks the total.
            jedis.incrBy(CACHE_SIZE_KEY, size);
        }
    }

    @Override
    public void incrementCacheMiss() {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.incr(CACHE_MISS_KEY);
        }
    }

    @Override
    public void incrementCacheHit() {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.incr(CACHE_HIT_KEY);
        }
    }

    /**
     * Evictions and recreations are not tracked here, which is why getCacheEvicted and
     * getCacheRecreated return 0.
     */
    @Override
    public void incrementCacheEvicted() {}

    @Override
    public void incrementCacheRecreated(String hash) {
    }

    @Override
    public void dropBackingTable(String hash, FlowEditSession flowEditSession) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            CacheEntry cache = deserializeCacheEntry(jedis.hget(getKey(flowEditSession.getCurrentSessionDbName()), hash));
            CacheState state = cache.getCacheState();
            // BEING_FILLED and DROPPED entries fail this check with IllegalStateException, so an
            // entry still being written is never dropped here.
            Preconditions.checkState(state.equals(CacheState.FULL)
                    || state.equals(CacheState.FAILED) || state.equals(CacheState.NOT_STARTED),
                    "checkState failed in dropBackingTable state: {}" + CacheState.getStateDescription(state));

            // If not exist in the DB cache then do nothing.
            if (!state.equals(CacheState.NOT_STARTED)) {
                try {
                    // All write operations must be in a transaction after watch command.
                    String lockKey = getLockKey(flowEditSession.getCurrentSessionDbName(), hash);
                    jedis.watch(lockKey);
                    Transaction transaction = jedis.multi();

                    // Set the key expire time in a minute to avoid dead lock upon crashes.
                    transaction.set(lockKey, "");
                    // Rewriting the lock key inside the transaction aborts any other connection
                    // that is watching it, such as a concurrent startWrite on the same entry.
                    transaction.expire(lockKey, ONE_MINUTE_SECONDS);

                    // Set the state to dropped and drop the table.
                    cache.setCacheState(CacheState.DROPPED);
                    transaction.hset(
                        getKey(flowEditSession.getCurrentSessionDbName()),
                        hash,
                        serializeCacheEntry(cache));

                    // Execute the transaction before running the drop command.
                    if (transaction.exec() != null) {
                        // The table named "tmp-" plus the hash is dropped only after DROPPED has
                        // been committed; a null exec leaves both the entry and the table
                        // unchanged.
                        NativeApiSingleton.getInstance().dropTable(flowEditSession, "Extract", "tmp-" + hash);
                    }
                } catch (RuntimeException e) {
                    // Any RuntimeException, including one thrown by dropTable after the state was
                    // already stored as DROPPED, is logged and not rethrown.
                    structuredLogger.error(
                        EventType.fromString("cache-entry-drop-failure"),
                        StructuredLogAttributeMap.of(
                        "entry-hash",
                        this.hashCode(),
                        "table",
                        hash,
                        "err",
                        e));
                }
            }
        }
    }

    @Override
    public boolean startWrite(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // The lock key is watched before the entry is read, so any transition committed by
            // another connection between the read and exec makes exec return null. Example: two
            // processes both read NOT_STARTED; the first exec rewrites the lock key, and the
            // second exec returns null, so only one becomes the writer.
            String lockKey = getLockKey(dbName, hash);
            // Set the key to be watched. If lockKey has been updated by another connection,
            // the exec command will return null.
            jedis.watch(lockKey);

            CacheEntry cache = getLiveEntryOrThrow(jedis, dbName, hash, "startWrite");
            CacheState state = cache.getCacheState();
            // Only NOT_STARTED or FAILED entries can be claimed, so a failed fill can be retried;
            // BEING_FILLED, FULL and DROPPED return false.
            if (!state.equals(CacheState.NOT_STARTED) && !state.equals(CacheState.FAILED)) {
                return false;
            }

            // All write operations must be in a transaction after watch command.
            Transaction transaction = jedis.multi();
            // Set the key expire time in a minute to avoid dead lock upon crashes.
            transaction.set(lockKey, "");
            transaction.expire(lockKey, ONE_MINUTE_SECONDS);
            cache.setCacheState(CacheState.BEING_FILLED);
            // nanoTime is recorded so completeWrite can compute the fill duration.
            cache.setStartFillTime(System.nanoTime());
            transaction.hset(getKey(dbName), hash, serializeCacheEntry(cache));
            // Initalize heartbeat.
            transaction.set(getHeartbeatKey(dbName, hash), String.valueOf(System.currentTimeMillis()));
            if (transaction.exec() != null) {
                // Registration happens only after a successful exec, so the refresh task stamps
                // only entries this process actually owns.
                heartBeatHashSet.put(getHeartbeatKey(dbName, hash), hash);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean failWrite(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String lockKey = getLockKey(dbName, hash);
            // Set the key to be watched. If lockKey has been updated by another connection,
            // the exec command will return null.
            jedis.watch(lockKey);

            CacheEntry cache = getLiveEntryOrThrow(jedis, dbName, hash, "failWrite");
            CacheState state = cache.getCacheState();
            // Only an entry that is being filled can fail; any other state, including one already
            // failed by a waiter, returns false.
            if (!state.equals(CacheState.BEING_FILLED)) {
                return false;
            }

            // All write operations must be in a transaction after watch command.
            Transaction transaction = jedis.multi();
            // Set the key expire time in a minute to avoid dead lock upon crashes.
            transaction.set(lockKey, "");
            transaction.expire(lockKey, ONE_MINUTE_SECONDS);

            // Termiate the heart beat.
            cache.setCacheState(CacheState.FAILED);
            cache.setStartFillTime(System.nanoTime());
            transaction.hset(getKey(dbName), hash, serializeCacheEntry(cache));
            if (transaction.exec() != null) {
                // Heartbeat has terminated.
                heartBeatHashSet.remove(getHeartbeatKey(dbName, hash), hash);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean waitForWrite(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // A NOT_STARTED entry means nobody claimed the write, so waiting would never end; the
            // check rejects it up front.
            CacheEntry cache = getLiveEntryOrThrow(jedis, dbName, hash, "waitForWrite");
            CacheState state = cache.getCacheState();
            Preconditions.checkState(!state.equals(CacheState.NOT_STARTED),
                "Wait for write expected table " +
                hash +
                " is not \"not started\" but was " +
                CacheState.getStateDescription(state));
        }

        // Starting at 0 makes the first real timestamp count as a change, which sets the baseline
        // and resets the retry budget.
        long currentHeartBeat = 0;
        long currentHeartBeatRetry = heartBeatRetry;
        while (true) {
            long heartBeat;
            try (JedisWithLogging jedis = jedisPool.getResource()) {
                jedis.select(redisDatabase);
                // FULL returns true and FAILED returns false; any other state keeps polling.
                CacheState state = deserializeCacheEntry(jedis.hget(getKey(dbName), hash)).getCacheState();
                if (state.equals(CacheState.FULL) || state.equals(CacheState.FAILED)) {
                    return state.equals(CacheState.FULL);
                }
                // Long.parseLong throws NumberFormatException if the heartbeat key is absent.
                heartBeat = Long.parseLong(jedis.get(getHeartbeatKey(dbName, hash)));
            }
            // Example with heartBeatRetry 3 and a 500 ms interval: after the last change the
            // budget goes 2, 1, 0, then -1 on the fourth unchanged poll, so the write is failed
            // about 2000 ms after the heartbeat stopped moving.
            if (currentHeartBeat == heartBeat) {
                currentHeartBeatRetry -= 1L;
                if (currentHeartBeatRetry < 0) {
                    // The result of failWrite is ignored; this call returns false even if the
                    // writer completed in the meantime and failWrite therefore did nothing.
                    failWrite(dbName, hash);
                    logHeartBeatFailure(hash, "waitForWrite sets state to FAILED due to retry exceeds");
                    return false;
                }
            } else {
                currentHeartBeat = heartBeat;
                currentHeartBeatRetry = heartBeatRetry;
            }
            try {
                Thread.sleep(heartBeatIntervalInMs);
            } catch (InterruptedException interruptedException) {
                // An interrupt ends the wait by throwing an unchecked exception instead of
                // returning a result.
                throw new RuntimeException("Unexpected interrupt", interruptedException);
            }
        }
    }

    /**
     * Logs at info level and adds the configured retry count and interval, so the timeout can be
     * checked against the settings.
     */
    private void logHeartBeatFailure(String hash, String errorMessage) {
        structuredLogger.info(
            EventType.fromString("cache-heart-beat"),
            String.format("%s hash: %s, heartBeatRetry: %d, heartBeatInterval: %d",
                errorMessage,
                hash,
                heartBeatRetry,
                heartBeatIntervalInMs));
    }

    @Override
    public boolean completeWrite(String dbName, String hash, long tableSize) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String lockKey = getLockKey(dbName, hash);
            // Set the key to be watched. If lockKey has been updated by another connection,
            // the exec command will return null.
            jedis.watch(lockKey);

            CacheEntry cache = getLiveEntryOrThrow(jedis, dbName, hash, "completeWrite");
            CacheState state = cache.getCacheState();
            // A state other than BEING_FILLED means another process, typically a waiter in
            // waitForWrite, already marked this entry FAILED after the heartbeat went stale.
            if (!state.equals(CacheState.BEING_FILLED)) {
                logHeartBeatFailure(hash, "cache entry is not BEING_FILLED due to heartbeat not being updated in time.");
                return false;
            }

            long startFillTime = cache.getStartFillTime();
            // All write operations must be in a transaction after watch command.
            Transaction transaction = jedis.multi();
            // Set the key expire time in a minute to avoid dead lock upon crashes.
            transaction.set(lockKey, "");
            transaction.expire(lockKey, ONE_MINUTE_SECONDS);

            // Termiate the heart beat.
            cache.setCacheState(CacheState.FULL);
            // startFillTime comes from System.nanoTime in startWrite; nanoTime differences are
            // meaningful only within a single JVM, so the elapsed time is valid when the same
            // process started the write.
            cache.setElapsedFillTime(System.nanoTime() - startFillTime);
            cache.setApproximateSize(tableSize);
            transaction.hset(getKey(dbName), hash, serializeCacheEntry(cache));
            if (transaction.exec() != null) {
                // Heartbeat has terminated.
                heartBeatHashSet.remove(getHeartbeatKey(dbName, hash), hash);
                return true;
            }
            // A null exec means another connection rewrote the lock key after the watch, so the
            // entry is not marked FULL.
            logHeartBeatFailure(hash, "cache entry is not BEING_FILLED. it is set by other process.");
            return false;
        }
    }

    @Override
    public void setNotStarted(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String cacheString = jedis.hget(getKey(dbName), hash);
            // A missing or empty field makes this a no-op. The update is a plain read-modify-write
            // without the lock key, so it neither aborts nor is aborted by watched transitions.
            if (!Strings.isNullOrEmpty(cacheString)) {
                CacheEntry cache = deserializeCacheEntry(cacheString);
                cache.setCacheState(CacheState.NOT_STARTED);
                jedis.hset(getKey(dbName), hash, serializeCacheEntry(cache));
            }
        }
    }

    @Override
    public void setIsSampled(String dbName, String hash, boolean isSampled) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String cacheString = jedis.hget(getKey(dbName), hash);
            // Same read-modify-write pattern as setNotStarted: only the sampled flag changes, and
            // missing entries are skipped.
            if (!Strings.isNullOrEmpty(cacheString)) {
                CacheEntry cache = deserializeCacheEntry(cacheString);
                cache.setIsSampled(isSampled);
                jedis.hset(getKey(dbName), hash, serializeCacheEntry(cache));
            }
        }
    }

    @Override
    public boolean checkWriteHeartBeat(String dbName, String hash) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            long currentTime = System.currentTimeMillis();
            // Builds the same key as getHeartbeatKey.
            String heartBeatString = jedis.get(String.format(CACHE_HEARTBEAT_TEMPLATE, dbName, hash));
            // If there is no heartbeat, then the write has not started or the refresh task hasn't started.
            if (heartBeatString == null) {
                return true;
            }
            long currentHeartBeat = Long.parseLong(heartBeatString);
            // Example with heartBeatExpirationInMs 30000: a heartbeat 15000 ms old is logged as
            // stale yet still returns true, while one 40000 ms old returns false.
            if (currentTime - currentHeartBeat > TEN_SECONDS_IN_MS) {
                structuredLogger.info(
                    EventType.fromString("cache-check-heart-beat"),
                    String.format(
                        "flow with hash %s has not been updated for %d milli seconds",
                        hash,
                        currentTime - currentHeartBeat));
            }
            // The comparison is strict, so a heartbeat exactly heartBeatExpirationInMs old counts
            // as dead.
            if (currentTime - currentHeartBeat < heartBeatExpirationInMs) {
                return true;
            }

            return false;
        }
    }

    @Override
    @VisibleForTesting
    public void clear() {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // KEYS scans the whole selected database; the pattern also removes the lock and
            // heartbeat keys, leaving nothing of this cache apart from the counters reset below.
            jedis.keys(String.format(CACHE_KEY_TEMPLATE, "*")).forEach(jedis::del);
            jedis.set(CACHE_SIZE_KEY, "0");
            jedis.set(CACHE_HIT_KEY, "0");
            jedis.set(CACHE_MISS_KEY, "0");
        }
    }

    @Override
    @VisibleForTesting
    public List<CacheEntryImmutable> getValues() {
        List<CacheEntryImmutable> values = new ArrayList<>();
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            Set<String> keys = jedis.keys(String.format(CACHE_KEY_TEMPLATE, "*"));
            keys.forEach((String key) -> {
                // The pattern also matches the lock and heartbeat keys, which are strings, not
                // entry hashes.
                if (key.startsWith("pwa.cache.lock.") || key.startsWith("pwa.cache.heartBeat.")) {
                    return;
                }
                // Each field is read with its own HGET after HKEYS, so the list is not an atomic
                // snapshot if other processes write at the same time.
                Set<String> hkeys = jedis.hkeys(key);
                hkeys.forEach((String hkey) -> {
                    values.add(new CacheEntryImmutable(deserializeCacheEntry(jedis.hget(key, hkey))));
                });
            });
        }

        return values;
    }

    @Override
    @VisibleForTesting
    public long getCacheEvicted() {
        // These fixed zeros match the no-op eviction and recreation counters above.
        return 0;
    }

    @Override
    @VisibleForTesting
    public long getCacheRecreated() {
        return 0;
    }

    @Override
    @VisibleForTesting
    public int getTombstoneCacheEntryKeySetSize() {
        return 0;
    }

    private String getKey(String dbName) {
        // Here we want to fragment the cache into different database session
        // so we namespace it out with dbName
        // per connection cache for now.
        return String.format(CACHE_KEY_TEMPLATE, dbName);
    }

    private String getLockKey(String dbName, String hash) {
        return String.format(CACHE_LOCK_KEY_TEMPLATE, dbName, hash);
    }

    private String getHeartbeatKey(String dbName, String hash) {
        // Must stay identical to the format used in checkWriteHeartBeat, since the refresh task
        // writes under this key and that method reads it.
        return String.format(CACHE_HEARTBEAT_TEMPLATE, dbName, hash);
    }

    /**
     * A copy of the loader's mapper, so entries here are serialized with its settings without
     * sharing the instance itself.
     */
    private static final ObjectMapper OBJECT_MAPPER = LoomLoader.OBJECT_MAPPER.copy();

    /**
     * A parse failure is logged and then rethrown unchecked, so callers see a RuntimeException and
     * no partial entry is returned.
     */
    private CacheEntry deserializeCacheEntry(String cacheString) {
        try {
            return OBJECT_MAPPER.readValue(cacheString, CacheEntry.class);
        } catch (JsonProcessingException ex) {
            structuredLogger.error(EventType.fromString("cache-deserialization"), "Failed to deserialize cache", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Used by the write-protocol methods after they have issued WATCH on the same connection. A
     * missing field becomes an IllegalStateException rather than a null, so callers never build a
     * transaction for an entry that no longer exists.
     */
    private CacheEntry getLiveEntryOrThrow(
            JedisWithLogging jedis, String dbName, String hash, String operation) {
        String cacheString = jedis.hget(getKey(dbName), hash);
        if (cacheString == null) {
            structuredLogger.warn(EventType.fromString("cache-entry-missing"),
                StructuredLogAttributeMap.of(
                    "msg", "Cache entry missing mid-operation; likely evicted while in use",
                    "operation", operation,
                    "hash", hash));
            throw new IllegalStateException(
                "Cache entry " + hash + " was unexpectedly missing during "
                + operation + "; likely evicted while in use.");
        }
        return deserializeCacheEntry(cacheString);
    }

    /**
     * Like deserializeCacheEntry, a failure is logged and then surfaces as a RuntimeException, so
     * no half-built value is written to Redis.
     */
    private String serializeCacheEntry(CacheEntry cache) {
        try {
            return OBJECT_MAPPER.writeValueAsString(cache);
        } catch (JsonProcessingException ex) {
            structuredLogger.error(EventType.fromString("cache-serialization"), "Failed to serialize cache", ex);
            throw new RuntimeException(ex);
        }
    }
}
