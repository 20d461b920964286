package com.elverel.minerva.session;

import com.elverel.minerva.utils.MinervaLogger;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory implementation of ISessionHeaderStore.
 */
public class InMemorySessionHeaderStore implements ISessionHeaderStore {
  
  private static final MinervaLogger LOGGER = new MinervaLogger(InMemorySessionHeaderStore.class);
  
  /**
   * A concurrent map, so stores, reads and removals from different threads need no extra locking.
   * It rejects a null session ID or null header with a NullPointerException.
   */
  private final Map<String, String> m_sessionToPersistedHeader = new ConcurrentHashMap<>();
  

  /**
   * Stores a persisted session header for a given session ID.
   * @param sessionId the session ID
   * @param persistedSessionHeader the persisted session header to store
   */
  @Override
  public void storePersistentSession(String sessionId, String persistedSessionHeader) {
    // The header is stored before it is decoded, so a header that is not Base64 is still kept.
    // Decoding only affects the log line.
    m_sessionToPersistedHeader.put(sessionId, persistedSessionHeader);

    // Decode and include pod-info in log
    String podInfo = decodeSessionHeader(persistedSessionHeader);
    LOGGER.info(String.format("Stored persistent session (in-memory): sessionId=%s, podInfo=%s", sessionId, podInfo));
  }
  
  /**
   * Retrieves a persisted session header for a given session ID.
   * @param sessionId the session ID
   * @return the persisted session header, or null if not found
   */
  @Override
  public String getPersistentSessionHeader(String sessionId) {
    // Null for an unknown ID. The log line is written whether or not a header was found.
    String header = m_sessionToPersistedHeader.get(sessionId);
    LOGGER.info(String.format("Retrieved persistent session (in-memory): sessionId=%s", sessionId));
    return header;
  }
  
  /**
   * Removes a persisted session header for a given session ID.
   * @param sessionId the session ID
   */
  @Override
  public void removePersistentSessionHeader(String sessionId) {
    m_sessionToPersistedHeader.remove(sessionId);
    LOGGER.info(String.format("Removed persistent session (in-memory): sessionId=%s", sessionId));
  }

  /**
   * Base64-decodes the session header for logging purposes.
   * Returns "unknown" if the header cannot be decoded.
   */
  private String decodeSessionHeader(String encodedHeader) {
    // Any failure, including a null header or invalid Base64, yields "unknown" instead of
    // propagating, so logging never makes a store fail.
    try {
      byte[] decoded = Base64.getDecoder().decode(encodedHeader);
      // Uses the platform default charset.
      return new String(decoded);
    } catch (Exception e) {
      LOGGER.warn(null, "Failed to decode session header");
      return "unknown";
    }
  }
}
