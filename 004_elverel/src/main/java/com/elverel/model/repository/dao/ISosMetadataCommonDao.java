package com.elverel.model.repository.dao;

import com.elverel.model.repository.ISosMetadata;
import com.elverel.model.repository.RepositoryDataId;

import java.util.List;

/**
 * Interface for common Data Access Object for both {@link RepositoryData} entity and {@link SosMetadata} entity.
 *
 */
public interface ISosMetadataCommonDao<T extends ISosMetadata<?>> {

  /**
   * Persist the given instance.
   *
   * @param metadata
   *          Metadata instance you want to persist
   */
  public void persist(T metadata);

  /**
   * Merge the given instance.
   *
   * @param metadata
   *          Metadata instance you want to merge into db.
   */
  public T merge(T metadata);

  /**
   * Remove the given instance.
   *
   * @param metadata
   *          Metadata instance you want to remove
   */
  public void remove(T metadata);

  /**
   * Refresh the given instance.
   *
   * @param metadata
   *          Metadata instance you want to refresh
   */
  public void refresh(T metadata);

  /**
   * Writes pending persist, merge and remove changes to the database without ending the
   * transaction.
   */
  public void flush();

  /**
   * Pages ids of the given type in ascending id order, starting after id; a negative size means no
   * limit. D is not checked against what the implementation builds.
   */
  public <D extends RepositoryDataId> List<D> findByType(String type, Long id, int size, String foreignKeyNotNull);
}
