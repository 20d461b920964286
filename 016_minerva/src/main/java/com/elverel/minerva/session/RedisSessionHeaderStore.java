package com.elverel.minerva.session;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.jedis.params.GetExParams;

/**
 * Redis-based implementation of ISessionHeaderStore.
 * Stores persisted session headers in Redis.
 */
public class RedisSessionHeaderStore implements ISessionHeaderStore {

    private static final MinervaLogger LOGGER = new MinervaLogger(RedisSessionHeaderStore.class);
    /**
     * Every key is this prefix plus the session ID, e.g. "minerva.session.abc". Changing the
     * prefix leaves existing entries unreadable until their TTL expires.
     */
    private static final String SESSION_HEADER_KEY_PREFIX = "minerva.session.";

    /**
     * The pool is not closed here. SessionHeaderStoreFactory.cleanup closes it, after which every
     * call on this store fails.
     */
    private final JedisPool m_jedisPool;
    private final int m_sessionTtlSeconds;

    // Retry policy for Redis commands (will apply to each command execution, covering connection pool acquisition and command execution):
    // - Up to 3 retries
    // - 100 ms initial delay with exponential backoff
    // - 500 ms maxDelay to cap backoff
    // - Retries on any JedisException
    private static final RetryPolicy RETRY_POLICY = new RetryPolicy()
            .retryOn(JedisException.class)
            .withBackoff(100, 500, TimeUnit.MILLISECONDS)
            .withMaxRetries(3);
    /**
     * Constructor for dependency injection - receives the shared Jedis client pool.
     * @param jedisPool the shared Jedis connection pool (owned and managed by SessionHeaderStoreFactory)
     * @param sessionTtlSeconds the TTL for session headers in Redis
     */
    public RedisSessionHeaderStore(JedisPool jedisPool, int sessionTtlSeconds) {
        this.m_jedisPool = jedisPool;
        this.m_sessionTtlSeconds = sessionTtlSeconds;
    }

    /**
     * Stores a persisted session header for a given session ID in Redis.
     * @param sessionId the session ID
     * @param persistedSessionHeader the persisted session header to store
     */
    @Override
    public void storePersistentSession(String sessionId, String persistedSessionHeader) {
        try {
            // With 3 retries and doubling backoff, a failing command is tried 4 times, with waits
            // of about 100, 200 and 400 ms between attempts. The 500 ms cap is not reached. The
            // Base64 check throws MinervaRuntimeException, which is not in the retry list, so a
            // bad header is never retried.
            Failsafe.with(RETRY_POLICY)
                    .run(() -> {
                        // validate that the header is Base64 before storing
                        decodeSessionHeader(persistedSessionHeader);

                        try (Jedis jedis = m_jedisPool.getResource()) {
                            String key = SESSION_HEADER_KEY_PREFIX + sessionId;
                            // SETEX overwrites any existing header and restarts its TTL in one
                            // command.
                            jedis.setex(key, m_sessionTtlSeconds, persistedSessionHeader);
                        }
                    });
        } catch (JedisException e) {
            throw redisFailure(sessionId, "store", "Redis operation failed: unable to store session header", 476115719, e);
        }
    }

    /**
     * Retrieves a persisted session header for a given session ID from Redis.
     * @param sessionId the session ID
     * @return the persisted session header, or null if not found
     */
    @Override
    public String getPersistentSessionHeader(String sessionId) {
        try {
            return Failsafe.with(RETRY_POLICY).get(() -> {
                
                try (Jedis jedis = m_jedisPool.getResource()) {
                    String key = SESSION_HEADER_KEY_PREFIX + sessionId;
                    String header;
                    try {
                        // Try GETEX (Redis 6.2+) - gets value and resets TTL atomically
                        header = jedis.getEx(key, new GetExParams().ex(m_sessionTtlSeconds));
                    } catch (JedisDataException e) {
                        // Only handle specific cases where GETEX is not supported:
                        //   A) Redis server < 6.2.0 (no GETEX command)
                        //   B) Specific vendors don't implement GETEX 
                        LOGGER.warn(null, String.format("GETEX refused for session header (returning value without extending TTL): sessionId=%s, reason=%s", 
                            sessionId, e.getMessage()));
                        // JedisDataException is a JedisException, so catching it here keeps an
                        // unsupported GETEX out of the retry loop. On this path the TTL is not
                        // extended, and the header expires sessionTtlSeconds after the last store
                        // rather than the last read.
                        header = jedis.get(key);
                    }
                    // Null when the key is missing or has expired.
                    return header;
                }
            });
        } catch (JedisException e) {
            throw redisFailure(sessionId, "retrieve", "Redis operation failed: unable to retrieve session header", -64279315, e);
        }
    }

    /**
     * Removes a persisted session header for a given session ID from Redis.
     * @param sessionId the session ID
     */
    @Override
    public void removePersistentSessionHeader(String sessionId) {
        try {
            Failsafe.with(RETRY_POLICY).run(() -> {
                try (Jedis jedis = m_jedisPool.getResource()) {
                    String key = SESSION_HEADER_KEY_PREFIX + sessionId;
                    // DEL on a missing key is not an error, so removing the same session twice is
                    // harmless.
                    jedis.del(key);
                }
            });
        } catch (JedisException e) {
            throw redisFailure(sessionId, "remove",
                "Redis operation failed: unable to remove session header", -1177626051, e);
        }
    }

    /**
     * Helper to log Redis failures and build a MinervaRuntimeException.
     */
    private MinervaRuntimeException redisFailure(String sessionId, String operation, String message, int errorCode, JedisException cause) {
        // The exception is returned rather than thrown so that callers can write "throw
        // redisFailure(...)" and the compiler sees that the branch ends.
        LOGGER.error(null, String.format("Failed to %s session header in Redis after retries: sessionId=%s", operation, sessionId), cause);
        return new MinervaRuntimeException(
            message,
            new ServerStatusInfo(
                new TableauErrorCode(errorCode),
                TableauErrorSource.System,
                TableauStatusCode.INTERNAL
            ),
            cause
        );
    }

    /**
     * Only checks that the header decodes; the decoded bytes are discarded. A null header also
     * ends in MinervaRuntimeException.
     */
    private void decodeSessionHeader(String encodedHeader) {
        try {
            // Base64 decode only
            Base64.getDecoder().decode(encodedHeader);
        } catch (Exception e) {
            throw new MinervaRuntimeException(
                    "Failed to decode session header",
                    new ServerStatusInfo(
                            new TableauErrorCode(-1654911259),
                            TableauErrorSource.System,
                            TableauStatusCode.INTERNAL),
                    e);
        }
    }
}
