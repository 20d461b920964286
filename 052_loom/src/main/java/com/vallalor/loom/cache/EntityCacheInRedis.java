/*
 * Keeps the model objects in an in-memory EntityCacheInMemory and mirrors only their presence into
 * a Redis hash per session, one field per node hash. Redis decides: get returns a local model only
 * while its field still exists in Redis. Every method borrows a pooled connection, selects the
 * configured database and returns the connection when the try block ends.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

/**
 * The entity cache beside the Redis materialization cache. The models are live objects of this
 * process and stay in memory; Redis records which node hashes each session has cached, so a
 * removal by any process (or the key's expiry) also ends this process's entry.
 */
public class EntityCacheInRedis implements EntityCache {
    /**
     * The session key from EntityCacheInMemory.sessionKey fills %s, giving one Redis hash per
     * session.
     */
    private static final String ENTITY_CACHE_KEY_TEMPLATE = "pwa.entityCache.%s";

    private final EntityCacheInMemory models = new EntityCacheInMemory();
    private final JedisPoolWithLogging jedisPool;
    private final int redisDatabase;

    public EntityCacheInRedis(JedisPoolWithLogging jedisPool, int redisDatabase) {
        this.jedisPool = jedisPool;
        this.redisDatabase = redisDatabase;
    }

    private static String getKey(FlowEditSession flowEditSession) {
        return String.format(ENTITY_CACHE_KEY_TEMPLATE, EntityCacheInMemory.sessionKey(flowEditSession));
    }

    @Override
    public LogicalModel get(String hash, FlowEditSession flowEditSession) {
        // The connection is returned to the pool when the try block ends, including when a Redis
        // call throws.
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            // The database is selected on every borrow, since a pooled connection may have been
            // left on another database.
            jedis.select(redisDatabase);
            // A missing field means the entry was removed in Redis, perhaps by another process.
            // The local model is dropped as well, so a stale one is never returned.
            if (jedis.hget(getKey(flowEditSession), hash) == null) {
                models.remove(hash, flowEditSession);
                return null;
            }
        }
        // If the field exists but was set by another process, this process holds no model, and the
        // result is null.
        return models.get(hash, flowEditSession);
    }

    @Override
    public void set(String hash, LogicalModel logicalModel, FlowEditSession flowEditSession) {
        // The model is stored locally before the Redis field is written. If the Redis call then
        // throws, the local model stays, but get will hide it while the field is absent.
        models.set(hash, logicalModel, flowEditSession);
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // The value is the current time in milliseconds. get only tests whether the field
            // exists, not its value.
            jedis.hset(getKey(flowEditSession), hash, String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void remove(String hash, FlowEditSession flowEditSession) {
        // Local before Redis again. A failure in Redis leaves the field, but get then finds no
        // local model and returns null.
        models.remove(hash, flowEditSession);
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.hdel(getKey(flowEditSession), hash);
        }
    }

    @Override
    public void remove(FlowEditSession flowEditSession) {
        // Deleting the key removes every hash of the session in Redis at once, for all processes.
        models.remove(flowEditSession);
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.del(getKey(flowEditSession));
        }
    }
}
