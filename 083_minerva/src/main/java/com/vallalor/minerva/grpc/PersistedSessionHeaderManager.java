package com.vallalor.minerva.grpc;

import com.vallalor.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.session.SessionHeaderStore;
import com.vallalor.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

/**
 * Singleton manager for persisted session header storage and retrieval.
 *
 * This manager wraps the SessionHeaderStore implementation and handles:
 * - Persistent session header management (load-balanced deployment)
 *
 * Must be initialized at application startup with a SessionHeaderStore implementation.
 * All operations will throw MinervaRuntimeException if not initialized.
 */
public class PersistedSessionHeaderManager {
    private static final MinervaLogger logger = new MinervaLogger(PersistedSessionHeaderManager.class);

    /**
     * The instance holds no state of its own. The store and the affinity flag are static and only
     * initialize sets them, so every caller sees the same values.
     */
    private static final PersistedSessionHeaderManager INSTANCE = new PersistedSessionHeaderManager();

    // Session header store (nullable until initialized)
    private static SessionHeaderStore sessionHeaderStore = null;
    private static boolean headerBasedSessionAffinityEnabled = false;

    /**
     * Get the singleton instance of the PersistedSessionHeaderManager.
     *
     * @return The PersistedSessionHeaderManager singleton instance
     */
    public static PersistedSessionHeaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize the manager with the specified session header store and settings.
     *
     * This method should be called once at application startup before any session operations.
     * Attempting to initialize multiple times will replace the existing store.
     *
     * @param store The session header store implementation to use (must not be null)
     * @param headerBasedSessionAffinity whether header-based session affinity is enabled
     * @throws MinervaRuntimeException if store is null
     */
    public static void initialize(SessionHeaderStore store, boolean headerBasedSessionAffinity) {
        // A null store is rejected before either field is written, so any earlier store and flag
        // stay in effect.
        if (store == null) {
            throw new MinervaRuntimeException("SessionHeaderStore cannot be null",
                new ServerStatusInfo(new TableauErrorCode(1173737707), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }

        // A repeated call replaces both the store and the affinity flag.
        sessionHeaderStore = store;
        headerBasedSessionAffinityEnabled = headerBasedSessionAffinity;
        logger.info(String.format("PersistedSessionHeaderManager initialized with: %s, headerBasedSessionAffinityEnabled=%s",
            store.getClass().getSimpleName(), headerBasedSessionAffinityEnabled));
    }

    /**
     * Whether header-based session affinity is enabled.
     */
    public boolean isHeaderBasedSessionAffinityEnabled() {
        // False before initialize, because the store is still null at that point.
        return sessionHeaderStore != null && headerBasedSessionAffinityEnabled;
    }

    /**
     * Store the persistent session header for the given session id.
     *
     * @param sessionId The minerva session id
     * @param persistentSessionHeader The persistent session header value
     * @throws MinervaRuntimeException if sessionId or persistentSessionHeader is null/empty,
     *         or if PersistedSessionHeaderManager is not initialized
     */
    public void storePersistentSession(String sessionId, String persistentSessionHeader) {
        // Arguments are checked before initialization, so a bad sessionId is reported as
        // INVALID_ARGUMENT even when the manager is not initialized.
        if (sessionId == null || sessionId.isEmpty()) {
            throw new MinervaRuntimeException("sessionId cannot be null or empty",
                new ServerStatusInfo(new TableauErrorCode(1116355726), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }
        if (persistentSessionHeader == null || persistentSessionHeader.isEmpty()) {
            throw new MinervaRuntimeException("persistentSessionHeader cannot be null or empty",
                new ServerStatusInfo(new TableauErrorCode(-1862167243), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }
        if (sessionHeaderStore == null) {
            throw new MinervaRuntimeException("PersistedSessionHeaderManager not initialized",
                new ServerStatusInfo(new TableauErrorCode(2043286980), TableauErrorSource.System, TableauStatusCode.INTERNAL));
        }

        sessionHeaderStore.storePersistentSession(sessionId, persistentSessionHeader);
    }

    /**
     * Retrieve the persistent session header for the given session id.
     *
     * @param sessionId The minerva session id
     * @return The persistent session header, or null if not found or expired
     * @throws MinervaRuntimeException if sessionId is null/empty,
     *         or if PersistedSessionHeaderManager is not initialized
     */
    public String getPersistentSessionHeader(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new MinervaRuntimeException("sessionId cannot be null or empty",
                new ServerStatusInfo(new TableauErrorCode(-2082008531), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }
        if (sessionHeaderStore == null) {
            throw new MinervaRuntimeException("PersistedSessionHeaderManager not initialized",
                new ServerStatusInfo(new TableauErrorCode(-130305725), TableauErrorSource.System, TableauStatusCode.INTERNAL));
        }

        // Retrieve the header (nullable)
        String header = sessionHeaderStore.getPersistentSessionHeader(sessionId);

        // If header found, extend TTL (fire-and-forget)
        // Only extend TTL for live sessions (mappings still exist)
        if (header != null && !header.isEmpty()) {
            // Only a RuntimeException from the extension is caught, and the header is still
            // returned afterwards. Exceptions from the lookup itself propagate. An empty header is
            // returned as is, without extending its TTL.
            try {
                sessionHeaderStore.extendSessionTTL(sessionId);
            } catch (RuntimeException e) {
                // Never reject a successful operation due to TTL extension failure; just log it
                logger.error(null, String.format("Failed to extend persisted session header TTL: sessionId=%s", sessionId), e);
            }
        }

        return header;
    }

    /**
     * Remove the persistent session header for the given session id.
     *
     * @param sessionId The minerva session id
     * @throws MinervaRuntimeException if sessionId is null/empty,
     *         or if PersistedSessionHeaderManager is not initialized
     */
    public void removePersistentSessionHeader(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new MinervaRuntimeException("sessionId cannot be null or empty",
                new ServerStatusInfo(new TableauErrorCode(-699272158), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }
        if (sessionHeaderStore == null) {
            throw new MinervaRuntimeException("PersistedSessionHeaderManager not initialized",
                new ServerStatusInfo(new TableauErrorCode(874334837), TableauErrorSource.System, TableauStatusCode.INTERNAL));
        }

        // Any exception from the store reaches the caller unchanged.
        sessionHeaderStore.removePersistentSessionHeader(sessionId);
    }

    /**
     * Extend the TTL for persisted session headers of the specified session.
     *
     * @param sessionId The minerva session id
     * @throws MinervaRuntimeException if sessionId is null/empty,
     *         or if PersistedSessionHeaderManager is not initialized
     */
    public void extendSessionTTL(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new MinervaRuntimeException("sessionId cannot be null or empty",
                new ServerStatusInfo(new TableauErrorCode(1465266418), TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
        }
        if (sessionHeaderStore == null) {
            throw new MinervaRuntimeException("PersistedSessionHeaderManager not initialized",
                new ServerStatusInfo(new TableauErrorCode(704040860), TableauErrorSource.System, TableauStatusCode.INTERNAL));
        }

        // Unlike the extension inside getPersistentSessionHeader, a failure here is not caught and
        // reaches the caller.
        sessionHeaderStore.extendSessionTTL(sessionId);
    }
}
