package com.vallalor.minerva.session;

/**
 * Interface for persisting and retrieving session header information
 */
public interface SessionHeaderStore {

  /**
   * Store a persistent session in the session header store.
   * @param sessionId The session id associated with the connection to be saved
   * @param persistedSessionHeader The session header value to be saved for this connection
   */
  void storePersistentSession(String sessionId, String persistedSessionHeader);

  /**
   * Retrieve a persistent session from the session header store.
   * @param sessionId The session id associated with the connection to be retrieved
   * @return The persisted session header value of the given session, or null if no persisted session header exists
   */
  String getPersistentSessionHeader(String sessionId);

  /**
   * Remove a persistent session from the session header store.
   * @param sessionId The session id associated with the connection to be removed
   */
  void removePersistentSessionHeader(String sessionId);

  /**
   * Extend the time-to-live (TTL) of a session entry in the session header store.
   * @param sessionId The session id associated with the session entry to be extended
   */
  void extendSessionTTL(String sessionId);
}
