/*
 * Keeps virtual folders and their file entries in a database through a folder DAO and an entry
 * DAO. A helper checks for conflicts, looks up folders, builds entry entities and maps entities to
 * responses. Creation runs every check before building anything, then persists, flushes and
 * refreshes the folder before mapping it. An update first removes the deletions and then checks
 * the additions against the paths that remain. Deleting a site deletes each folder in turn, then
 * lists the site's folders again to catch any left behind.
 */
package com.elverel.model.repository.virtualfolders;

import com.google.common.base.Preconditions;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderDao;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderEntryDao;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class DatabaseVirtualFolderManager implements IVirtualFolderManager {

    /**
     * The shared helper holds the validation, lookup, entry-building and mapping logic that the
     * create, update and read methods all call.
     */
    private final DatabaseVirtualFolderHelper m_databaseVirtualFolderHelper;
    private final IVirtualFolderDao m_virtualFolderDao;
    private final IVirtualFolderEntryDao m_virtualFolderEntryDao;

    private final Logger m_logger = LoggerFactory.getLogger(getClass());

    @Autowired
    DatabaseVirtualFolderManager(
        DatabaseVirtualFolderHelper databaseVirtualFolderHelper,
        IVirtualFolderDao virtualFolderDao,
        IVirtualFolderEntryDao virtualFolderEntryDao) {

        m_databaseVirtualFolderHelper = databaseVirtualFolderHelper;
        m_virtualFolderDao = virtualFolderDao;
        m_virtualFolderEntryDao = virtualFolderEntryDao;
    }
    @Override
    public String getName() {
        return "Database";
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FolderResponseMetadata createVirtualFolder(String typeName, FolderRequestMetadata folderMetadata) {
        // A null file list counts as empty, so the folder is created with no entries.
        List<FileRequestMetadata> filesToAdd = nullToEmptyList(folderMetadata.getFiles());

        // Both absence checks run before any entity is built or persisted. If either throws,
        // rollbackFor = Exception.class rolls the whole transaction back.
        m_databaseVirtualFolderHelper.assertAbsenceFromDatabase(typeName, folderMetadata);
        m_databaseVirtualFolderHelper.assertUniquenessAndAbsenceFromDatabase(typeName, filesToAdd);

        int siteId = folderMetadata.getSiteId();
        // A null LUID becomes a null UUID. A string that is not in UUID form makes UUID.fromString
        // throw IllegalArgumentException, which rolls back the transaction.
        UUID siteLuid = convertToUUID(folderMetadata.getSiteLuid());

        VirtualFolderEntity virtualFolder = new VirtualFolderEntity();
        virtualFolder.setSiteId(siteId);
        virtualFolder.setSiteLuid(siteLuid);
        virtualFolder.setSosId(folderMetadata.getId());
        virtualFolder.setSosType(typeName);
        virtualFolder.setLastUpdatedAt(new Date());

        for (FileRequestMetadata fileMetadata : filesToAdd) {
            m_databaseVirtualFolderHelper.addFileMetadataToEntity(fileMetadata, siteId, siteLuid, typeName, virtualFolder);
        }

        m_virtualFolderDao.persist(virtualFolder);

        // The flush writes the insert immediately, so the refresh can reload the row's stored
        // state before it is mapped to the response.
        m_virtualFolderDao.flush();
        m_virtualFolderDao.refresh(virtualFolder);

        return m_databaseVirtualFolderHelper.entityToResponse(virtualFolder);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean deleteVirtualFolder(String typeName, String id, int siteId) {
        // Returns true only when at least one row matched the site, type and id. Deleting a folder
        // that does not exist returns false rather than throwing.
        return m_virtualFolderDao.deleteBySiteIdAndSosTypeAndSosId(siteId, typeName, id) > 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean updateVirtualFolder(String folderTypeName, String folderId, int siteId, String siteLuid, Collection<FileRequestMetadata> filesToDelete, Collection<FileRequestMetadata> filesToAdd) {
        filesToDelete = nullToEmptyList(filesToDelete);
        filesToAdd = nullToEmptyList(filesToAdd);

        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper.tryGetVirtualFolder(siteId, folderTypeName, folderId);

        int initialFolderSize = virtualFolder.getFiles().size();
        Set<String> remainingRelativePaths = m_databaseVirtualFolderHelper.removeDeletedEntriesFromEntity(virtualFolder, filesToDelete);

        m_databaseVirtualFolderHelper.assertUniquenessAndAbsenceFromDatabase(folderTypeName, filesToAdd, remainingRelativePaths);

        boolean updated = remainingRelativePaths.size() < initialFolderSize;
        // The timestamp is touched only when something was removed or added. A call with nothing
        // to remove and nothing to add returns false.
        if (updated || !filesToAdd.isEmpty()) {
            UUID siteUUID = convertToUUID(siteLuid);

            for (FileRequestMetadata fileMetadata : filesToAdd) {
                m_databaseVirtualFolderHelper.addFileMetadataToEntity(fileMetadata, siteId, siteUUID, folderTypeName, virtualFolder);
            }

            virtualFolder.setLastUpdatedAt(new Date());
            // Adding files alone also counts as an update, even when nothing was removed.
            updated = true;
        }

        return updated;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FolderResponseMetadata getVirtualFolder(String typeName, String id, int siteId) {
        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper.tryGetVirtualFolder(siteId, typeName, id);
        return m_databaseVirtualFolderHelper.entityToResponse(virtualFolder);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<FolderIdentifierResponse> listVirtualFolderIds(String typeName) {
        return m_databaseVirtualFolderHelper.entityToResponse(nullToEmptyList(m_virtualFolderDao.listAllIdentifiers(typeName)));
    }

    /**
     * This List overload keeps the List type for callers that need it. The Collection overload
     * below serves updateVirtualFolder's parameters.
     */
    private <T> List<T> nullToEmptyList(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    private <T> Collection<T> nullToEmptyList(Collection<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<SosItemIdentifier> listVirtualFolderFileIds(String typeName) {
        // Each entry row becomes an identifier that pairs the row's own site id with its sos id. A
        // null DAO result yields an empty list.
        return nullToEmptyList(m_virtualFolderEntryDao.listAllSosIds(typeName)).stream()
            .map(x -> new SosItemIdentifier(new SosSiteContext(x.getSiteId()), x.getSosId()))
            .collect(Collectors.toList());
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<String> listFileIdsInVirtualFolder(String typeName, String id, int siteId) {
        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper.tryGetVirtualFolder(siteId, typeName, id);
        // The result holds the entries' sos ids in the iteration order of the folder's file
        // collection. A null collection gives an empty list.
        return nullToEmptyList(virtualFolder.getFiles()).stream()
                .map(VirtualFolderEntryEntity::getSosId)
                .collect(Collectors.toList());
    }

    /**
     * Keeps no archive data and reports success without touching archiveRoot.
     */
    @Override
    public boolean backUpToArchive(Path archiveRoot) {
        // nothing to do
        return true;
    }

    /**
     * Like the backup, it reads nothing from archiveRoot and always returns true.
     */
    @Override
    public boolean restoreFromArchive(Path archiveRoot) {
        // nothing to do
        return true;
    }

    @Override
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
        // Throws IllegalArgumentException when the context is null or carries no site id.
        Preconditions.checkArgument(siteContext != null && siteContext.getSiteId().isPresent(), "site id is null");
        int count = 0;
        int errors = 0;
        List<SiteDeletionStorageResult.TypeAndId> items = listVirtualFolderForSite(siteContext.getSiteId().get());
        List<SiteDeletionStorageResult.TypeAndId> notDeletedItems = new ArrayList<>();
        // Each folder is deleted on its own, so one failure does not stop the rest.
        for(SiteDeletionStorageResult.TypeAndId item: items) {
            try {
                m_logger.info("Delete virtual folder:" + item);
                // A false result means no row matched. It is neither counted as a deletion nor
                // recorded as an error.
                if(this.deleteVirtualFolder(item.getType(), item.getId(), siteContext.getSiteId().get())) {
                    count++;
                }
            } catch (Exception ex) {
                // A failed folder is recorded and counted as an error, and the loop moves on to
                // the next one.
                notDeletedItems.add(item);
                errors++;
                m_logger.warn("Failed to delete item " + item, ex);
            }
        }

        // call listVirtualFolderForSite again to check if there are item which are not deleted
        if(errors == 0) {
            // The re-listed folders replace the empty failure list. This re-check is skipped when
            // errors already occurred, so the items that threw stay the ones reported.
            notDeletedItems = this.listVirtualFolderForSite(siteContext.getSiteId().get());
            if(!notDeletedItems.isEmpty()) {
                m_logger.warn("Failed to delete all items for the site");
                m_logger.warn("Not deleted items: " + notDeletedItems);
                // Leftover folders add a single error in total, not one per folder. For example, 3
                // leftovers give errors = 1.
                errors++;
            }
        }
        // The count is the number of deletes that matched a row. The errors are either the number
        // of exceptions or 1 from the re-check.
        return SiteDeletionStorageResult.builder()
                .withCount(count)
                .withNotDeletedItems(notDeletedItems)
                .withErrors(errors)
                .build();
    }

    /**
     * A read-only transaction, since it only lists the type and id of each folder for the site. A
     * null DAO result becomes an empty list.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    protected List<SiteDeletionStorageResult.TypeAndId> listVirtualFolderForSite(int siteId) {
        return nullToEmptyList(m_virtualFolderDao.listVirtualFolderForSite(siteId));
    }

    private UUID convertToUUID(String siteLuid) {
        return siteLuid != null ? UUID.fromString(siteLuid) : null;
    }
}
