/*
 * Runs a local Redis on a free port and an engine stub, turns on header-based session affinity,
 * and points the client's Redis config at that server. The first test follows the session header
 * from creation into Redis, checks its TTL, reads it through the client's reader and sees it
 * removed with the session. The second test has Redis require a password, which the client reads
 * from a file that ends in a newline. Each test cleans up the header store, client, engine and
 * Redis process in finally.
 */
package com.elverel.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalRedis;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.grpc.PersistedSessionHeaderManager;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.redis.MinervaRedisConfig;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/** Needs Debian's redis-server; started here on a free loopback port. */
class RedisSessionHeaderStoreTest {
    @Test
    void theEnginesSessionHeaderIsStoredInRedisReadBackAndRemovedWithTheSession() throws Exception {
        int redisPort;
        // A free port is found by binding a ServerSocket to port 0; the socket is closed at once
        // so that Redis can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            redisPort = socket.getLocalPort();
        }
        Process redis = LocalRedis.start(redisPort);
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            // This parameter turns on header-based session affinity, which is what makes the
            // client store the session header in Redis in this test.
            params.serverParameters.put("minerva.use_header_based_session_affinity", "true");
            params.redisConfig = new MinervaRedisConfig("127.0.0.1:" + redisPort, "password");
            // With a TTL of 600 seconds, the stored key must report a remaining time above 0 and
            // at most 600.
            params.redisConfig.sessionTtlSeconds = 600;
            client.init(params);

            MinervaSession session = client.initSession(null, new HashMap<>());
            client.createCacheDatabase(session);

            // The key is "minerva.session." followed by the session id. The value is the Base64 of
            // "engine=localhost:" plus the engine port, so port 40123 gives the Base64 of
            // "engine=localhost:40123".
            String key = "minerva.session." + session.getId();
            String expected = Base64.getEncoder().encodeToString(
                    ("engine=localhost:" + params.port).getBytes(StandardCharsets.UTF_8));
            assertEquals(expected, jedis.get(key));
            assertTrue(jedis.ttl(key) > 0 && jedis.ttl(key) <= 600);
            // Reading through PersistedSessionHeaderManager must give the same encoded text that
            // Redis holds.
            assertEquals(expected, PersistedSessionHeaderManager.getInstance().getPersistentSessionHeader(session.getId()));

            // Removing the session deletes its key, so get then returns null.
            client.removeSession(session);
            assertNull(jedis.get(key));
        } finally {
            // Cleanup runs even when an assertion fails, and waitFor holds the test until the
            // Redis process has exited.
            client.cleanupSessionHeaderStore();
            client.shutdown();
            engine.stop();
            redis.destroy();
            redis.waitFor();
        }
    }

    @Test
    void thePasswordFileOfAServerThatRequiresOneIsReadWithoutItsTrailingNewline() throws Exception {
        int redisPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            redisPort = socket.getLocalPort();
        }
        Process redis = LocalRedis.start(redisPort);
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        Path passwordFile = Files.createTempFile("redis", ".password");
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            // The password is set on the running server, and this test's own connection
            // authenticates right after so that it can still read keys.
            jedis.configSet("requirepass", "s3cret");
            jedis.auth("s3cret");
            // The file's content ends in a newline; the key only appears in Redis if the client
            // authenticates with the password without that newline.
            Files.writeString(passwordFile, "s3cret\n");
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            params.serverParameters.put("minerva.use_header_based_session_affinity", "true");
            params.redisConfig = new MinervaRedisConfig("127.0.0.1:" + redisPort, "password");
            params.redisConfig.passwordLocation = passwordFile.toString();
            client.init(params);

            MinervaSession session = client.initSession(null, new HashMap<>());
            client.createCacheDatabase(session);

            String expected = Base64.getEncoder().encodeToString(
                    ("engine=localhost:" + params.port).getBytes(StandardCharsets.UTF_8));
            assertEquals(expected, jedis.get("minerva.session." + session.getId()));
        } finally {
            client.cleanupSessionHeaderStore();
            client.shutdown();
            engine.stop();
            redis.destroy();
            redis.waitFor();
            Files.deleteIfExists(passwordFile);
        }
    }
}
