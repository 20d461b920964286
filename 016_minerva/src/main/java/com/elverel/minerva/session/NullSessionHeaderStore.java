package com.elverel.minerva.session;

/**
 * No-op implementation of ISessionHeaderStore.
 * Used when header-based session affinity is disabled.
 * All methods are no-ops to avoid unnecessary storage overhead.
 */
public class NullSessionHeaderStore implements ISessionHeaderStore {

    /**
     * No-op: does not store persisted session headers.
     * @param sessionId the session ID (ignored)
     * @param persistedSessionHeader the persisted session header (ignored)
     */
    @Override
    public void storePersistentSession(String sessionId, String persistedSessionHeader) {
        // No-op
    }

    /**
     * No-op: always returns null as no persisted session headers are stored.
     * @param sessionId the session ID (ignored)
     * @return null
     */
    @Override
    public String getPersistentSessionHeader(String sessionId) {
        // Callers get the same result as a missed lookup in the other stores, so disabled affinity
        // needs no special case.
        return null;
    }

    /**
     * No-op: does nothing as no persisted session headers are stored.
     * @param sessionId the session ID (ignored)
     */
    @Override
    public void removePersistentSessionHeader(String sessionId) {
        // No-op
    }
}
