package com.vallalor.minerva.session;

import com.vallalor.minerva.utils.MinervaLogger;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory implementation of SessionHeaderStore
 * Stores session headers in a ConcurrentHashMap instead of Redis
 * Thread-safe for concurrent access
 */
public class InMemorySessionHeaderStore implements SessionHeaderStore {
  private static final MinervaLogger logger = new MinervaLogger(InMemorySessionHeaderStore.class);

  // In-memory storage for session -> header mapping
  private final Map<String, String> sessionToPersistedHeader = new ConcurrentHashMap<>();

  @Override
  public void storePersistentSession(String sessionId, String persistedSessionHeader) {
    // A second store for the same id replaces the earlier header. ConcurrentHashMap rejects null
    // keys and values, so a null id or header throws NullPointerException before anything is
    // logged.
    sessionToPersistedHeader.put(sessionId, persistedSessionHeader);
    // The decoded text only feeds the log line. The header is already stored, so a value that is
    // not valid base64 is kept and logged as "unknown".
    String podInfo = decodeSessionHeader(persistedSessionHeader);
    logger.info(String.format("Stored persistent session (in-memory): sessionId=%s, podInfo=%s", sessionId, podInfo));
  }

  @Override
  public String getPersistentSessionHeader(String sessionId) {
    // Returns null for an unknown id. Entries never expire and are dropped only by
    // removePersistentSessionHeader.
    String header = sessionToPersistedHeader.get(sessionId);
    logger.info(String.format("Retrieved persistent session (in-memory): sessionId=%s", sessionId));
    return header;
  }

  @Override
  public void removePersistentSessionHeader(String sessionId) {
    sessionToPersistedHeader.remove(sessionId);
    logger.info(String.format("Removed persistent session (in-memory): sessionId=%s", sessionId));
  }

  @Override
  public void extendSessionTTL(String sessionId) {
    // In-memory store has no TTL, so this only logs
    logger.info(String.format("extendSessionTTL called on in-memory store (no-op): sessionId=%s", sessionId));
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
      logger.warn(null, "Failed to decode session header");
      return "unknown";
    }
  }
}
