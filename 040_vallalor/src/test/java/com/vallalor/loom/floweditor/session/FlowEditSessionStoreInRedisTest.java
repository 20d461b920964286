/*
 * Starts a redis-server on a free loopback port, wraps a JedisPool in JedisPoolWithLogging, and
 * drives a FlowEditSessionStoreInRedis through insert, lookup, update, reap and timeout in one
 * sequence. A reaped or timed-out session stays distinguishable here: its lookups throw
 * FlowEditSessionReapedStorageKeyException or FlowEditSessionTimeoutStorageKeyException rather
 * than not-found. The server process is destroyed and awaited in finally, whatever the outcome.
 */
package com.vallalor.loom.floweditor.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.db.testsupport.LocalRedis;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;

import java.net.ServerSocket;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPool;

/**
 * Flow edit sessions kept in Redis (session storage REDIS), on a redis-server started here on a
 * free loopback port: stored and found by draft and workgroup session, the last access saved, the
 * oldest session of a user over the limit reaped, an idle one timed out.
 */
class FlowEditSessionStoreInRedisTest {
    private static final String SITE = "6f1c3a52-8d6e-4f0e-9a53-3f6b1d2c4e10";

    private static FlowEditSession session(String id, String draft, long lastAccess) {
        return FlowEditSession.builder().version(1).sessionId(id).draftId(draft).siteId(3).siteLuid(SITE)
            .userId(42).userName("ana").workgroupSessionId("wg-" + id).lastAccessTime(new Timestamp(lastAccess))
            .language("en_US").state(FlowEditSession.State.ACTIVE).build();
    }

    @Test
    void sessionsLiveInRedisAndIdleOnesAreReaped() throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port; the socket is closed again so that
        // redis-server can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process redis = LocalRedis.start(port);
        try (JedisPool pool = new JedisPool("127.0.0.1", port)) {
            // The step that reaps below expects a second session of user 42 to exceed the limit.
            FlowEditSessionStore store = new FlowEditSessionStoreInRedis(new JedisPoolWithLogging(pool, false, "default", 0), 1, 1);
            long now = System.currentTimeMillis();

            store.insert(session("s-old", "draft-1", now - 3_600_000));
            FlowEditSession found = store.get("draft-1", "wg-s-old", SITE);
            assertEquals("s-old", found.getSessionId());
            assertEquals("ana", found.getUserName());
            found.setLastAccessTime(new Timestamp(now - 1_000));
            store.update(found);
            assertEquals(now - 1_000, store.get("draft-1", "wg-s-old", SITE).getLastAccessTime().getTime());
            // A different draft with the same workgroup session does not match.
            assertThrows(FlowEditSessionNotFoundByStorageKeyException.class, () -> store.get("draft-9", "wg-s-old", SITE));

            // a second session of the user goes over the limit of one: the older one is reaped
            assertNull(store.getReapCandidate(42, SITE));
            store.insert(session("s-new", "draft-2", now));
            FlowEditSession candidate = store.getReapCandidate(42, SITE);
            assertEquals("s-old", candidate.getSessionId());
            store.reap(candidate);
            // The reaped key answers with its own exception, and getAll now lists only s-new.
            assertThrows(FlowEditSessionReapedStorageKeyException.class, () -> store.get("draft-1", "wg-s-old", SITE));
            assertEquals(1, store.getAll().size());

            // an idle session times out: it is no longer served nor listed
            store.timeout(store.get("draft-2", "wg-s-new", SITE));
            assertThrows(FlowEditSessionTimeoutStorageKeyException.class, () -> store.get("draft-2", "wg-s-new", SITE));
            assertEquals(0, store.getAll().size());
        } finally {
            redis.destroy();
            // waitFor makes sure the process has exited before the test ends.
            redis.waitFor();
        }
    }
}
