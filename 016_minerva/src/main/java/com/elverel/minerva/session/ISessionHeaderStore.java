package com.elverel.minerva.session;

/**
 * Interface for storing and retrieving session-related data such as persisted session headers.
 * Implementations may persist to in-memory or external stores like Redis.
 */
public interface ISessionHeaderStore {
  
  /**
   * Stores a persisted session header for a given session ID.
   * @param sessionId the session ID
   * @param persistedSessionHeader the persisted session header to store
   */
  void storePersistentSession(String sessionId, String persistedSessionHeader);
  
  /**
   * Retrieves a persisted session header for a given session ID.
   * @param sessionId the session ID
   * @return the persisted session header, or null if not found
   */
  String getPersistentSessionHeader(String sessionId);
  
  /**
   * Removes a persisted session header for a given session ID.
   * @param sessionId the session ID
   */
  void removePersistentSessionHeader(String sessionId);
}
