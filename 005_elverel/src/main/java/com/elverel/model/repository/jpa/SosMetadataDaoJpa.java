/*
 * Spring repository for SosMetadata rows through the workgroup EntityManager. Site-scoped methods
 * parse the siteLuid string with UUID.fromString, so a malformed value throws
 * IllegalArgumentException before the query runs. Lookups and scans use the same keyset paging and
 * optional IS NOT NULL filter as RepositoryDataDaoJpa. Deletes are bulk JPQL statements, so they
 * bypass cascades and leave entities already loaded unchanged.
 */
package com.elverel.model.repository.jpa;

import com.elverel.model.repository.RepositoryDataIdAndType;
import com.elverel.model.repository.RepositoryDataIdV2;
import com.elverel.model.repository.SosMetadata;
import com.elverel.model.repository.dao.ISosMetadataDao;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class SosMetadataDaoJpa implements ISosMetadataDao
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SosMetadataDaoJpa.class);

    @Override
    public void persist(SosMetadata sosMetadata)
    {
        m_entityManager.persist(sosMetadata);
    }

    @Override
    public SosMetadata merge(SosMetadata sosMetadata)
    {
        return m_entityManager.merge(sosMetadata);
    }

    @Override
    public void remove(SosMetadata sosMetadata)
    {
        m_entityManager.remove(sosMetadata);
    }

    @Override
    public void refresh(SosMetadata sosMetadata)
    {
        m_entityManager.refresh(sosMetadata);
    }

    @Override
    public void flush()
    {
        m_entityManager.flush();
    }

    @Override
    public SosMetadata findByTypeAndTrackingId(String siteLuid, String type, String trackingId, String forignKeyNotNull)
    {
        final String queryAddition = getQueryAddition("r", forignKeyNotNull, false);
        TypedQuery<SosMetadata> query = m_entityManager.createQuery(
            "SELECT r FROM SosMetadata r WHERE r.siteLuid = :siteLuid AND r.type = :type" +
                queryAddition +
                " AND r.trackingId = :trackingId",
            SosMetadata.class);
        query.setParameter("type", type);
        query.setParameter("trackingId", trackingId);
        // No match yields null below, while more than one match throws NonUniqueResultException
        // from getSingleResult.
        query.setParameter("siteLuid", UUID.fromString(siteLuid));

        try {
            return query.getSingleResult();
        } catch (NoResultException nre) {
            // Ignore this because we want to return null if the entity does not exist
        }
        return null;
    }

    @Override
    public List<RepositoryDataIdV2> findByType(String type, Long lastId, int maxResultsSize, String forignKeyNotNull)
    {
        // Unlike findBySite, this scan spans all sites and returns each row's siteLuid along with
        // its id and trackingId.
        final String queryAddition = getQueryAddition("r", forignKeyNotNull, false);
        TypedQuery<RepositoryDataIdV2> query = m_entityManager
                .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataIdV2(r.siteLuid, r.id, r.trackingId)" +
                            " FROM SosMetadata r WHERE r.type = :type" +
                            queryAddition +
                            " AND r.id > :id ORDER BY r.id",
                        RepositoryDataIdV2.class);

        query.setParameter("type", type);
        // Paging works as in the other scans: pass 0 first, then the last id returned; a negative
        // size means no limit.
        query.setParameter("id", lastId);
        if (maxResultsSize > -1) {
            query.setMaxResults(maxResultsSize);
        }

        return query.getResultList();
    }

    @Override
    public void removeSosBlobDataById(String siteLuid, Long id)
    {
        // Because of the siteLuid condition, an id that belongs to another site deletes nothing.
        // The row count from executeUpdate is dropped, so that case passes silently.
        final Query query = m_entityManager.createQuery("DELETE FROM SosBlobDataV2 sbd WHERE sbd.id = :id AND sbd.siteLuid= :siteLuid");
        query.setParameter("id", id);
        query.setParameter("siteLuid", UUID.fromString(siteLuid));
        query.executeUpdate();
    }

    @Override
    public void deleteById(String siteLuid, Long id)
    {
        // As a bulk delete this skips the cascade and orphanRemoval on the SosBlobDataV2 link, so
        // that row stays unless removeSosBlobDataById is also called.
        final Query query = m_entityManager.createQuery("DELETE FROM SosMetadata rd WHERE rd.siteLuid= :siteLuid AND rd.id = :id");
        query.setParameter("id", id);
        query.setParameter("siteLuid", UUID.fromString(siteLuid));
        query.executeUpdate();
    }

    @Override
    public List<RepositoryDataIdAndType> findBySite(String siteLuid, Long lastId, int maxResultsSize, String forignKeyNotNull)
    {
        final String queryAddition = getQueryAddition("r", forignKeyNotNull, false);
        // Returns type, id and trackingId for one site's rows, ordered by id for keyset paging.
        final TypedQuery<RepositoryDataIdAndType> query = m_entityManager
                .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataIdAndType(r.type, r.id, r.trackingId)" +
                            " FROM SosMetadata r WHERE r.siteLuid= :siteLuid" + 
                            queryAddition +
                            " AND r.id > :id ORDER BY r.id",
                        RepositoryDataIdAndType.class);

        query.setParameter("siteLuid", UUID.fromString(siteLuid));
        query.setParameter("id", lastId);
        if (maxResultsSize > -1) {
            query.setMaxResults(maxResultsSize);
        }

        return query.getResultList();
    }

    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    /**
     * An empty forignKeyNotNull adds nothing; otherwise, for example, alias r and key sosBlobData
     * give " AND r.sosBlobData IS NOT NULL".
     */
    private String getQueryAddition(String alias, String forignKeyNotNull, boolean isWhere)
    {
        String queryAddition = "";
        if(!"".equals(forignKeyNotNull))
        {
            queryAddition = String.format(" %s %s.%s IS NOT NULL", isWhere ? "WHERE" : "AND", alias, forignKeyNotNull);
        }
        return queryAddition;
    }
}
