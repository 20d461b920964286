package com.vallalor.minerva.session;

/**
 * No-operation implementation of SessionHeaderStore
 * Used when header-based session affinity is disabled
 */
public class NullSessionHeaderStore implements SessionHeaderStore {

    /**
     * Every method here ignores its arguments, so no call made while affinity is disabled has any
     * effect or throws.
     */
    @Override
    public void storePersistentSession(String sessionId, String persistedSessionHeader) {
        // No-op: session headers are not stored when header-based affinity is disabled
    }

    /**
     * Callers see null here, the same result the other stores give for an id with no stored
     * header.
     */
    @Override
    public String getPersistentSessionHeader(String sessionId) {
        // No-op: return null when header-based affinity is disabled
        return null;
    }

    @Override
    public void removePersistentSessionHeader(String sessionId) {
        // No-op: session headers are not stored when header-based affinity is disabled
    }

    @Override
    public void extendSessionTTL(String sessionId) {
        // No-op: session headers are not stored when header-based affinity is disabled
    }
}
