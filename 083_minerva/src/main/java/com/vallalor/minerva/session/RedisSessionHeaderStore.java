/*
 * Keeps session headers in Redis, one key per session built from a fixed prefix, on connections
 * borrowed from a shared JedisPool. Each key is written and refreshed with an expiry of
 * sessionTtlSeconds. All four operations run through Failsafe with one static retry policy. Once
 * retries are used up, a listener logs the failure and throws a MinervaRuntimeException carrying
 * an error code specific to that operation. Storing also Base64-decodes the header for its log
 * line.
 */
package com.vallalor.minerva.session;

import com.vallalor.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.utils.MinervaLogger;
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
import redis.clients.jedis.exceptions.JedisException;

/**
 * Redis-based implementation of SessionHeaderStore
 * Stores session headers in Redis for persistent session affinity using Failsafe retry logic
 */
public class RedisSessionHeaderStore implements SessionHeaderStore {
  private static final MinervaLogger logger = new MinervaLogger(RedisSessionHeaderStore.class);
  /**
   * Every method builds its key as this prefix plus the session id, so session abc becomes
   * minerva.session.abc; changing the prefix leaves entries written under the old one unreachable.
   */
  private static final String SESSION_HEADER_KEY_PREFIX = "minerva.session.";

  private final JedisPool jedisPool;
  /**
   * Seconds applied on every write and every TTL extension; the config default is 14400, which is
   * four hours.
   */
  private final int sessionTtlSeconds;

  // Retry policy configured for Redis operations on JedisException
  private static final RetryPolicy RETRY_POLICY = new RetryPolicy()
      .retryOn(JedisException.class)
      .withBackoff(100, 500, TimeUnit.MILLISECONDS)
      .withMaxRetries(3);

  public RedisSessionHeaderStore(JedisPool jedisPool, int sessionTtlSeconds) {
    this.jedisPool = jedisPool;
    this.sessionTtlSeconds = sessionTtlSeconds;
  }

  @Override
  public void storePersistentSession(String sessionId, String persistedSessionHeader) {
    // Only JedisException is retried. The backoff starts at 100 ms, doubles and is capped at 500
    // ms, so up to three retries wait about 100, 200 and 400 ms, giving at most four attempts.
    Failsafe.with(RETRY_POLICY)
        .onRetriesExceeded(failure -> {
          logger.error(null, String.format("Failed to store session header in Redis after retries: sessionId=%s", sessionId), failure);
          var statusInfo = new ServerStatusInfo(
              new TableauErrorCode(476115719),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL
          );
          throw new MinervaRuntimeException("Redis operation failed: unable to store session header", statusInfo);
        })
        .run(() -> {
          // Decoding runs first and only feeds the log line. A header that is not valid Base64
          // raises MinervaRuntimeException before anything reaches Redis, and that exception is
          // not retried because the policy matches only JedisException.
          String podInfo = decodeSessionHeader(persistedSessionHeader);

          // try-with-resources returns the connection to the pool even when the command throws, so
          // each retried attempt borrows a connection again.
          try (Jedis jedis = jedisPool.getResource()) {
            String key = SESSION_HEADER_KEY_PREFIX + sessionId;
            logger.info(String.format("Storing session header for: %s", sessionId));
            // SETEX writes the value and its expiry in one command, so an existing entry for the
            // session is overwritten and its TTL restarts.
            jedis.setex(key, sessionTtlSeconds, persistedSessionHeader);
          }

          logger.info(String.format("Stored persistent session (Redis): sessionId=%s, podInfo=%s", sessionId, podInfo));
        });
  }

  @Override
  public String getPersistentSessionHeader(String sessionId) {
    // Returns whatever Redis holds for the key, or null when the key is missing or has expired,
    // which matches the interface contract.
    return Failsafe.with(RETRY_POLICY)
        .onRetriesExceeded(failure -> {
          logger.error(null, String.format("Failed to retrieve session header from Redis after retries: sessionId=%s", sessionId), failure);
          var statusInfo = new ServerStatusInfo(
              new TableauErrorCode(-64279315),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL
          );
          throw new MinervaRuntimeException("Redis operation failed: unable to retrieve session header", statusInfo);
        })
        .get(() -> {
          try (Jedis jedis = jedisPool.getResource()) {
            String key = SESSION_HEADER_KEY_PREFIX + sessionId;
            logger.info(String.format("Retrieving session header for: %s", sessionId));
            String sessionHeader = jedis.get(key);
            logger.info(String.format("Retrieved persistent session (Redis): sessionId=%s", sessionId));
            return sessionHeader;
          }
        });
  }

  @Override
  public void removePersistentSessionHeader(String sessionId) {
    Failsafe.with(RETRY_POLICY)
        .onRetriesExceeded(failure -> {
          logger.error(null, String.format("Failed to remove session header from Redis after retries: sessionId=%s", sessionId), failure);
          var statusInfo = new ServerStatusInfo(
              new TableauErrorCode(-1177626051),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL
          );
          throw new MinervaRuntimeException("Redis operation failed: unable to remove session header", statusInfo);
        })
        .run(() -> {
          try (Jedis jedis = jedisPool.getResource()) {
            String key = SESSION_HEADER_KEY_PREFIX + sessionId;
            logger.info(String.format("Removing session header for: %s", sessionId));
            // Deleting a key that does not exist is not an error in Redis, so removing an unknown
            // session still logs success.
            jedis.del(key);
          }
          logger.info(String.format("Removed persistent session (Redis): sessionId=%s", sessionId));
        });
  }

  @Override
  public void extendSessionTTL(String sessionId) {
    Failsafe.with(RETRY_POLICY)
        .onRetriesExceeded(failure -> {
          logger.error(null, String.format("Failed to extend session TTL in Redis after retries: sessionId=%s", sessionId), failure);
          var statusInfo = new ServerStatusInfo(
              new TableauErrorCode(-2015003085),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL
          );
          throw new MinervaRuntimeException("Redis operation failed: unable to extend session TTL", statusInfo);
        })
        .run(() -> {
          try (Jedis jedis = jedisPool.getResource()) {
            String key = SESSION_HEADER_KEY_PREFIX + sessionId;
            logger.info(String.format("Extending TTL for session: %s", sessionId));
            // EXPIRE restarts the countdown at the full sessionTtlSeconds without touching the
            // value. On a key that no longer exists it does nothing, so an expired session is not
            // revived.
            jedis.expire(key, sessionTtlSeconds);
          }
          logger.info(String.format("Extended session TTL (Redis): sessionId=%s", sessionId));
        });
  }

  /**
   * Decode the base64 encoded session header to extract pod information
   * @param encodedHeader The base64 encoded session header
   * @return The decoded session record in human-readable format
   */
  private String decodeSessionHeader(String encodedHeader) {
    try {
      byte[] decoded = Base64.getDecoder().decode(encodedHeader);
      return new String(decoded);
    } catch (Exception e) {
      var statusInfo = new ServerStatusInfo(
          new TableauErrorCode(-1654911259),
          TableauErrorSource.System,
          TableauStatusCode.INTERNAL
      );
      throw new MinervaRuntimeException("Failed to decode session header", statusInfo, e);
    }
  }
}
