/*
 * Declares lookups of virtual folder entries by sos type, either matching a set of sos ids or
 * listing them all, plus removal of one entry.
 */
package com.elverel.model.repository.virtualfolders.dao;

import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;

import java.util.List;
import java.util.Set;

public interface IVirtualFolderEntryDao {
    List<String> findSosIdsBySosTypeAndSosId(String sosType, Set<String> set);

    List<VirtualFolderIdentifier> listAllSosIds(String sosType);

    void remove(VirtualFolderEntryEntity virtualFolderEntryEntity);
}
