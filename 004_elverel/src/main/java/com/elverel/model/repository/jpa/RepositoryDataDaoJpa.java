/*
 * Implements the repository-data DAO over a container-injected JPA EntityManager. Single rows are
 * looked up, persisted, merged and removed directly through the entity manager. Lookups by type,
 * id listings and deletions are built as JPQL strings, while orphan lookup and large-object
 * ownership call database functions through native queries. Most lookups accept an optional
 * foreign-key name, which getQueryAddition turns into an extra IS NOT NULL clause; the empty
 * string means no extra condition. Orphan cleanup runs getOrphanedRecords first and then passes
 * its ids to deleteListOfIds in fixed-size slices.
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

import org.hibernate.Hibernate;
import org.hibernate.LobHelper;
import org.hibernate.TypeMismatchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class RepositoryDataDaoJpa implements IRepositoryDataDao {

  // Batch size in deleteOrphanedRecords method
  private static final int DELETE_ORPHAN_BATCH_SIZE = 10000;

  private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryDataDaoJpa.class);

  /**
   * Injected by the container for the "workgroup" persistence unit; every query below goes through
   * it, and the bulk DELETE and UPDATE calls need an active transaction when they run.
   */
  @PersistenceContext(unitName = "workgroup")
  protected EntityManager m_entityManager;

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#getLobHelper()
   */
  @Override
  public LobHelper getLobHelper() {
    // Comes from Hibernate's static helper, so it does not depend on the injected entity manager.
    return Hibernate.getLobHelper();
  }

  /*(non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#findById(java.lang.Long)
   */
  @Override
  public RepositoryData findById(Long id) {
    // find returns null when no row has this id, and may hand back an instance already managed in
    // the current persistence context without querying.
    return m_entityManager.find(RepositoryData.class, id);
  }

  /*(non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#findByTypeAndTrackingId(java.lang.String, java.lang.String)
   */
  @Override
  public RepositoryData findByTypeAndTrackingId(String type, String trackingId) {
    // The empty string tells getQueryAddition to add no foreign-key condition.
    return findByTypeAndTrackingId(type, trackingId, "");
  }
  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#findByTypeAndTrackingId(java.lang.String, java.
   * lang.String, java.lang.String)
   */
  @Override
  public RepositoryData findByTypeAndTrackingId(String type, String trackingId, String foreignKeyNotNull) {
    // The addition starts with AND because the WHERE clause is already open; for a foreign key
    // "fk" it yields " AND r.fk IS NOT NULL", placed between the type and trackingId conditions.
    String queryAddition = getQueryAddition("r", foreignKeyNotNull, false);
    TypedQuery<RepositoryData> query =
        m_entityManager.createQuery("SELECT r FROM RepositoryData r WHERE r.type = :type"
            + queryAddition + " AND r.trackingId = :trackingId", RepositoryData.class);
    query.setParameter("type", type);
    query.setParameter("trackingId", trackingId);
    try {
      // More than one match throws NonUniqueResultException; only the no-match case is turned into
      // null.
      return query.getSingleResult();
    } catch (NoResultException nre) {
      return null;
    }
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#findByType(java.lang.String, java.lang.Long,
   * int)
   */
  @Override
  public List<RepositoryDataId> findByType(String type, Long id, int size) {
    // Delegates with no foreign-key condition, and the list holds RepositoryDataId rows built by
    // the query below.
    return findByType(type, id, size, "");
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#findByType(java.lang.String, java.lang.Long,
   * int, java.lang.String)
   */
  @Override
  @SuppressWarnings("unchecked")
  public <D extends RepositoryDataId>  List<D> findByType(String type, Long id, int size, String foreignKeyNotNull) {
    String queryAddition = getQueryAddition("r", foreignKeyNotNull, false);
    // Keyset paging: rows are ordered by id and start strictly after the given id, so a caller
    // passes the last id of the previous page; with ids 1 to 5, id=2 and size=2 give 3 and 4.
    TypedQuery<RepositoryDataId> query =
        m_entityManager
            .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataId(r.id, r.trackingId) FROM RepositoryData r WHERE r.type = :type" + queryAddition + " AND r.id > :id ORDER BY r.id", RepositoryDataId.class);
    query.setParameter("type", type);
    query.setParameter("id", id);
    // Any negative size, such as -1, leaves the query without a row limit.
    if (size > -1) {
      query.setMaxResults(size);
    }
    // The unchecked cast only relabels the list; its elements are RepositoryDataId instances made
    // by the constructor expression.
    return (List<D>) query.getResultList();
  }

  /*(non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#getAllIds()
   */
  @Override
  public List<Long> getAllIds() throws RepositoryException {
      return getAllIds("");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#getAllIds(java.lang.String)
   */
  @Override
  public List<Long> getAllIds(String foreignKeyNotNull) throws RepositoryException {
    try {
      // The outer query and the subquery get the same condition, opened with WHERE because neither
      // has a WHERE clause of its own, so the count covers exactly the rows the outer query should
      // return.
      String queryAddition = getQueryAddition("o", foreignKeyNotNull, true);
      Query query =
          m_entityManager.createQuery("SELECT o.id, (SELECT COUNT(*) FROM RepositoryData n"
              + getQueryAddition("n", foreignKeyNotNull, true) + ") FROM RepositoryData o"
              + queryAddition);
      List<Object[]> results = query.getResultList();
      // Every row carries the count of rows meeting the same condition, from the subquery. An empty result makes
      // get(0) throw, which is reported as a RepositoryException.
      long count = (long)results.get(0)[1];
      // A count of 5 with 4 rows returned fails here, and the exception is rewrapped below.
      if (results.size() != count) {
        throw new Exception("The number of records in postgres doesn't match that returned by JPQL");
      }
      List<Long> idList = new ArrayList<Long>();
      for (Object[] result : results) {
        idList.add(Long.class.cast(result[0]));
      }
      return idList;
    } catch (Exception e) {
      throw new RepositoryException("The data returned by JPQL is broken", e);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#getIdsByMigrationStatus(boolean)
   */
  @Override
  public List<RepositoryDataId> getIdsByMigrationStatus(final boolean migrated) {
    // A row counts as migrated when its content is null, so migrated=true selects IS NULL and
    // false selects IS NOT NULL; the keyword is joined into the text rather than bound as a
    // parameter.
    String condition = migrated ? "NULL" : "NOT NULL";
    Query query =
        m_entityManager
            .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataId(o.id, o.trackingId) FROM RepositoryData o WHERE o.content IS " + condition);
    return query.getResultList();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#persist(com.elverel.model.repository.
   * RepositoryData)
   */
  @Override
  public void persist(RepositoryData repositoryData) {
    // persist expects a new instance, and the insert may wait until a flush or commit.
    m_entityManager.persist(repositoryData);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#merge(com.elverel.model.repository.
   * RepositoryData)
   */
  @Override
  public RepositoryData merge(RepositoryData repositoryData) {
    // merge copies the state onto a managed instance and returns that instance, so callers should
    // keep working with the returned object rather than the argument.
    return m_entityManager.merge(repositoryData);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#remove(com.elverel.model.repository.
   * RepositoryData)
   */
  @Override
  public void remove(RepositoryData repositoryData) {
    m_entityManager.remove(repositoryData);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#refresh(com.elverel.model.repository.
   * RepositoryData)
   */
  @Override
  public void refresh(RepositoryData repositoryData) {
    // Overwrites the instance's fields with the database row, dropping any unflushed changes made
    // to it.
    m_entityManager.refresh(repositoryData);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#removeById(java.lang.Long)
   */
  @Override
  public void removeById(Long id) {
    // A bulk JPQL delete runs straight against the database and skips the persistence context, so
    // a RepositoryData already loaded stays managed after its row is gone.
    Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id = :id");
    query.setParameter("id", id);
    query.executeUpdate();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#removeSosBlobDataById(java.lang.Long)
   */
  @Override
  public void removeSosBlobDataById(Long id) {
    // Targets SosBlobData rather than RepositoryData; an id with no row deletes nothing and raises
    // no error.
    Query query = m_entityManager.createQuery("DELETE FROM SosBlobData sbd WHERE sbd.id = :id");
    query.setParameter("id", id);
    query.executeUpdate();
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void deleteListOfIds(List<Long> idList) {
    // Null or empty input returns without touching the database, which also avoids binding an
    // empty IN list.
    if (idList != null && !idList.isEmpty()) {
      //Delete them
      Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id IN (:idList)");
      query.setParameter("idList", idList);
      query.executeUpdate();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#deleteOrphanedRecords(int)
   */
  @Override
  public int deleteOrphanedRecords(int expirationInMinutes) {
    // The ids are fetched once and then deleted in slices, so no single DELETE binds more than
    // DELETE_ORPHAN_BATCH_SIZE ids.
    List<Long> orphanedRecords = getOrphanedRecords(expirationInMinutes);
    int batchSize = DELETE_ORPHAN_BATCH_SIZE;
    int numOrphanedRecords = orphanedRecords.size();
    LOGGER.info(String.format("Deleting %d orphaned records in batches of %d.", numOrphanedRecords, batchSize));
    for (int i = 0; i < numOrphanedRecords; i += batchSize) {
      // toIndex is clamped to the list size for the last slice; with 25000 ids the slices are 0 to
      // 10000, 10000 to 20000 and 20000 to 25000.
      int toIndex = Math.min(numOrphanedRecords, i + batchSize);
      LOGGER.info(String.format("Deleting batch of ids from %d to %d.", i, toIndex));
      List<Long> batchedList = orphanedRecords.subList(i, toIndex);
      deleteListOfIds(batchedList);
    }
    return numOrphanedRecords;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#getOrphanedRecords(int)
   */
  @Override
  public List<Long> getOrphanedRecords(int expirationInMinutes) {
    // Native call to the database function, whose single result column holds orphan ids; the
    // expiration is bound as positional parameter 1.
    Query query = m_entityManager.createNativeQuery("SELECT get_garbage_repository_data(?1)");
    query.setParameter(1, expirationInMinutes);
    List<Long> orphanIds = new ArrayList<Long>();
    // The JDBC driver decides the numeric type of each id, so Long, Integer and BigInteger values
    // are all converted to Long, and any other type stops the whole lookup with a
    // TypeMismatchException.
    for (Object result : query.getResultList()) {
      if (Long.class.isInstance(result)) {
        orphanIds.add(Long.class.cast(result));
      } else if (Integer.class.isInstance(result)) {
        orphanIds.add(Long.valueOf(Integer.class.cast(result).longValue()));
      } else if (BigInteger.class.isInstance(result)) {
        orphanIds.add(Long.valueOf(BigInteger.class.cast(result).longValue()));
      } else {
        throw new TypeMismatchException(
            "Expected Long/Integer/BigInteger type from get_garbage_repository_data query, found "
                + result.getClass().getTypeName());
      }
    }
    return orphanIds;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#flush()
   */
  @Override
  public void flush() {
    // Pushes pending inserts and updates to the database inside the current transaction, so later
    // native or bulk queries in it see them.
    m_entityManager.flush();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.IRepositoryDataDao#nullContentValue(java.lang.Long)
   */
  @Override
  @Transactional
  public void nullContentValue(Long id) {
    // Clearing content makes the row count as migrated under the rule used by
    // getIdsByMigrationStatus; @Transactional with its defaults joins the caller's transaction or
    // starts one.
    Query query = m_entityManager.createQuery("UPDATE RepositoryData o SET o.content = NULL WHERE o.id = :id");
    query.setParameter("id", id);
    query.executeUpdate();
  }

  /* (non-Javadoc)
   * @see
   * com.elverel.model.repository.dao.IRepositoryDataDao#setLargeObjectOwner(java.lang.Long)
   */
  @Override
  public void setLargeObjectOwner(Long id)
  {
    Query query =
        m_entityManager
            .createNativeQuery("select update_repository_data_lo_owner(" + id + ")");
    // The function result is read only so that the call runs; its value is discarded.
    query.getSingleResult();
  }

  /*
   * Builds the "IS NOT NULL" condition on the given foreign key, or an empty string if no foreign key is given.
   */
  private String getQueryAddition(String tableIdentificationVariable, String foreignKeyNotNull, boolean startingWhereClause) {
    String queryAddition = "";
    // Only the exact empty string gives no condition; any other value is put into the query text
    // as a property of the alias, so ("o", "fk", true) gives " WHERE o.fk IS NOT NULL".
    if (!"".equals(foreignKeyNotNull)) {
      queryAddition = String.format(" %s %s.%s IS NOT NULL", startingWhereClause ? "WHERE" : "AND", tableIdentificationVariable, foreignKeyNotNull);
    }
    return queryAddition;
  }
}
