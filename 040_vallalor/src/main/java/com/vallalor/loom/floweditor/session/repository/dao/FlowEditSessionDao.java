/*
 * JPA access to flow edit session rows through JPQL on FlowEditSessionEntity. Lookups return
 * Optional and read the first match only, while counts, bulk updates and deletes return numbers.
 * State is compared as the enum's name string, so a row is active only when its state text equals
 * ACTIVE.
 */
package com.vallalor.loom.floweditor.session.repository.dao;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.floweditor.session.repository.entity.FlowEditSessionEntity;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.springframework.stereotype.Repository;

/**
 * Reads and writes flow edit sessions in the workgroup database; exists when the database is
 * enabled (maestro.postgres_enabled). Callers run it inside their transactions. A session is
 * active in state ACTIVE; it timed out when its last access is before the cut-off.
 */
@Repository
@ConditionalOnStringApplicationProperty(property = "maestro.postgres_enabled", val = "true")
public class FlowEditSessionDao {
    /**
     * The stored form of the active state, bound as a parameter in every state filter below.
     */
    private static final String ACTIVE = FlowEditSession.State.ACTIVE.name();

    @PersistenceContext
    private EntityManager m_entityManager;

    public void persist(FlowEditSessionEntity entity) {
        // Used for a new row; the entity becomes managed in the current persistence context.
        m_entityManager.persist(entity);
    }

    /** Writes the entity over the row with its id. */
    public void update(FlowEditSessionEntity entity) {
        // merge copies the state onto a managed instance. The instance merge returns is not kept,
        // so later changes to the passed entity are not tracked.
        m_entityManager.merge(entity);
    }

    public Optional<FlowEditSessionEntity> getBySessionIdandSiteLuid(String sessionId, UUID siteLuid) {
        // Empty when no row matches; a session with the same id on another site is never returned.
        return m_entityManager.createQuery("FROM FlowEditSessionEntity e WHERE e.sessionId = :sessionId"
                + " AND e.siteLuidUUID = :siteLuid", FlowEditSessionEntity.class)
            .setParameter("sessionId", sessionId).setParameter("siteLuid", siteLuid)
            .getResultStream().findFirst();
    }

    public Optional<FlowEditSessionEntity> getByDraftIdAndWgSessionId(String draftId, String wgSessionId, UUID siteLuid) {
        // All three keys must match, so a session of the same draft under another workgroup
        // session is not found.
        return m_entityManager.createQuery("FROM FlowEditSessionEntity e WHERE e.draftId = :draftId"
                + " AND e.workgroupSessionId = :wgSessionId AND e.siteLuidUUID = :siteLuid", FlowEditSessionEntity.class)
            .setParameter("draftId", draftId).setParameter("wgSessionId", wgSessionId).setParameter("siteLuid", siteLuid)
            .getResultStream().findFirst();
    }

    public int delete(String sessionId, int siteId) {
        // A bulk JPQL delete: it returns the row count, 0 when nothing matched, and does not touch
        // entities already loaded in the persistence context.
        return m_entityManager.createQuery("DELETE FROM FlowEditSessionEntity e WHERE e.sessionId = :sessionId"
                + " AND e.siteId = :siteId")
            .setParameter("sessionId", sessionId).setParameter("siteId", siteId).executeUpdate();
    }

    public Long getActiveSessionCountByUserIdAndSiteLuid(int userId, UUID siteLuid) {
        // COUNT always yields one row, so a user with no active sessions gets 0 rather than an
        // error.
        return m_entityManager.createQuery("SELECT COUNT(e) FROM FlowEditSessionEntity e WHERE e.userId = :userId"
                + " AND e.siteLuidUUID = :siteLuid AND e.state = :active", Long.class)
            .setParameter("userId", userId).setParameter("siteLuid", siteLuid).setParameter("active", ACTIVE)
            .getSingleResult();
    }

    /** The active session of the user on the site that was accessed longest ago. */
    public Optional<FlowEditSessionEntity> findOldestActiveSessionByUserIdAndSiteLuid(int userId, UUID siteLuid) {
        // Ties on last access time are broken by id, so the same row is picked each time.
        // setMaxResults(1) asks the database for just that row.
        return m_entityManager.createQuery("FROM FlowEditSessionEntity e WHERE e.userId = :userId"
                + " AND e.siteLuidUUID = :siteLuid AND e.state = :active ORDER BY e.lastAccessTime, e.id", FlowEditSessionEntity.class)
            .setParameter("userId", userId).setParameter("siteLuid", siteLuid).setParameter("active", ACTIVE)
            .setMaxResults(1).getResultStream().findFirst();
    }

    public List<FlowEditSessionEntity> getActiveTimedOutSessions(Timestamp cutOffTime) {
        // Matches only rows strictly before the cut-off; a row with no last access time never
        // matches.
        return m_entityManager.createQuery("FROM FlowEditSessionEntity e WHERE e.state = :active"
                + " AND e.lastAccessTime < :cutOff", FlowEditSessionEntity.class)
            .setParameter("active", ACTIVE).setParameter("cutOff", cutOffTime).getResultList();
    }

    /** Marks the active sessions last accessed before the cut-off EXPIRED. */
    public int updateExpiredFlowEditSessionsStatus(Timestamp cutOffTime) {
        // Only active rows change, so a second run with the same cut-off marks nothing. It returns
        // how many rows were marked.
        return m_entityManager.createQuery("UPDATE FlowEditSessionEntity e SET e.state = :expired"
                + " WHERE e.state = :active AND e.lastAccessTime < :cutOff")
            .setParameter("expired", FlowEditSession.State.EXPIRED.name()).setParameter("active", ACTIVE)
            .setParameter("cutOff", cutOffTime).executeUpdate();
    }

    /** Deletes the sessions that are no longer active and were last accessed before the cut-off. */
    public int deleteExpiredAndReapedSessions(Timestamp cutOffTime) {
        // Any non-active state qualifies. In SQL, a null state or a null last access time fails
        // its comparison, so such rows stay.
        return m_entityManager.createQuery("DELETE FROM FlowEditSessionEntity e WHERE e.state <> :active"
                + " AND e.lastAccessTime < :cutOff")
            .setParameter("active", ACTIVE).setParameter("cutOff", cutOffTime).executeUpdate();
    }

    /** Active sessions per user id. */
    public Map<Integer, Integer> getActiveSessionCountByUserId() {
        Map<Integer, Integer> counts = new HashMap<>();
        // A user with no active session is absent from the map rather than mapped to 0.
        m_entityManager.createQuery("SELECT e.userId, COUNT(e) FROM FlowEditSessionEntity e WHERE e.state = :active"
                + " GROUP BY e.userId", Object[].class)
            .setParameter("active", ACTIVE).getResultList()
            .forEach(row -> counts.put((Integer) row[0], ((Long) row[1]).intValue()));
        return counts;
    }
}
