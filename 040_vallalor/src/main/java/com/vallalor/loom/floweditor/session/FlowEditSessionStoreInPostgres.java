package com.vallalor.loom.floweditor.session;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;
import com.vallalor.loom.floweditor.session.repository.dao.FlowEditSessionDao;
import com.vallalor.loom.floweditor.session.repository.entity.FlowEditSessionEntity;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Flow edit session store implementation for Prep Sessions.
 * This store is stateless.
 * Each endpoint hits the database to fetch the data, updates it (if necessary) and returns data info.
 */
public class FlowEditSessionStoreInPostgres implements FlowEditSessionStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionStoreInPostgres.class);

    private final FlowEditSessionDao flowEditSessionDao;
    /**
     * This is the upper bound on active sessions per user per site. Only a count strictly above it
     * triggers a reap.
     */
    private final int maxConcurrentSessionPerUser;

    public FlowEditSessionStoreInPostgres(FlowEditSessionDao flowEditSessionDao,
                                          int maxConcurrentSessionPerUser) {
        this.flowEditSessionDao = flowEditSessionDao;
        this.maxConcurrentSessionPerUser = maxConcurrentSessionPerUser;
    }

    /**
     * Persist a new Flow Edit Session in the database.
     *
     * @param newFlowEditSession The Flow Edit Session to be persisted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FlowEditSession insert(FlowEditSession newFlowEditSession) {
        LOGGER.info("Insert flow edit session: {}", newFlowEditSession.getSessionId());
        FlowEditSessionEntity newFlowEditSessionEntity =
            convertSessionToEntity(newFlowEditSession);

        flowEditSessionDao.persist(newFlowEditSessionEntity);
        // The same object passed in is returned, and nothing is read back from the database.
        return newFlowEditSession;
    }

    /**
     * Check if reap should happen for userId and siteLuid
     * return true when the user's active sessions on the site exceed the threshold
     *
     * @param userId   The ID of the user
     * @param siteLuid The site LUID
     * @return true if reap is necessary, otherwise false
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean isReapNecessary(int userId, String siteLuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed siteLuid before any
        // query runs.
        Long sessionCountByUserIdAndSiteId = flowEditSessionDao.
            getActiveSessionCountByUserIdAndSiteLuid(userId, UUID.fromString(siteLuid));

        // A user may hold exactly maxConcurrentSessionPerUser active sessions on a site. For
        // example, with a limit of 3, a count of 3 returns false and a count of 4 returns true.
        if (sessionCountByUserIdAndSiteId > maxConcurrentSessionPerUser) {
            return true;
        }
        return false;
    }

    /**
     * Update the Flow Edit Session with the given key.
     *
     * @param flowEditSession The Flow Edit Session to be updated.
     * @throws FlowEditSessionNotFoundException If the Flow Edit Session does not exist in the database.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void update(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
        LOGGER.info("Update flow edit session: {}", flowEditSession.getSessionId());
        // The row is matched by session id together with site, so the same session id under
        // another site is not found and throws NotFoundException.
        Optional<FlowEditSessionEntity> flowEditSessionEntity = flowEditSessionDao.
            getBySessionIdandSiteLuid(flowEditSession.getSessionId(), UUID.fromString(flowEditSession.getSiteLuid()));
        if (!flowEditSessionEntity.isPresent() || flowEditSessionEntity.get() == null) {
            throw new FlowEditSessionNotFoundException(new ServerStatusInfo(new TableauErrorCode(208137602),
                TableauErrorSource.Client, TableauStatusCode.NOT_FOUND), flowEditSession.getSessionId());
        }
        long targetSessionId = flowEditSessionEntity.get().getId();

        FlowEditSessionEntity sessionEntityToPersist = convertSessionToEntity(flowEditSession);
        // This only logs. Non-active sessions are still written.
        FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "update", LOGGER);
        // The converted entity carries no database id, so copying the found row's id makes the DAO
        // update overwrite that existing row rather than treat the entity as new.
        sessionEntityToPersist.setId(targetSessionId);
        flowEditSessionDao.update(sessionEntityToPersist);
    }

    /**
     * Update the session_id of an existing Flow Edit Session with the given old session.
     *
     *
     * @param oldSessionId            The old session id of the Flow Edit Session to be updated.
     * @param flowEditSession The Flow Edit Session to be updated.
     * @throws FlowEditSessionNotFoundException If the Flow Edit Session does not exist in the database.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void updateSession(String oldSessionId, FlowEditSession flowEditSession)
                                                        throws FlowEditSessionNotFoundException {
        LOGGER.info("Update flow edit session: {}", oldSessionId);
        Optional<FlowEditSessionEntity> flowEditSessionEntity =
            flowEditSessionDao.getBySessionIdandSiteLuid(oldSessionId, UUID.fromString(flowEditSession.
                                                                                       getSiteLuid()));
        if (!flowEditSessionEntity.isPresent() || flowEditSessionEntity.get() == null) {
            throw new FlowEditSessionNotFoundException(
                        new ServerStatusInfo(new TableauErrorCode(-1055020103), TableauErrorSource.Client,
                            TableauStatusCode.NOT_FOUND), flowEditSession.getSessionId());
        }

        long targetSessionId = flowEditSessionEntity.get().getId();

        FlowEditSessionEntity sessionEntityToPersist = convertSessionToEntity(flowEditSession);
        FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "updateSession", LOGGER);
        // The row found under the old session id keeps its database id, so this overwrites it in
        // place and the row now holds the new session id and the other new values.
        sessionEntityToPersist.setId(targetSessionId);
        flowEditSessionDao.update(sessionEntityToPersist);
    }

    /**
     * Delete the given Flow Edit Session from the database.
     *
     * @param flowEditSession The Flow Edit Session to be reaped.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void reap(FlowEditSession flowEditSession) {
        LOGGER.info("Reap flow edit session: {}", flowEditSession.getSessionId());
        // The delete is keyed by session id and the numeric site id, unlike the lookups, which use
        // siteLuid.
        flowEditSessionDao.delete(flowEditSession.getSessionId(), flowEditSession.getSiteId());
    }

    /**
     * Timeout a session.
     *
     * @param flowEditSession The Flow Edit Session to be timeout.
     * @throws FlowEditSessionNotFoundException If the Flow Edit Session does not exist in the database.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void timeout(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
        LOGGER.info("Timeout flow edit session: {}", flowEditSession.getSessionId());
        // This changes the caller's object before the update runs, so if update throws
        // FlowEditSessionNotFoundException the caller still holds a session marked EXPIRED.
        flowEditSession.setState(FlowEditSession.State.EXPIRED);
        update(flowEditSession);
    }

    /**
     * Get session from database for draft id and workgroup session id and return it
     *
     * @param draftId the draft id
     * @param wgSessionId the original workgroup session id
     * @param siteLuid the site LUID
     * @return session found using draft id and workgroup session id
     * @throws FlowEditSessionNotFoundByStorageKeyException if the session with the given draft id and workgroup session id does not exist
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FlowEditSession get(String draftId, String wgSessionId, String siteLuid)
        throws FlowEditSessionNotFoundByStorageKeyException,
               FlowEditSessionReapedStorageKeyException,
               FlowEditSessionTimeoutStorageKeyException {
        LOGGER.info("Get flow edit session for draft: {} and wgSessionId: {}", draftId, wgSessionId);
        FlowEditSession session = null;
        Optional<FlowEditSessionEntity> flowEditSessionEntity;
        // The key is derived up front so that all three exceptions below can report it. It is not
        // used for the lookup itself.
        final String storageKey = FlowEditSessionStore.deriveStorageKey(draftId, wgSessionId);


        LOGGER.debug("Getting session for draft:{} and wgSessionId: {} from postgres", draftId, wgSessionId);
        flowEditSessionEntity = flowEditSessionDao.
            getByDraftIdAndWgSessionId(draftId, wgSessionId, UUID.fromString(siteLuid));
        if (!flowEditSessionEntity.isPresent() || flowEditSessionEntity.get() == null) {
            throw new FlowEditSessionNotFoundByStorageKeyException(new ServerStatusInfo(new TableauErrorCode(-1250372719),
                TableauErrorSource.Client, TableauStatusCode.NOT_FOUND), storageKey);
        }

        session = convertEntityToSession(flowEditSessionEntity.get());

        // With the flag off, sessions in any state are returned as found. With it on, EXPIRED is
        // checked before REAPED, and each exception carries the loaded session and the storage
        // key.
        if (FeatureFlags.isFeatureFlagEnabled("prepFlowEditSessionHandleReaped") &&
            session != null &&
            session.getState() != null) {
            if (session.getState() == FlowEditSession.State.EXPIRED) {
                LOGGER.warn("Session {} for draft {} is EXPIRED, throwing FlowEditSessionTimeoutStorageKeyException", session.getSessionId(), draftId);
                throw new FlowEditSessionTimeoutStorageKeyException(
                    new ServerStatusInfo(new TableauErrorCode(208137605),
                        TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED), storageKey, session);
            }

            if (session.getState() == FlowEditSession.State.REAPED) {
                LOGGER.warn("Session {} for draft {} is REAPED, throwing FlowEditSessionReapedStorageKeyException", session.getSessionId(), draftId);
                throw new FlowEditSessionReapedStorageKeyException(
                    new ServerStatusInfo(new TableauErrorCode(208137606),
                        TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED), storageKey, session);
            }
        }

        return session;
    }

    /**
     * Get a flow edit session candidate for reap.
     *
     * @param userId    The ID of the user to who the request comes from
     * @param siteLuid  The site LUID of the session that belongs to
     * @return          The session to reap, or null if no reap is needed
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FlowEditSession getReapCandidate(int userId, String siteLuid) {
        UUID siteLuidInUUID = UUID.fromString(siteLuid);

        long numberOfSessions =
            flowEditSessionDao.getActiveSessionCountByUserIdAndSiteLuid(userId, siteLuidInUUID);
        // This uses the same strict threshold as isReapNecessary, so null means the user is at or
        // under the limit. This method only picks a session and emits the event. It does not
        // delete anything.
        if (numberOfSessions <= maxConcurrentSessionPerUser) {
            return null;
        }

        // Find a session that is active and oldest
        FlowEditSessionEntity sessionToReapEntity =
            flowEditSessionDao.
                findOldestActiveSessionByUserIdAndSiteLuid(userId, siteLuidInUUID).get();

        FlowEditSession sessionToReap = convertEntityToSession(sessionToReapEntity);
        // The SessionReaped event is emitted when the candidate is chosen, before any reap call
        // removes the row.
        LoomEmitter.getInstance().emit(LtEventType.SessionReaped, null, sessionToReap);
        return sessionToReap;
    }

    /**
     * Get the list of expired Flow edit sessions and update their status
     *
     * @return list of expired sessions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<FlowEditSession> updateAndGetExpiredSessions(Timestamp cutOffTime) {
        LOGGER.info("Getting expired flow edit sessions and updating the status");
        // The list is read before the bulk status update, and both use the same cutoff. Skipping
        // the update on an empty list avoids a write that would match no rows.
        List<FlowEditSessionEntity> timedOutSessions =
            flowEditSessionDao.getActiveTimedOutSessions(cutOffTime);

        // don't update if the list is empty
        if (timedOutSessions.size() > 0) {
            flowEditSessionDao.updateExpiredFlowEditSessionsStatus(cutOffTime);
        }

        return timedOutSessions.stream()
                .map(entity -> convertEntityToSession(entity))
                .collect(Collectors.toList());
    }

    @Override
    public List<FlowEditSession> getAll() {
        throw new NotImplementedException("getAll not implemented");
    }

    @Override
    public ImmutablePair<Integer, List<FlowEditSession>> getBatch(Integer cursor) {
        throw new NotImplementedException("getBatch not implemented");
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int deleteExpiredAndReapedSessions(Timestamp cutOffTime) {
        return flowEditSessionDao.deleteExpiredAndReapedSessions(cutOffTime);
    }

    @Override
    public Map<Integer, Integer> getActiveSessionCountByUserId() {
        return flowEditSessionDao.getActiveSessionCountByUserId();
    }    


    @VisibleForTesting
    public FlowEditSessionEntity convertSessionToEntity(FlowEditSession flowEditSession) {
        // A null session maps to a null entity, so insert would pass null to persist.
        if (flowEditSession == null) {
            return null;
        }
        // The siteLuid is stored both as the given string and as a parsed UUID. A malformed value
        // throws IllegalArgumentException here, before anything is persisted. The database id is
        // left unset.
        FlowEditSessionEntity flowEditSessionEntity = new FlowEditSessionEntity(
            flowEditSession.getVersion(), flowEditSession.getSessionId(),
            flowEditSession.getDraftId(),
            flowEditSession.getSiteId(), flowEditSession.getSiteLuid(),
            UUID.fromString(flowEditSession.getSiteLuid()),
            flowEditSession.getUserId(), flowEditSession.getUserName(),
            flowEditSession.getUserLuid(), flowEditSession.getWorkgroupSessionId(),
            flowEditSession.getLastAccessTime(), flowEditSession.getLanguage(),
            flowEditSession.getCurrentSessionDbName(), flowEditSession.getState(),
            flowEditSession.getServerConfig(),
            flowEditSession.getUserAgent(), flowEditSession.noNeedCacheDb(),
            flowEditSession.getDomainId(), flowEditSession.getSystemUserId(),
            flowEditSession.getSiteRoleId()
        );

        return flowEditSessionEntity;
    }

    @VisibleForTesting
    public FlowEditSession convertEntityToSession(FlowEditSessionEntity flowEditSessionEntity) {
        if (flowEditSessionEntity == null) {
            return null;
        }
        FlowEditSession flowEditSession = FlowEditSession.builder()
            .version(flowEditSessionEntity.getVersion())
            .sessionId(flowEditSessionEntity.getSessionId())
            .draftId(flowEditSessionEntity.getDraftId())
            .siteId(flowEditSessionEntity.getSiteId())
            .siteLuid(flowEditSessionEntity.getSiteLuidUUID().toString())
            .userId(flowEditSessionEntity.getUserId())
            .userName(flowEditSessionEntity.getUserName())
            .userLuid(flowEditSessionEntity.getUserLuid())
            .workgroupSessionId(flowEditSessionEntity.getWorkgroupSessionId())
            .lastAccessTime(flowEditSessionEntity.getLastAccessTime())
            .language(flowEditSessionEntity.getLanguage())
            .currentSessionDbName(flowEditSessionEntity.getCurrentSessionDbName())
            .state(FlowEditSession.State.valueOf(flowEditSessionEntity.getState()))
            .serverConfig(flowEditSessionEntity.getServerConfig())
            .userAgent(flowEditSessionEntity.getUserAgent())
            .noNeedCacheDb(flowEditSessionEntity.isNoNeedCacheDb())
            .domainId(flowEditSessionEntity.getDomainId())
            .systemUserId(flowEditSessionEntity.getSystemUserId())
            .siteRoleId(flowEditSessionEntity.getSiteRoleId())
            .build();
        return flowEditSession;
    }
}
