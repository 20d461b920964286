package com.elverel.minerva.grpc;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.session.ISessionHeaderStore;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Manages persisted session headers for users to maintain connection stickiness.
 * This is an internal singleton that delegates to a pluggable ISessionHeaderStore implementation.
 */
public final class PersistedSessionHeaderManager {
	private static final MinervaLogger LOGGER = new MinervaLogger(PersistedSessionHeaderManager.class);
	private static final PersistedSessionHeaderManager INSTANCE = new PersistedSessionHeaderManager();
	
	/**
	 * Static state shared through the single instance. The store stays null until initialize
	 * succeeds, and every store, get and remove call throws until then.
	 */
	private static ISessionHeaderStore s_sessionHeaderStore;
	private static boolean s_headerBasedSessionAffinityEnabled = false;
	
	private PersistedSessionHeaderManager() {
	}
	
	public static PersistedSessionHeaderManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Initializes the manager with a store implementation.
	 * 
	 * @param store The ISessionHeaderStore implementation
	 * @param headerBasedSessionAffinity Flag to enable/disable header-based session affinity
	 * @throws MinervaRuntimeException if store is null
	 */
	@SuppressFBWarnings(
		value = "EI_EXPOSE_STATIC_REP2",
		justification = "Dependency injection pattern: interface implementation is injected once at startup. " +
				"The interface contract delegates thread-safety to implementations."
	)
	public static void initialize(ISessionHeaderStore store, boolean headerBasedSessionAffinity) {
		// Rejecting null here means the null check in ensureInitialized only fires when initialize
		// never ran.
		if (store == null) {
			throw new MinervaRuntimeException("ISessionHeaderStore cannot be null",
				new ServerStatusInfo(new TableauErrorCode(1173737707), TableauErrorSource.System,
					TableauStatusCode.INVALID_ARGUMENT));
		}
		// A later call replaces both the store and the flag.
		s_sessionHeaderStore = store;
		s_headerBasedSessionAffinityEnabled = headerBasedSessionAffinity;
		LOGGER.info(String.format("PersistedSessionHeaderManager initialized with: %s, headerBasedSessionAffinityEnabled=%s", 
				store.getClass().getSimpleName(), s_headerBasedSessionAffinityEnabled));
	}
	
	/**
	 * Checks if header-based session affinity is enabled.
	 * @return true if enabled, false otherwise
	 */
	public boolean isHeaderBasedSessionAffinityEnabled() {
		// Affinity counts as enabled only when a store was set and the flag was true. Callers can
		// check this before the other methods to avoid the not-initialized error.
		return s_sessionHeaderStore != null && s_headerBasedSessionAffinityEnabled;
	}
	
	/**
	 * Stores a persistent session header for a given session ID.
	 * 
	 * @param sessionId The user session ID
	 * @param persistentSessionHeader The persistent session header from the server
	 * @throws MinervaRuntimeException if parameters are invalid or the manager is not initialized
	 */
	public void storePersistentSession(String sessionId, String persistentSessionHeader) {
		// Arguments are checked before initialization, so bad input reports INVALID_ARGUMENT even
		// on an uninitialized manager.
		validateSessionId(sessionId, 1116355726);
		if (persistentSessionHeader == null || persistentSessionHeader.isEmpty()) {
			throw new MinervaRuntimeException("persistentSessionHeader cannot be null or empty",
				new ServerStatusInfo(new TableauErrorCode(-1862167243), TableauErrorSource.System,
					TableauStatusCode.INVALID_ARGUMENT));
		}
		ensureInitialized(2043286980);
		s_sessionHeaderStore.storePersistentSession(sessionId, persistentSessionHeader);
	}

	/**
	 * Retrieves the persistent session header for a given session ID.
	 * 
	 * @param sessionId The user session ID
	 * @return The persistent session header as returned by the store
	 * @throws MinervaRuntimeException if sessionId is null/empty or the manager is not initialized
	 */
	public String getPersistentSessionHeader(String sessionId) {
		validateSessionId(sessionId, -2082008531);
		ensureInitialized(-130305725);
		// Null or empty results are passed through unchanged. The client interceptor treats both
		// as no header.
		return s_sessionHeaderStore.getPersistentSessionHeader(sessionId);
	}
	
	/**
	 * Removes the persistent session header for a given session ID.
	 * 
	 * @param sessionId The user session ID
	 * @throws MinervaRuntimeException if sessionId is null/empty or the manager is not initialized
	 */
	public void removePersistentSessionHeader(String sessionId) {
		validateSessionId(sessionId, -699272158);
		ensureInitialized(874334837);
		s_sessionHeaderStore.removePersistentSessionHeader(sessionId);
	}
	
	/**
	 * errorCode is passed in so each public method reports its own code for the same failure.
	 */
	private void validateSessionId(String sessionId, int errorCode) {
		if (sessionId == null || sessionId.isEmpty()) {
			throw new MinervaRuntimeException("sessionId cannot be null or empty",
				new ServerStatusInfo(new TableauErrorCode(errorCode), TableauErrorSource.System,
					TableauStatusCode.INVALID_ARGUMENT));
		}
	}
	
	private void ensureInitialized(int errorCode) {
		if (s_sessionHeaderStore == null) {
			throw new MinervaRuntimeException("PersistedSessionHeaderManager not initialized",
				new ServerStatusInfo(new TableauErrorCode(errorCode), TableauErrorSource.System,
					TableauStatusCode.INTERNAL));
		}
	}
}
