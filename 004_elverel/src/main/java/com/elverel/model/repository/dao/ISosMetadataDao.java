package com.elverel.model.repository.dao;

import com.elverel.model.repository.RepositoryDataIdAndType;
import com.elverel.model.repository.SosMetadata;

import java.util.List;

/**
 * This v2 interface for Data Access Object adds site column to queries on {@link SosMetadata} entity.
 *
 */
public interface ISosMetadataDao extends ISosMetadataCommonDao<SosMetadata> {

  /**
   * Find SosMetadata by its site luid, type and trackingId.
   *
   * @param type
   *          sos page type.
   * @param trackingId
   *          Tracking id of the {@link SosMetadata}.
   * @param siteLuid
   *           site luid for SosMetadata
   * @return the matching SosMetadata, or null if there is none
   */
  public SosMetadata findByTypeAndTrackingId(String siteLuid, String type, String trackingId, String foreignKeyNotNull);

  /**
   * Remove the instance of SosBlobDataV2 with the given site luid and primary key.
   * @param id    primarykey of the SosBlobDataV2
   * @param siteLuid The site luid of SosBlobDataV2 to be removed.
   */
  public void removeSosBlobDataById(String siteLuid, Long id);

  /**
   * Delete the instance of SosMetadata with the given site luid and primary key.
   * @param id    primarykey of the SosMetadata
   * @param siteLuid The site luid of SosMetadata to be deleted.
   */
  public void deleteById(String siteLuid, Long id);

  /**
   * Find the ids and types of SosMetadata for the site with given site luid, page by page.
   *
   *
   * @param siteLuid site luid for site with SosMetadata to be returned
   * @param startAtId starting primary key
   * @param size expected size
   * @return A list of RepositoryDataIdAndType objects
   */
  public List<RepositoryDataIdAndType> findBySite(String siteLuid, Long startAtId, int size, String foreignKeyNotNull);

}
