/*
 * Stores virtual folders and their file entries in a database through a folder DAO and an entry
 * DAO, with a helper that validates input, builds entries and converts entities into response
 * objects. Creation checks the folder and its files before building anything, then persists,
 * flushes and refreshes the new entity. Updates load an existing folder, remove entries, check the
 * new files against the paths that remain, and add them. Site deletion lists a site's folders,
 * deletes each one and lists again to confirm none are left. Archive backup and restore report
 * success without doing any work.
 */
package com.elverel.model.repository.virtualfolders;

import com.google.common.base.Preconditions;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderDao;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderEntryDao;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.core.SiteDeletionStorageResult.TypeAndId;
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
    private final DatabaseVirtualFolderHelper m_databaseVirtualFolderHelper;
    private final IVirtualFolderDao m_virtualFolderDao;
    private final IVirtualFolderEntryDao m_virtualFolderEntryDao;
    /**
     * Used only by deleteSite to record each deletion attempt and any failures.
     */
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

    public String getName() {
        return "Database";
    }

    /**
     * Both helper checks run before the entity is built, so a duplicate folder or file fails
     * before anything is persisted; rollbackFor Exception makes checked exceptions roll back as
     * well.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FolderResponseMetadata createVirtualFolder(String typeName, FolderRequestMetadata folderMetadata) {
        // A null file list becomes empty, so a folder can be created with no entries.
        List<FileRequestMetadata> filesToAdd = nullToEmptyList(folderMetadata.getFiles());
        m_databaseVirtualFolderHelper.assertAbsenceFromDatabase(typeName, folderMetadata);
        m_databaseVirtualFolderHelper.assertUniquenessAndAbsenceFromDatabase(typeName, filesToAdd);
        int siteId = folderMetadata.getSiteId();
        // A null siteLuid stays null; a malformed string makes UUID.fromString throw
        // IllegalArgumentException, which rolls the transaction back.
        UUID siteLuid = convertToUUID(folderMetadata.getSiteLuid());
        VirtualFolderEntity virtualFolder = new VirtualFolderEntity();
        virtualFolder.setSiteId(siteId);
        virtualFolder.setSiteLuid(siteLuid);
        virtualFolder.setSosId(folderMetadata.getId());
        virtualFolder.setSosType(typeName);
        virtualFolder.setLastUpdatedAt(new Date());
        for (FileRequestMetadata fileMetadata : filesToAdd) {
            m_databaseVirtualFolderHelper.addFileMetadataToEntity(
                fileMetadata, siteId, siteLuid, typeName, virtualFolder);
        }
        m_virtualFolderDao.persist(virtualFolder);
        // Flushing sends the insert now, so database errors surface inside this method; the
        // refresh then reloads the entity from the database before it is converted.
        m_virtualFolderDao.flush();
        m_virtualFolderDao.refresh(virtualFolder);
        return m_databaseVirtualFolderHelper.entityToResponse(virtualFolder);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public boolean deleteVirtualFolder(String typeName, String id, int siteId) {
        // Returns true when at least one row matched the site, type and id, and false when none
        // did, for example when the folder was already deleted.
        return m_virtualFolderDao.deleteBySiteIdAndSosTypeAndSosId(siteId, typeName, id) > 0;
    }

    /**
     * Returns true if any entry was removed or any file was added. No persist call is made here;
     * the changes are applied to the entity loaded within this transaction.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean updateVirtualFolder(String folderTypeName, String folderId,
        int siteId, String siteLuid, Collection<FileRequestMetadata> filesToDelete,
        Collection<FileRequestMetadata> filesToAdd) {
        filesToDelete = nullToEmptyList(filesToDelete);
        filesToAdd = nullToEmptyList(filesToAdd);
        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper.tryGetVirtualFolder(
            siteId, folderTypeName, folderId);
        // The size is captured before removal so that the removal can be detected by comparing
        // counts. For example, 5 entries with 2 matching deletions leave 3 paths, and 3 < 5 marks
        // the folder as updated. If no deletion matches, 5 == 5 leaves it unchanged unless files
        // are added.
        int initialFolderSize = virtualFolder.getFiles().size();
        final Set<String> remainingRelativePaths = m_databaseVirtualFolderHelper.removeDeletedEntriesFromEntity(
            virtualFolder, filesToDelete);
        // The remaining paths are passed so the new files are checked against what is left after
        // deletion rather than against the original entries.
        m_databaseVirtualFolderHelper.assertUniquenessAndAbsenceFromDatabase(
            folderTypeName, filesToAdd, remainingRelativePaths);
        boolean updated = remainingRelativePaths.size() < initialFolderSize;
        // The timestamp changes only when something actually changed, so a no-op call leaves
        // lastUpdatedAt as it was.
        if (updated || !filesToAdd.isEmpty()) {
            UUID siteUUID = convertToUUID(siteLuid);
            for (final FileRequestMetadata fileMetadata : filesToAdd) {
                m_databaseVirtualFolderHelper.addFileMetadataToEntity(
                    fileMetadata, siteId, siteUUID, folderTypeName, virtualFolder);
            }
            virtualFolder.setLastUpdatedAt(new Date());
            // This covers the add-only case, where nothing was removed but new entries were added.
            updated = true;
        }
        return updated;
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public FolderResponseMetadata getVirtualFolder(String typeName, String id, int siteId) {
        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper
            .tryGetVirtualFolder(siteId, typeName, id);
        return m_databaseVirtualFolderHelper.entityToResponse(virtualFolder);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public List<FolderIdentifierResponse> listVirtualFolderIds(String typeName) {
        List<VirtualFolderIdentifier> foldersIdentifiers = m_virtualFolderDao
            .listAllIdentifiers(typeName);
        // A null DAO result becomes an empty list, so the helper always receives a list.
        return m_databaseVirtualFolderHelper.entityToResponse(nullToEmptyList(foldersIdentifiers));
    }

    private <T> List<T> nullToEmptyList(List<T> list) {
        return (list == null ? Collections.emptyList() : list);
    }

    private <T> Collection<T> nullToEmptyList(Collection<T> collection) {
        return (collection == null ? Collections.emptyList() : collection);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public List<SosItemIdentifier> listVirtualFolderFileIds(String typeName) {
        // Each entry becomes an identifier whose site context is built from the site id alone.
        return nullToEmptyList(m_virtualFolderEntryDao.listAllSosIds(typeName))
            .stream()
            .map(x -> new SosItemIdentifier(new SosSiteContext(x.getSiteId()), x.getSosId()))
            .collect(Collectors.toList());
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public List<String> listFileIdsInVirtualFolder(String typeName, String id, int siteId) {
        VirtualFolderEntity virtualFolder = m_databaseVirtualFolderHelper.tryGetVirtualFolder(siteId, typeName, id);
        return nullToEmptyList(virtualFolder.getFiles())
            .stream()
            .map(VirtualFolderEntryEntity::getSosId)
            .collect(Collectors.toList());
    }

    /**
     * Returning true lets callers treat the database store as backed up, even though no work is
     * done.
     */
    @Override
    public boolean backUpToArchive(Path archiveRoot) {
        // Do nothing
        return true;
    }

    @Override
    public boolean restoreFromArchive(Path archiveRoot) {
        // Do nothing
        return true;
    }

    @Override
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
        // Throws IllegalArgumentException when the context is null or has no site id.
        Preconditions.checkArgument(siteContext != null && siteContext.getSiteId().isPresent(), "site id is null");
        int count = 0;
        int errors = 0;
        List<TypeAndId> items = listVirtualFolderForSite(siteContext.getSiteId().get());
        List<TypeAndId> notDeletedItems = new ArrayList<>();
        for (TypeAndId item : items) {
            try {
                m_logger.info("Delete virtual folder:" + item);
                // A false result, meaning no row matched, counts neither as a deletion nor as an
                // error.
                if (deleteVirtualFolder(item.getType(), item.getId(), siteContext.getSiteId().get())) {
                    ++count;
                }
            } catch (Exception ex) {
                notDeletedItems.add(item);
                ++errors;
                m_logger.warn("Failed to delete item " + item, ex);
            }
        }
        // The site is listed again only when no exception occurred; any folders still present
        // become the not-deleted list and add a single error. For example, 3 folders that are all
        // deleted and an empty re-list give count 3 and errors 0. If one deletion throws, the
        // result is count 2, errors 1, that item listed as not deleted, and no re-list.
        if (errors == 0) {
            notDeletedItems = listVirtualFolderForSite(siteContext.getSiteId().get());
            if (!notDeletedItems.isEmpty()) {
                m_logger.warn("Failed to delete all items for the site");
                m_logger.warn("Not deleted items: " + notDeletedItems);
                ++errors;
            }
        }
        return SiteDeletionStorageResult.builder()
            .withCount(count)
            .withNotDeletedItems(notDeletedItems)
            .withErrors(errors)
            .build();
    }

    @Transactional(propagation = Propagation.REQUIRED, noRollbackFor = Exception.class, readOnly = true)
    protected List<TypeAndId> listVirtualFolderForSite(int siteId) {
        List<TypeAndId> result = m_virtualFolderDao.listVirtualFolderForSite(siteId);
        return nullToEmptyList(result);
    }

    private UUID convertToUUID(String siteLuid) {
        // Null maps to null, so callers can pass a missing site LUID through to the entity.
        return siteLuid != null ? UUID.fromString(siteLuid) : null;
    }
}
