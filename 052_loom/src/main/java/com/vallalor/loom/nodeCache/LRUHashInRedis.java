/*
 * Stores values as JSON strings in Redis hashes, one hash per session, whose name comes from the
 * key template. Every method borrows a pooled connection in try-with-resources and selects the
 * configured database before touching the hash. Jackson errors become IllegalStateException, and a
 * missing hash or field reads as null.
 */
package com.vallalor.loom.nodeCache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.doc.LoomLoader;

import java.util.function.Predicate;

/**
 * One kind of cached value in Redis: a Redis hash per session (the key template filled with the
 * session id), whose fields are the entry keys and whose values are the values as JSON. Eviction
 * of the least recently used keys is left to the Redis server's memory policy.
 */
public class LRUHashInRedis<V> {
    /**
     * Uses the ObjectMapper from LoomLoader, so cached values are written and read with that
     * mapper's settings.
     */
    private static final ObjectMapper OBJECT_MAPPER = LoomLoader.OBJECT_MAPPER;

    private final JedisPoolWithLogging jedisPool;
    private final int redisDatabase;
    /**
     * A String.format pattern with one placeholder for the session id; for example, the pattern
     * "fields:%s" and session s1 give the key fields:s1.
     */
    private final String keyTemplate;
    private final Class<V> valueClass;

    public LRUHashInRedis(JedisPoolWithLogging jedisPool, int redisDatabase, String keyTemplate, Class<V> valueClass) {
        this.jedisPool = jedisPool;
        this.redisDatabase = redisDatabase;
        this.keyTemplate = keyTemplate;
        this.valueClass = valueClass;
    }

    private String getKey(String sessionId) {
        return String.format(keyTemplate, sessionId);
    }

    public V get(String sessionId, String field) {
        String json;
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            // A Redis connection keeps the database of its last SELECT, so each borrowed
            // connection selects redisDatabase before it reads.
            jedis.select(redisDatabase);
            json = jedis.hget(getKey(sessionId), field);
        }
        // A missing hash or field comes back as null, which is the InputNodeMap's not-found value.
        if (json == null) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(json, valueClass);
        } catch (JsonProcessingException e) {
            // Unreadable JSON throws instead of returning null, so a corrupted entry is never
            // mistaken for a miss.
            throw new IllegalStateException("Cannot read cached " + valueClass.getSimpleName(), e);
        }
    }

    public void put(String sessionId, String field, V value) {
        String json;
        try {
            // Serialization happens before a connection is borrowed, so a value Jackson cannot
            // write fails without touching Redis.
            json = OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot cache " + valueClass.getSimpleName(), e);
        }
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            jedis.hset(getKey(sessionId), field, json);
        }
    }

    public void removeFieldsIf(String sessionId, Predicate<String> predicate) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            String key = getKey(sessionId);
            // HKEYS fetches every field name of the hash, the predicate filters them here, and one
            // HDEL removes the matches.
            String[] fields = jedis.hkeys(key).stream().filter(predicate).toArray(String[]::new);
            // HDEL needs at least one field, so when nothing matches, no command is sent.
            if (fields.length > 0) {
                jedis.hdel(key, fields);
            }
        }
    }

    public void clear(String sessionId) {
        try (JedisWithLogging jedis = jedisPool.getResource()) {
            jedis.select(redisDatabase);
            // DEL drops every field of the session at once; deleting a key that does not exist
            // changes nothing in Redis.
            jedis.del(getKey(sessionId));
        }
    }
}
