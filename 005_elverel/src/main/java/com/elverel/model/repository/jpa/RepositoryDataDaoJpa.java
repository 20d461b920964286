/*
 * Spring repository that reads and writes RepositoryData rows through the EntityManager of the
 * workgroup persistence unit. It uses JPQL for lookups, id-ordered paging scans and bulk deletes,
 * and native calls for database functions. Methods that take a foreign-key property name add an IS
 * NOT NULL filter built by getQueryAddition; the empty string means no filter. Orphan cleanup gets
 * ids from a database function and deletes them through deleteListOfIds in fixed-size batches.
 * Bulk JPQL updates and deletes go straight to the database, so they leave entities already loaded
 * in the persistence context unchanged.
 */
package com.elverel.model.repository.jpa;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.LobHelper;
import org.hibernate.Session;
import org.hibernate.TypeMismatchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class RepositoryDataDaoJpa implements IRepositoryDataDao
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryDataDaoJpa.class);

    @Override
    public LobHelper getLobHelper() {
        // The cast works only when Hibernate is the JPA provider; the LobHelper it returns creates
        // Blob values for the content column.
        Session session = (Session) m_entityManager.getDelegate();
        return session.getLobHelper();
    }

    @Override
    public RepositoryData findById(Long id) {
        return m_entityManager.find(RepositoryData.class, id);
    }

    @Override
    public RepositoryData findByTypeAndTrackingId(String type, String trackingId)
    {
        return findByTypeAndTrackingId(type, trackingId, "");
    }

    @Override
    public RepositoryData findByTypeAndTrackingId(String type, String trackingId, String forignKeyNotNull)
    {
        // With isWhere false the clause starts with AND, because the query already has a WHERE on
        // type; for example, alias r and key sosBlobData give " AND r.sosBlobData IS NOT NULL".
        final String queryAddition = getQueryAddition("r", forignKeyNotNull, false);
        TypedQuery<RepositoryData> query = m_entityManager.createQuery(
            "SELECT r FROM RepositoryData r WHERE r.type = :type" +
                queryAddition +
                " AND r.trackingId = :trackingId",
            RepositoryData.class);
        query.setParameter("type", type);
        query.setParameter("trackingId", trackingId);

        // getSingleResult throws NoResultException when nothing matches, which becomes null below;
        // more than one match still throws NonUniqueResultException to the caller.
        try {
            return query.getSingleResult();
        } catch (NoResultException nre) {
            // Ignore this because we want to return null if the entity does not exist
        }
        return null;
    }

    @Override
    public List<RepositoryDataId> findByType(String type, Long lastId, int maxResultsSize)
    {
        return findByType(type, lastId, maxResultsSize, "");
    }

    @Override
    public List<RepositoryDataId> findByType(String type, Long lastId, int maxResultsSize, String forignKeyNotNull)
    {
        final String queryAddition = getQueryAddition("r", forignKeyNotNull, false);
        TypedQuery<RepositoryDataId> query = m_entityManager
                .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataId(r.id, r.trackingId)" +
                            " FROM RepositoryData r WHERE r.type = :type" +
                            queryAddition +
                            " AND r.id > :id ORDER BY r.id",
                        RepositoryDataId.class);

        query.setParameter("type", type);
        // Keyset paging: pass 0 on the first call and the last id returned after that, so ids 3, 7
        // and 9 with a limit of 2 come back as 3, 7 and then 9.
        query.setParameter("id", lastId);
        // Any negative size leaves the query unlimited; a size of zero sets a limit of zero rows.
        if (maxResultsSize > -1) {
            query.setMaxResults(maxResultsSize);
        }

        return query.getResultList();
    }


    // Returns all ids from the RepositoryData table
    @Override
    public List<Long> getAllIds() throws RepositoryException
    {
        return getAllIds("");
    }

    @Override
    public List<Long> getAllIds(String forignKeyNotNull) throws RepositoryException
    {
        try {
            final String queryAddition = getQueryAddition("o", forignKeyNotNull, true);
            // Every row carries its id and the same scalar count of all matching rows, so three
            // matching rows give the pairs (id, 3).
            Query query = m_entityManager
              .createQuery("SELECT o.id, (SELECT COUNT(*) FROM RepositoryData n"
                      + getQueryAddition("n", forignKeyNotNull, true) + ") FROM RepositoryData o"
                      + queryAddition);
            List<Object[]> results = query.getResultList();
            // The count is read from the first row; with no matching rows, get(0) throws and the
            // catch wraps that in RepositoryException.
            long count = (long) results.get(0)[1];
            // A result list whose size differs from the database count is reported as a
            // RepositoryException through the catch below.
            if (results.size() != count) {
                throw new Exception("The number of records in postgres doesn't match that returned by JPQL");
            }
            List<Long> idList = new ArrayList<>();
            for(Object[] result : results) {
                // The RepositoryData.id (field) is a Long and the type should not change
                idList.add((Long) result[0]);
            }
            return idList;

        } catch (Exception e) {
            throw new RepositoryException("The data returned by JPQL is broken", e);
        }
    }

    // Returns all ids from the RepositoryData table that are either migrated or unmigrated based on the flag
    @Override
    public List<RepositoryDataId> getIdsByMigrationStatus(boolean migrated)
    {
        // When migrated is true this selects rows whose content Blob is NULL; when false it
        // selects rows that still hold content.
        String condition = migrated ? "NULL" : "NOT NULL";
        final Query query = m_entityManager
          .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataId(o.id, o.trackingId) FROM RepositoryData o WHERE o.content IS " + condition);
        return query.getResultList();
    }

    @Override
    public void persist(RepositoryData repositoryData)
    {
        m_entityManager.persist(repositoryData);
    }

    @Override
    public RepositoryData merge(RepositoryData repositoryData)
    {
        return m_entityManager.merge(repositoryData);
    }

    @Override
    public void remove(RepositoryData repositoryData)
    {
        m_entityManager.remove(repositoryData);
    }

    @Override
    public void refresh(RepositoryData repositoryData)
    {
        m_entityManager.refresh(repositoryData);
    }

    @Override
    public void removeById(Long id)
    {
        // A bulk JPQL delete skips entity cascade and orphanRemoval, so the linked SosBlobData row
        // is not removed with it.
        final Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id = :id");
        query.setParameter("id", id);
        query.executeUpdate();
    }

    @Override
    public void removeSosBlobDataById(Long id)
    {
        final Query query = m_entityManager.createQuery("DELETE FROM SosBlobData sbd WHERE sbd.id = :id");
        query.setParameter("id", id);
        query.executeUpdate();
    }

    @Transactional(
        rollbackFor = Exception.class,
        propagation = Propagation.REQUIRED
    )
    @Override
    public void deleteListOfIds(List<Long> listOfIds)
    {

        // Null or empty lists return before any query is built. The transaction joins the caller's
        // transaction or starts one, and it rolls back on any Exception.
        if (listOfIds == null || listOfIds.isEmpty()) return;
        final Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id IN (:idList)");
        query.setParameter("idList", listOfIds);
        query.executeUpdate();
    }

    /**
     * @return The number of records that were deleted.
     */
    @Override
    public int deleteOrphanedRecords(int timeBeforeDeleteInMinutes) {
        List<Long> orphanedRecords = getOrphanedRecords(timeBeforeDeleteInMinutes);
        int batchSize = DELETE_ORPHAN_BATCH_SIZE;
        int numOrphanedRecords = orphanedRecords.size();
        LOGGER.info(String.format("Deleting %d orphaned records in batches of %d.", numOrphanedRecords, batchSize));

        // For example, 25000 ids give the sublists [0,10000), [10000,20000) and [20000,25000);
        // Math.min clips the last one.
        for(int fromIndex = 0; fromIndex < numOrphanedRecords; fromIndex += DELETE_ORPHAN_BATCH_SIZE)
        {
            int toIndex = Math.min(numOrphanedRecords, fromIndex + DELETE_ORPHAN_BATCH_SIZE);
            LOGGER.info(String.format("Deleting batch of ids from %d to %d.", fromIndex, toIndex));
            List<Long> batchedList = orphanedRecords.subList(fromIndex, toIndex);

            // Deletes the objects in smaller batches
            deleteListOfIds(batchedList);
        }
        return numOrphanedRecords;
    }

    // Returns all ids from the RepositoryData table that are orphaned
    @Override
    public List<Long> getOrphanedRecords(int timeBeforeDeleteInMinutes) {
        // Execute garbage collection query to get orphan records.
        final Query query = m_entityManager.createNativeQuery("SELECT get_garbage_repository_data(?1)");
        query.setParameter(1, timeBeforeDeleteInMinutes);
        List<Long> orphanIds = new ArrayList<>();
        for (Object id : query.getResultList())
        {
            // The driver may return each id as a Long, an Integer or a BigInteger, so each of
            // these is converted to long; any other type aborts the call with
            // TypeMismatchException.
            if (Long.class.isInstance(id)) {
                orphanIds.add((long) id);
            } else if (Integer.class.isInstance(id)){
                orphanIds.add((long) (int) id);
            } else if (BigInteger.class.isInstance(id)){
                orphanIds.add(((BigInteger)id).longValue());
            } else{
                throw new TypeMismatchException("Expected Long/Integer/BigInteger type from get_garbage_repository_data query, found "+ id.getClass().getTypeName());
            }
        }

        return orphanIds;
    }

    @Override
    public void flush()
    {
        m_entityManager.flush();
    }

    @Transactional
    @Override
    public void nullContentValue(Long id) {
        // This sets content to NULL only in the database, and a loaded RepositoryData keeps its
        // old Blob until it is refreshed.
        final Query query = m_entityManager.createQuery("UPDATE RepositoryData o SET o.content = NULL WHERE o.id = :id");
        query.setParameter("id", id);
        query.executeUpdate();
    }

    @Override
    public void setLargeObjectOwner(Long id)
    {
        // The id is concatenated into the SQL text. getSingleResult only runs the function, and
        // its value is discarded.
        final Query query = m_entityManager.createNativeQuery("select update_repository_data_lo_owner("+ id +")");
        query.getSingleResult();
    }

    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;
    private static final int DELETE_ORPHAN_BATCH_SIZE = 10000;

    /**
     * isWhere picks WHERE when the query has no condition yet, as in getAllIds, and AND otherwise.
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
