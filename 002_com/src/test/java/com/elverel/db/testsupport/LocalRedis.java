package com.elverel.db.testsupport;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import redis.clients.jedis.Jedis;

/**
 * A redis-server of a test (Debian's; the test is skipped where it is not installed), on a port of
 * 127.0.0.1, with no persistence; it answers once {@link #start} returns. The test destroys it.
 */
public final class LocalRedis {
    private static final Path SERVER = Path.of("/usr/bin/redis-server");

    private LocalRedis() {
    }

    public static Process start(int port) throws Exception {
        // A failed assumption aborts the test as skipped instead of failing it.
        assumeTrue(Files.isExecutable(SERVER), "redis-server is not installed");
        // An empty --save value turns off RDB snapshots; the server's own output is discarded.
        Process redis = new ProcessBuilder(SERVER.toString(), "--port", String.valueOf(port), "--bind", "127.0.0.1",
            "--save", "", "--appendonly", "no").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try (Jedis jedis = new Jedis("127.0.0.1", port)) {
            for (int i = 0; i < 100; i++) {
                try {
                    jedis.ping();
                    return redis;
                } catch (RuntimeException notYet) {
                    Thread.sleep(50);
                }
            }
            // Reached only after 100 failed attempts; this ping's exception is passed on to the
            // caller.
            jedis.ping();
        }
        return redis;
    }
}
