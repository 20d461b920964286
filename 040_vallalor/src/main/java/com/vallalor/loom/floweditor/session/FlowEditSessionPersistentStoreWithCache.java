/*
 * Combines two FlowEditSessionStore instances, an optional cache and a persistent store, behind
 * one store interface. Inserts go to the persistent store first and then copy the stored result
 * into the cache. Updates, session-id changes, reaps and timeouts go to the cache first and then
 * to the persistent store. Reads try the cache, fall back to the persistent store and refill the
 * cache on a hit. Cache-unavailable errors are logged and swallowed, while persistent-store errors
 * reach the caller. Reap checks, expiry sweeps and counts go to the persistent store only, and the
 * batch and list reads throw NotImplementedException.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionCacheUnavailableException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
A FlowEditSessionStore that uses a cache and a persistent store
*/
public class FlowEditSessionPersistentStoreWithCache implements FlowEditSessionStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionPersistentStoreWithCache.class);

    /**
     * May be null, which turns caching off; every method checks it before use.
     */
    private FlowEditSessionStore cache;

    /**
     * Never null-checked, so a null here fails on first use; its exceptions reach callers
     * unchanged.
     */
    private FlowEditSessionStore persistentStore;


    public FlowEditSessionPersistentStoreWithCache(FlowEditSessionStore cache, FlowEditSessionStore persistentStore) {
        this.cache = cache;
        this.persistentStore = persistentStore;
    }

    @Override
    public boolean isReapNecessary(int ownerId, String siteLuid) {
        // Only the persistent store decides whether a reap is needed; cached sessions are not
        // consulted.
        return persistentStore.isReapNecessary(ownerId,siteLuid);
    }

    @Override
    public FlowEditSession insert(FlowEditSession flowEditSession) {
        // The persistent insert runs first, so the cache receives the object the store returned.
        // If this insert throws, the cache is never touched.
        FlowEditSession persistedFlowEditSession = this.persistentStore.insert(flowEditSession);
        if (this.cache != null) {
            // Catches every Exception, not only cache-unavailable ones, so a cache fault never
            // hides a successful persistent insert from the caller.
            try {
                this.cache.insert(persistedFlowEditSession);
            } catch (Exception e) {
                LOGGER.warn("Insert session to cache failed for floweditsession: {}, draftid: {} failed ",
                        persistedFlowEditSession.getSessionId(), persistedFlowEditSession.getDraftId(), e);
            }
        }
        return persistedFlowEditSession;
    }

    @Override
    public void update(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
        // Only FlowEditSessionCacheUnavailableException is swallowed. Any other exception from the
        // cache, such as FlowEditSessionNotFoundException, propagates and skips the persistent
        // update below.
        if (this.cache != null) {
            try {
                this.cache.update(flowEditSession);
            } catch (FlowEditSessionCacheUnavailableException ex) {
                LOGGER.error("Failed to update cache", ex);
            }
        }
        // Runs when the cache is null, when its update succeeded, or when it was unavailable.
        this.persistentStore.update(flowEditSession);
    }

    @Override
    public void updateSession(String oldSessionId,
                              FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
        // Same cache-then-persistent order as update, keyed by the old session id so both stores
        // can re-key the session.
        if (this.cache != null) {
            try {
                this.cache.updateSession(oldSessionId, flowEditSession);
            } catch (FlowEditSessionCacheUnavailableException ex) {
                LOGGER.error("Failed to update session in cache", ex);
            }
        }
        this.persistentStore.updateSession(oldSessionId, flowEditSession);
    }

    @Override
    public void reap(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {


        LOGGER.info("Reaping session:{}, draftID:{}, wgSessionId:{}", flowEditSession.getSessionId(), flowEditSession.getDraftId(), flowEditSession.getWorkgroupSessionId());
        // The cache is reaped first. If it is unavailable, the persistent reap still runs, and
        // that store is what later reads fall back to.
        if (this.cache != null) {
            try {
                this.cache.reap(flowEditSession);
            } catch (FlowEditSessionCacheUnavailableException e) {
                LOGGER.error("Falling back to persistent store because " +
                        "cache was unavailable during reap : {}", e);
            }
        }
        this.persistentStore.reap(flowEditSession);
    }

    @Override
    public void timeout(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {


        LOGGER.info("Timeout session:{}, draftID:{}, wgSessionId:{}", flowEditSession.getSessionId(), flowEditSession.getDraftId(), flowEditSession.getWorkgroupSessionId());
        // Mirrors reap: the cache timeout failing as unavailable does not stop the persistent
        // timeout.
        if (this.cache != null) {
            try {
                this.cache.timeout(flowEditSession);
            } catch (FlowEditSessionCacheUnavailableException e) {
                LOGGER.error("Falling back to persistent store because " +
                        "cache was unavailable during timeout : {}", e);
            }
        }
        this.persistentStore.timeout(flowEditSession);
    }

    @Override
    public FlowEditSession get(String draftId, String workgroupSessionId, String siteLuid)
            throws FlowEditSessionNotFoundByStorageKeyException, FlowEditSessionReapedStorageKeyException,
            FlowEditSessionTimeoutStorageKeyException {
        LOGGER.info("Get flow edit session for draft: {} and wgSessionId: {}", draftId, workgroupSessionId);
        // Stays null when there is no cache or when the cache lookup threw a caught exception;
        // null is what triggers the persistent lookup below.
        FlowEditSession session = null;
        try {
            if (this.cache != null) {
                session = this.cache.get(draftId, workgroupSessionId, siteLuid);
            }
        } catch (FlowEditSessionNotFoundByStorageKeyException e) {
            // let's try the backing store
            LOGGER.info("Session for draft:{} and wgSessionId: {} not found in Redis Cache", draftId, workgroupSessionId);
        } catch (FlowEditSessionCacheUnavailableException e) {
            // let's try the backing store
            LOGGER.info("Unable to retrieve cached session for draft:{} and wgSessionId: {}", draftId, workgroupSessionId);
        } catch (FlowEditSessionReapedStorageKeyException | FlowEditSessionTimeoutStorageKeyException e) {
            LOGGER.info("Session was expired/reaped in cache for draft:{} and wgSessionId: {}", draftId, workgroupSessionId);

            // With the flag off, a reaped or timed-out result from the cache is final. With it on,
            // control falls through to the persistent store, whose own reaped or timeout exception
            // runs the zombie cleanup.
            if (!FeatureFlags.isFeatureFlagEnabled("prepFlowEditSessionHandleReaped")) {
                throw e;
            }
        }

        if (session == null) {
            try {
                // For example, a cache miss on draft "d1" lands here; a hit is copied into the
                // cache so the next get for "d1" is served there.
                session = this.persistentStore.get(draftId, workgroupSessionId, siteLuid);

                if (this.cache != null) {
                    try {
                        // Only cache unavailability is ignored; the session found here is still
                        // returned.
                        this.cache.insert(session);
                    } catch (FlowEditSessionCacheUnavailableException e) {
                        // Ignore
                        LOGGER.error("Failed to update cache with session found in persistent storage", e);
                    }
                }
            } catch (FlowEditSessionReapedStorageKeyException | FlowEditSessionTimeoutStorageKeyException e) {
                // The simple class name is kept to label each log line about this failure.
                String exceptionType = e.getClass().getSimpleName();
                LOGGER.info("Session is reaped or expired: {} Exception type: {}", draftId + " "
                        + workgroupSessionId, exceptionType);
                if (FeatureFlags.isFeatureFlagEnabled("prepFlowEditSessionHandleReaped")) {

                    // Extract the session from the exception
                    FlowEditSession zombieSession = null;
                    // Each exception type carries its own session, fetched through a different
                    // getter, and either getter may yield null.
                    if (e instanceof FlowEditSessionReapedStorageKeyException) {
                        zombieSession = ((FlowEditSessionReapedStorageKeyException) e).getReapedSession();
                    } else {
                        zombieSession = ((FlowEditSessionTimeoutStorageKeyException) e).getExpiredSession();
                    }

                    if (zombieSession != null) {
                        // Delete the zombie session outside the original transaction
                        LOGGER.info("Attempting to delete zombie session {} for draft {} outside transaction ({})", zombieSession.getSessionId(),
                                draftId, exceptionType
                        );
                        try {
                            // Reaps the stale session in the persistent store only. Any failure is
                            // logged so the original exception below is still thrown.
                            this.persistentStore.reap(zombieSession);
                            LOGGER.info("Successfully deleted zombie session {} for draft {} outside transaction ({})",
                                    zombieSession.getSessionId(), draftId, exceptionType);
                        } catch (Exception deleteEx) {
                            LOGGER.error("Failed to delete zombie session {} for draft {} ({})",
                                    zombieSession.getSessionId(), draftId, exceptionType, deleteEx);
                        }
                    } else {
                        LOGGER.info("Zombie session is not found for draft {} and wgSessionId {}", draftId, workgroupSessionId);
                    }
                }
                // Rethrown whether or not the flag is on and whether or not cleanup worked, so the
                // caller always sees the reaped or timeout result.
                throw e;

            }
        }
        // Either the cache hit or the persistent hit; persistent misses leave by exception rather
        // than returning null.
        return session;
    }

    @Override
    public FlowEditSession getReapCandidate(int ownerId, String siteLuid) {
        // Reap candidates come only from the persistent store.
        return this.persistentStore.getReapCandidate(ownerId, siteLuid);
    }

    @Override
    public List<FlowEditSession> updateAndGetExpiredSessions(Timestamp cutOffTime) {
        // Expiry marking runs only against the persistent store; cached copies of the sessions it
        // returns are not changed here.
        return this.persistentStore.updateAndGetExpiredSessions(cutOffTime);
    }

    @Override
    public int deleteExpiredAndReapedSessions(Timestamp cutOffTime) {
        // The count returned is whatever the persistent store reports as deleted.
        return this.persistentStore.deleteExpiredAndReapedSessions(cutOffTime);
    }

    @Override
    public Map<Integer, Integer> getActiveSessionCountByUserId() {
        // Counts come from persistent data, keyed by user id.
        return this.persistentStore.getActiveSessionCountByUserId();
    }

    @Override
    public ImmutablePair<Integer, List<FlowEditSession>> getBatch(Integer cursor) {
        // Batch paging is not supported by this combined store; callers must use the underlying
        // stores.
        throw new NotImplementedException("getBatch not implemented");
    }

    @Override
    public List<FlowEditSession> getAll() {
        throw new NotImplementedException("getBatch not implemented");
    }
}
