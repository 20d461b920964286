/*
 * Exercises CachingMaterializationManager over in-memory and Redis-backed caches. The native
 * engine is replaced by a dynamic proxy that records dropped tables, and the run helper plays one
 * plan that materializes node "h1". The tests check that a second run reuses the written entry and
 * that clearing the cache drops the backing table and forces a recompute. They also check that a
 * dropped backing table leaves no cached result, and that two managers on one Redis share entries
 * per database name. The last test checks that two writes of one operation both keep a live
 * heartbeat past the expiration.
 */
package com.vallalor.loom.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalRedis;
import com.vallalor.loom.cache.policy.ConstantScoreCachePolicy;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPool;

/** A second run reuses the materialized node; clearing the cache makes the next run compute it again. */
class MaterializationCacheTest {
    /**
     * JUnit creates a new test instance for each test method by default, so this list starts empty
     * in every test.
     */
    private final List<String> droppedTables = new ArrayList<>();

    @BeforeEach
    void engine() {
        // The engine, as far as the cache uses it: it records the tables dropped.
        NativeApiSingleton.setInstance((INativeApi) Proxy.newProxyInstance(INativeApi.class.getClassLoader(),
                new Class<?>[] {INativeApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dropTable")) {
                        droppedTables.add(args[1] + "/" + args[2]);
                    }
                    return null;
                }));
    }

    @AfterEach
    void noEngine() {
        // Resets the singleton so the recording proxy is not left in place for other test classes.
        NativeApiSingleton.setInstance(null);
    }

    /** One run of a plan that materializes node "h1": true when it had to compute (write) it. */
    private static boolean run(CachingMaterializationManager manager, String dbName) {
        // Begins an operation, returns false when "h1" is already written, and otherwise prepares,
        // starts and completes a write of 4096 bytes. The release in finally runs even when an
        // assertion fails.
        CacheOperation operation = manager.beginOperation(dbName);
        // The request uses the db name as reported by the operation.
        CacheRequest request = new CacheRequest("h1", operation.getDbName());
        try {
            if (manager.hasWrittenEntry(request)) {
                return false;
            }
            manager.prepareNewCacheEntry(request, new LogicalModel(null), operation.getOperationId());
            assertTrue(operation.startCacheWrite(request));
            assertTrue(operation.completeCacheWrite(request, 4096));
            return true;
        } finally {
            operation.release();
        }
    }

    @Test
    void inMemory() {
        CachingMaterializationManager manager = new CachingMaterializationManager(null,
                new MaterializationCacheInMemory(new ConstantScoreCachePolicy(0L)), new EntityCacheInMemory());

        assertTrue(run(manager, "db1"));
        // The second run finds the written entry and returns false; the size 4096 is the value
        // passed to completeCacheWrite.
        assertFalse(run(manager, "db1"));
        assertEquals(4096, manager.getCacheSize());

        // Clearing drops h1's backing table, recorded as "Extract/tmp-h1", and resets the size to
        // 0, so the next run computes again.
        manager.clear();
        assertEquals(List.of("Extract/tmp-h1"), droppedTables);
        assertEquals(0, manager.getCacheSize());
        assertTrue(run(manager, "db1"));
    }

    @Test
    void anEntryWhoseBackingTableIsDroppedIsNoCachedResult() {
        CachingMaterializationManager manager = new CachingMaterializationManager(null,
                new MaterializationCacheInMemory(new ConstantScoreCachePolicy(0L)), new EntityCacheInMemory());
        assertTrue(run(manager, "db1"));
        CacheRequest request = new CacheRequest("h1", "db1");
        // A completed write makes the cached result full.
        assertTrue(manager.getCachedResult(request).isFull());

        // Dropping the backing table directly, with a null second argument, also removes the
        // cached result, which now comes back as null.
        manager.getMaterializationCache().dropBackingTable("h1", null);
        assertEquals(List.of("Extract/tmp-h1"), droppedTables);
        assertNull(manager.getCachedResult(request));
    }

    @Test
    void inRedis() throws Exception {
        // Finds a free port by binding port 0 and closing the socket again, then starts Redis on
        // that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process redis = LocalRedis.start(port);
        try (JedisPool pool = new JedisPool("127.0.0.1", port)) {
            JedisPoolWithLogging jedisPool = new JedisPoolWithLogging(pool, false, "cache", 0);
            CachingMaterializationManager manager = new CachingMaterializationManager(null,
                    new MaterializationCacheInRedis(jedisPool, 3, 100, 3, 60_000), new EntityCacheInRedis(jedisPool, 3));

            assertTrue(run(manager, "db1"));
            // A second process sharing the Redis cache reuses the entry too.
            CachingMaterializationManager other = new CachingMaterializationManager(null,
                    new MaterializationCacheInRedis(jedisPool, 3, 100, 3, 60_000), new EntityCacheInRedis(jedisPool, 3));
            // A second manager on the same Redis finds db1's entry, while db2 is a separate entry
            // and must be computed.
            assertFalse(run(other, "db1"));
            assertTrue(run(other, "db2"));
            // The approximate size 4096 written by the first manager is readable through the
            // second manager.
            assertEquals(4096, other.getMaterializationCache().get("db1", "h1").getApproximateSize());

            // Clearing one manager removes the shared entry, so the other manager recomputes db1.
            manager.clear();
            assertTrue(run(other, "db1"));
        } finally {
            // Waits for Redis to exit so the process is gone when the test returns.
            redis.destroy();
            redis.waitFor();
        }
    }

    @Test
    void inRedisTwoFillsOfOneSessionBothKeepTheirHeartbeat() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process redis = LocalRedis.start(port);
        try (JedisPool pool = new JedisPool("127.0.0.1", port)) {
            JedisPoolWithLogging jedisPool = new JedisPoolWithLogging(pool, false, "cache", 0);
            CachingMaterializationManager manager = new CachingMaterializationManager(null,
                    new MaterializationCacheInRedis(jedisPool, 3, 100, 3, 1_000), new EntityCacheInRedis(jedisPool, 3));
            // A single operation prepares and starts writes for two nodes, h1 and h2, under one
            // operation id.
            CacheOperation operation = manager.beginOperation("db1");
            CacheRequest first = new CacheRequest("h1", "db1");
            CacheRequest second = new CacheRequest("h2", "db1");
            manager.prepareNewCacheEntry(first, new LogicalModel(null), operation.getOperationId());
            manager.prepareNewCacheEntry(second, new LogicalModel(null), operation.getOperationId());
            assertTrue(operation.startCacheWrite(first));
            assertTrue(operation.startCacheWrite(second));

            // Both writes are still running after longer than the heartbeat expiration.
            Thread.sleep(2_000);
            // After 2 seconds both writes still report a live heartbeat, so starting the second
            // write did not stop the first one's heartbeat.
            assertTrue(manager.getMaterializationCache().checkWriteHeartBeat("db1", "h1"));
            assertTrue(manager.getMaterializationCache().checkWriteHeartBeat("db1", "h2"));

            assertTrue(operation.completeCacheWrite(first, 1));
            assertTrue(operation.completeCacheWrite(second, 1));
            // Released only after both writes complete; this test does not release in a finally
            // block.
            operation.release();
        } finally {
            redis.destroy();
            redis.waitFor();
        }
    }
}
