/*
 * Declares storage operations for virtual folder rows keyed by site id, sos type and sos id:
 * lookups, deletion, listings, and persist, flush and refresh of entities.
 */
package com.elverel.model.repository.virtualfolders.dao;

import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;
import com.elverel.sos.core.SiteDeletionStorageResult;

import java.util.List;

public interface IVirtualFolderDao {
    String findSosIdBySosTypeAndSosId(String sosType, String sosId);

    VirtualFolderEntity findBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId);

    /**
     * In the JPA implementation the result is the number of rows the bulk delete removed, so 0
     * means nothing matched.
     */
    int deleteBySiteIdAndSosTypeAndSosId(int siteId, String sosType, String sosId);

    List<VirtualFolderIdentifier> listAllIdentifiers(String sosType);

    void persist(VirtualFolderEntity virtualFolderEntity);

    void flush();

    void refresh(VirtualFolderEntity virtualFolderEntity);

    List<SiteDeletionStorageResult.TypeAndId> listVirtualFolderForSite(int siteId);
}
