/*
 * Implements StatusMap on one Redis database. Every method borrows a pooled connection through
 * connection() and closes it with try-with-resources. Values pass through write() and read(),
 * which turn a FlowStatus into StoredStatus JSON and back with its etag, so put can compare etags.
 * put and updateStatus read a key and then set it. Both are synchronized, so on one instance those
 * two steps never interleave.
 */
package com.vallalor.loom.rest.runtime;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.Status;

import java.io.UncheckedIOException;
import java.util.UUID;

/**
 * Flow run statuses kept in Redis (external storage REDIS), so that every process of the role sees
 * the same runs: one key per run ("pwa.flowStatus." and the run id) holding the status as JSON with
 * its etag. Entries expire with the pool's time to live instead of a stale checker.
 */
public class StatusMapInRedis implements StatusMap {
    private static final String KEY_PREFIX = "pwa.flowStatus.";
    /**
     * Maps StoredStatus through its fields rather than getters. It ignores JSON properties it does
     * not know, so a value holding extra fields still reads, and it binds constructor parameters
     * by name through ParameterNamesModule.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
        .registerModule(new ParameterNamesModule())
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final JedisPoolWithLogging jedisPool;
    /**
     * Selected on every borrowed connection, so each call works in this database whatever database
     * the pooled connection last used.
     */
    private final int redisDatabase;

    public StatusMapInRedis(JedisPoolWithLogging jedisPool, int redisDatabase) {
        this.jedisPool = jedisPool;
        this.redisDatabase = redisDatabase;
    }

    /** What one key holds. */
    static class StoredStatus {
        public UUID etag;
        public Status latestStatus;
        public Schema schema;
        public FlowOperationTimings timing;
        public OutputRowCounts outputRowCounts;
        public long rowsSeen;
    }

    private JedisWithLogging connection() {
        JedisWithLogging jedis = jedisPool.getResource();
        jedis.select(redisDatabase);
        return jedis;
    }

    /**
     * A missing key arrives as null and yields null. The stored row count is added to a fresh
     * Builder's zero, so 42 reads back as 42. The package-private constructor keeps the stored
     * etag, which put relies on. Malformed JSON surfaces as UncheckedIOException.
     */
    private static FlowStatus read(String json) {
        if (json == null) {
            return null;
        }
        try {
            StoredStatus stored = OBJECT_MAPPER.readValue(json, StoredStatus.class);
            FlowStatus.Builder builder = new FlowStatus.Builder()
                .setLatestStatus(stored.latestStatus)
                .setSchema(stored.schema)
                .setTiming(stored.timing)
                .setOutputRowCounts(stored.outputRowCounts)
                .addRowsSeen(stored.rowsSeen);
            return new FlowStatus(builder, stored.etag);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String write(FlowStatus status) {
        StoredStatus stored = new StoredStatus();
        stored.etag = status.etag;
        stored.latestStatus = status.latestStatus;
        stored.schema = status.schema;
        stored.timing = status.timing;
        stored.outputRowCounts = status.outputRowCounts;
        stored.rowsSeen = status.rowsSeen;
        try {
            return OBJECT_MAPPER.writeValueAsString(stored);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FlowStatus get(UUID flowUuid) {
        try (JedisWithLogging jedis = connection()) {
            return read(jedis.get(KEY_PREFIX + flowUuid));
        }
    }

    @Override
    public synchronized boolean put(UUID flowUuid, FlowStatus status, UUID currentEtag) {
        try (JedisWithLogging jedis = connection()) {
            // As in memory: refused only when a stored status carries another etag.
            FlowStatus existing = read(jedis.get(KEY_PREFIX + flowUuid));
            // The write goes ahead when nothing is stored, when the stored value has no etag, or
            // when its etag equals currentEtag. Example: two writers both read etag A. The first
            // passes A and its status, carrying new etag B, is set. The second passes A, finds B
            // and gets false.
            if (existing != null && existing.etag != null && !existing.etag.equals(currentEtag)) {
                return false;
            }
            jedis.set(KEY_PREFIX + flowUuid, write(status));
            return true;
        }
    }

    @Override
    public void remove(UUID flowUuid) {
        try (JedisWithLogging jedis = connection()) {
            jedis.del(KEY_PREFIX + flowUuid);
        }
    }

    @Override
    public int size() {
        try (JedisWithLogging jedis = connection()) {
            return jedis.keys(KEY_PREFIX + "*").size();
        }
    }

    @Override
    public synchronized void updateStatus(UUID flowUuid, Status newStatus) {
        try (JedisWithLogging jedis = connection()) {
            // Rebuilding gives the stored value a new etag without any etag check, so a writer
            // still holding the old etag will then have its put refused.
            FlowStatus existing = read(jedis.get(KEY_PREFIX + flowUuid));
            if (existing != null) {
                jedis.set(KEY_PREFIX + flowUuid,
                    write(new FlowStatus.Builder(existing).setLatestStatus(newStatus).build()));
            }
        }
    }

    @Override
    public ImmutableMap<UUID, Status> getAllStatus() {
        ImmutableMap.Builder<UUID, Status> all = ImmutableMap.builder();
        try (JedisWithLogging jedis = connection()) {
            // A value that vanished between KEYS and GET reads as null and is skipped. The run id
            // is the key minus its prefix, and a suffix that is not a UUID makes UUID.fromString
            // throw IllegalArgumentException.
            for (String key : jedis.keys(KEY_PREFIX + "*")) {
                FlowStatus status = read(jedis.get(key));
                if (status != null) {
                    all.put(UUID.fromString(key.substring(KEY_PREFIX.length())), status.latestStatus);
                }
            }
        }
        return all.build();
    }

    @Override
    public void clear() {
        try (JedisWithLogging jedis = connection()) {
            // Deletes only keys with this prefix, one DEL per key. Other keys in the database
            // stay.
            for (String key : jedis.keys(KEY_PREFIX + "*")) {
                jedis.del(key);
            }
        }
    }
}
