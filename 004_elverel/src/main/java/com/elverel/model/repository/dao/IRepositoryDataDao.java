package com.elverel.model.repository.dao;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.RepositoryException;

import java.util.List;

import org.hibernate.LobHelper;

/**
 * Interface for Data Access Object for {@link RepositoryData} entity.
 *
 */
public interface IRepositoryDataDao extends ISosMetadataCommonDao<RepositoryData> {

  /**
   * Find RepositoryData by its primary-key.
   *
   * @param id
   *          Primary-key of the RepositoryData.
   * @return instance of the RepositoryData
   */
  public RepositoryData findById(Long id);

  /**
   * Find RepositoryData by its type and trackingId.
   *
   * @param type
   *          Repository Data type.
   * @param trackingId
   *          Tracking id of the {@link RepositoryData}.
   * @return the matching RepositoryData, or null if there is none
   */
  public RepositoryData findByTypeAndTrackingId(String type, String trackingId);

  /**
   * Same lookup as the two-argument form, but when foreignKeyNotNull is not the empty string, only
   * rows whose attribute of that name is not null match. The name is put into the query text as an
   * attribute path of RepositoryData, so it must be a mapped attribute name, not a value. The
   * two-argument form passes the empty string, which adds no condition. Returns null when no row
   * matches; if several rows match, the JPA single-result lookup throws instead of picking one.
   */
  public RepositoryData findByTypeAndTrackingId(String type, String trackingId, String foreignKeyNotNull);

  /**
   * Find the ids of RepositoryData by its type.
   *
   * @param type
   *          RepositoryData type
   * @param id
   *          starting primary key
   * @param size
   *          expected size
   * @return A list of RepositoryDataId objects
   */

  public List<RepositoryDataId> findByType(String type, Long id, int size);

  /**
   * getAllIds returns a list of all the IDs in the repository
   * @return List of all repository IDs.
   * @throws RepositoryException
   */
  public List<Long> getAllIds() throws RepositoryException;

  /**
   * getAllIds returns a list of all the IDs in the repository that have the given foreign key NOT NULL (if it is provided)
   * @param foreignKeyName where foreign key is NOT NULL
   * @return List of all repository IDs that have given foreign key NOT NULL.
   * @throws RepositoryException
   */
  public List<Long> getAllIds(String foreignKeyName) throws RepositoryException;
  /**
   * getIdsByMigrationStatus returns a list of all the IDs in the repository
   * that have been migrated or not, depending on the given status. Record is
   * considered migrated if its 'content' column is null. Otherwise, it's considered
   * un-migrated.
   *
   * @param migrated Whether to return migrated or unmigrated pages.
   * @return List of all migrated/unmigrated pages.
   */
  public List<RepositoryDataId> getIdsByMigrationStatus(boolean migrated);

  /**
   * Remove the instance of RepositoryData with the given primary key.
   * @param id    primarykey of the RepositoryData
   */
  public void removeById(Long id);

  /**
   * Remove the instance of SosBlobData with the given primary key.
   * @param id    primarykey of the RepositoryData
   */
  public void removeSosBlobDataById(Long id);

  /**
   * Delete all {@link RepositoryData} records with given list of ids
   * @param idList List of ids to be deleted
   */
  public void deleteListOfIds(List<Long> idList);

  /**
   * Uses the get_garbage_repository_data database function to fetch
   * all orphaned entries in repository_data and
   * deletes them.
   *
   * @param expirationInMinutes expiration duration [minutes]
   * @return number of rows that were deleted
   */
  public int deleteOrphanedRecords(int expirationInMinutes);

  /**
   * Uses the get_garbage_repository_data database function to fetch
   * all orphaned entries in repository_data
   *
   * @param expirationInMinutes expiration duration [minutes]
   * @return list of orphaned ids that can be deleted
   */
  public List<Long> getOrphanedRecords(int expirationInMinutes);

  /**
   * Sets the content of the RepositoryData with the given id to null.
   *
   * @param id The id of the RepositoryData whose content is cleared
   */
  public void nullContentValue(Long id);

  /**
   * Call postgres function update_repository_data_lo_owner to 'grant' the currently authenticated user instance as
   * owner of the large object of the repository data entity with the given id.
   *
   * @param id The id of the repository data with content to be updated
   */
  public void setLargeObjectOwner(Long id);

  /**
   * Returns the Hibernate LobHelper for working with BLOB data.
   *
   * @return the LobHelper
   */
  public LobHelper getLobHelper();
}
