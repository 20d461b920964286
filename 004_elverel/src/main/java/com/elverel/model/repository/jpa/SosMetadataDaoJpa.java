/*
 * Provides the DAO for SosMetadata rows, which are addressed by a site luid as well as an id.
 * persist, merge, remove, refresh and flush pass straight to the injected EntityManager, while
 * lookups and deletions are built as JPQL strings. Site luids arrive as strings and are parsed
 * with UUID.fromString before binding, so a malformed luid fails with IllegalArgumentException
 * before any query runs. Paged lookups use the same id-ordered keyset scheme as
 * RepositoryDataDaoJpa, and an optional foreign-key name adds an IS NOT NULL condition through
 * getQueryAddition.
 */
package com.elverel.model.repository.jpa;

import com.elverel.model.repository.RepositoryDataId;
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
public class SosMetadataDaoJpa implements ISosMetadataDao {

  private static final Logger LOGGER = LoggerFactory.getLogger(SosMetadataDaoJpa.class);

  /**
   * Injected by the container for the "workgroup" persistence unit; the bulk deletes below need an
   * active transaction from the caller.
   */
  @PersistenceContext(unitName = "workgroup")
  protected EntityManager m_entityManager;

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#persist(com.elverel.model.repository.ISosMetadata)
   */
  @Override
  public void persist(SosMetadata sosMetadata) {
    m_entityManager.persist(sosMetadata);
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#merge(com.elverel.model.repository.ISosMetadata)
   */
  @Override
  public SosMetadata merge(SosMetadata sosMetadata) {
    return m_entityManager.merge(sosMetadata);
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#remove(com.elverel.model.repository.ISosMetadata)
   */
  @Override
  public void remove(SosMetadata sosMetadata) {
    m_entityManager.remove(sosMetadata);
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#refresh(com.elverel.model.repository.ISosMetadata)
   */
  @Override
  public void refresh(SosMetadata sosMetadata) {
    m_entityManager.refresh(sosMetadata);
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#flush()
   */
  @Override
  public void flush() {
    m_entityManager.flush();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataDao#findByTypeAndTrackingId(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public SosMetadata findByTypeAndTrackingId(String siteLuid, String type, String trackingId, String foreignKeyNotNull) {
    // Site, type and trackingId must all match, with the optional foreign-key condition opened by
    // AND; several matches throw NonUniqueResultException, and none gives null.
    String queryAddition = getQueryAddition("r", foreignKeyNotNull, false);
    TypedQuery<SosMetadata> query =
        m_entityManager.createQuery("SELECT r FROM SosMetadata r WHERE r.siteLuid = :siteLuid AND r.type = :type"
            + queryAddition + " AND r.trackingId = :trackingId", SosMetadata.class);
    query.setParameter("type", type);
    query.setParameter("trackingId", trackingId);
    // Named parameters can be bound in any order; the site is bound as a UUID parsed from the
    // string.
    query.setParameter("siteLuid", UUID.fromString(siteLuid));
    try {
      return query.getSingleResult();
    } catch (NoResultException nre) {
      return null;
    }
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataCommonDao#findByType(java.lang.String, java.lang.Long, int, java.lang.String)
   */
  @Override
  @SuppressWarnings("unchecked")
  public <D extends RepositoryDataId> List<D> findByType(String type, Long id, int size, String foreignKeyNotNull) {
    String queryAddition = getQueryAddition("r", foreignKeyNotNull, false);
    // Unlike the other lookups this one is not limited to a site, so each row is built as a
    // RepositoryDataIdV2 that also carries its siteLuid; paging is strictly after the given id in
    // id order, and a negative size means no limit.
    TypedQuery<RepositoryDataIdV2> query =
        m_entityManager
            .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataIdV2(r.siteLuid, r.id, r.trackingId) FROM SosMetadata r WHERE r.type = :type" + queryAddition + " AND r.id > :id ORDER BY r.id", RepositoryDataIdV2.class);
    query.setParameter("type", type);
    query.setParameter("id", id);
    if (size > -1) {
      query.setMaxResults(size);
    }
    // The unchecked cast only relabels a list whose elements are RepositoryDataIdV2 instances.
    return (List<D>) query.getResultList();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataDao#removeSosBlobDataById(java.lang.String, java.lang.Long)
   */
  @Override
  public void removeSosBlobDataById(String siteLuid, Long id) {
    // Both id and site must match, so an id from another site deletes nothing; as a bulk delete it
    // bypasses the persistence context.
    Query query = m_entityManager.createQuery("DELETE FROM SosBlobDataV2 sbd WHERE sbd.id = :id AND sbd.siteLuid= :siteLuid");
    query.setParameter("id", id);
    query.setParameter("siteLuid", UUID.fromString(siteLuid));
    query.executeUpdate();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataDao#deleteById(java.lang.String, java.lang.Long)
   */
  @Override
  public void deleteById(String siteLuid, Long id) {
    // Touches only SosMetadata rows; SosBlobDataV2 rows are deleted through removeSosBlobDataById.
    Query query = m_entityManager.createQuery("DELETE FROM SosMetadata rd WHERE rd.siteLuid= :siteLuid AND rd.id = :id");
    query.setParameter("id", id);
    query.setParameter("siteLuid", UUID.fromString(siteLuid));
    query.executeUpdate();
  }

  /* (non-Javadoc)
   * @see com.elverel.model.repository.dao.ISosMetadataDao#findBySite(java.lang.String, java.lang.Long, int, java.lang.String)
   */
  @Override
  public List<RepositoryDataIdAndType> findBySite(String siteLuid, Long startAtId, int size, String foreignKeyNotNull) {
    String queryAddition = getQueryAddition("r", foreignKeyNotNull, false);
    // Lists one site's rows of every type, page by page; startAtId is exclusive, so startAtId 0
    // with size 100 returns the first 100 ids above 0, and passing the last id seen continues the
    // listing.
    TypedQuery<RepositoryDataIdAndType> query =
        m_entityManager
            .createQuery("SELECT NEW com.elverel.model.repository.RepositoryDataIdAndType(r.type, r.id, r.trackingId) FROM SosMetadata r WHERE r.siteLuid= :siteLuid" + queryAddition + " AND r.id > :id ORDER BY r.id", RepositoryDataIdAndType.class);
    query.setParameter("siteLuid", UUID.fromString(siteLuid));
    query.setParameter("id", startAtId);
    if (size > -1) {
      query.setMaxResults(size);
    }
    return query.getResultList();
  }

  /*
  * Builds the "IS NOT NULL" condition on the given foreign key, or an empty string if no foreign key is given.
  */
  private String getQueryAddition(String tableIdentificationVariable, String foreignKeyNotNull, boolean startingWhereClause) {
    String queryAddition = "";
    // Only the exact empty string means no condition; any other value goes into the query text as
    // a property of the given alias.
    if (!"".equals(foreignKeyNotNull)) {
      queryAddition = String.format(" %s %s.%s IS NOT NULL", startingWhereClause ? "WHERE" : "AND", tableIdentificationVariable, foreignKeyNotNull);
    }
    return queryAddition;
  }
}
