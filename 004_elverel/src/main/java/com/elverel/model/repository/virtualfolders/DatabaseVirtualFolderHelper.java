package com.elverel.model.repository.virtualfolders;

import com.google.common.collect.Sets;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderDao;
import com.elverel.model.repository.virtualfolders.dao.IVirtualFolderEntryDao;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderEntryEntity;
import com.elverel.model.repository.virtualfolders.entity.VirtualFolderIdentifier;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.InvalidInputException;
import com.elverel.sos.virtualfolders.VirtualFolderAlreadyExistsException;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;
import com.elverel.utils.PathUtils;

import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Purpose of the class is to perform operations related to the
 * virtualfolders.entity.VirtualFolderEntity &
 * virtualfolders.entity.VirtualFolderEntryEntity
 */
@Component
class DatabaseVirtualFolderHelper
{
    private final IVirtualFolderDao m_virtualFolderDao;
    private final IVirtualFolderEntryDao m_virtualFolderEntryDao;

    @Autowired
    DatabaseVirtualFolderHelper(
            IVirtualFolderDao virtualFolderDao,
            IVirtualFolderEntryDao virtualFolderEntryDao)
    {
        m_virtualFolderDao = virtualFolderDao;
        m_virtualFolderEntryDao = virtualFolderEntryDao;
    }

    /**
     * Asserts the absence of the supplied SOS identifier from the database
     *
     * @param typeName - the name of the virtual folder type
     * @param folderMetadata - the folder request metadata (includes SOS ID)
     * @throws VirtualFolderAlreadyExistsException - if the SOS ID is already in the database
     */
    void assertAbsenceFromDatabase(String typeName, FolderRequestMetadata folderMetadata)
    {
        // No site ID is passed, so the lookup is by type and SOS ID alone.
        String existingSosId = this.m_virtualFolderDao.findSosIdBySosTypeAndSosId(typeName, folderMetadata.getId());
        if (existingSosId != null)
        {
            throw VirtualFolderAlreadyExistsException.builder()
                    .withId(existingSosId)
                    .withTypeName(typeName)
                    .build();
        }
    }

    /**
     * Asserts that the SOS IDs and relative paths are not currently in use and are unique (within the set of files for this request)
     *
     * @param typeName - the name of the virtual folder type
     * @param fileMetadataToAdd - the file metadata to be added
     * @throws InvalidInputException - if the files are not unique
     * @throws VirtualFolderAlreadyExistsException - if the SOS IDs are already in the database
     */
    void assertUniquenessAndAbsenceFromDatabase(String typeName, List<FileRequestMetadata> fileMetadataToAdd)
    {
        // With no remaining paths, only duplicates within this request and IDs already in the
        // database are rejected.
        assertUniquenessAndAbsenceFromDatabase(typeName, fileMetadataToAdd, Collections.emptySet());
    }

    /**
     * Asserts that the SOS IDs and relative paths are not currently in use and are unique (within the set of files for this request & pre-existing files)
     *
     * @param typeName - the name of the virtual folder type
     * @param fileMetadataToAdd - the file metadata to be added
     * @param remainingRelativePaths - the relative paths that will remain in the Virtual Folder after this update operation
     * @throws InvalidInputException - if the files are not unique
     * @throws VirtualFolderAlreadyExistsException - if any of the SOS IDs are already in the database
     */
    void assertUniquenessAndAbsenceFromDatabase(String typeName, Collection<FileRequestMetadata> fileMetadataToAdd, Set<String> remainingRelativePaths)
    {
        // Collapsing into a set exposes duplicates: files with IDs a, b, a give a set of size 2
        // against 3 files, so the request is rejected.
        Set<String> uniqueSosIdsToAdd = fileMetadataToAdd.stream()
                .map(FileRequestMetadata::getId)
                .collect(Collectors.toSet());
        if (uniqueSosIdsToAdd.size() != fileMetadataToAdd.size())
        {
            throw InvalidInputException.builder()
                    .withErrorMessage("Multiple files in the same request share the same SOS ID.")
                    .build();
        }

        // getRelativePath() must be non-null for every file here. Paths are compared after
        // normalization, so two spellings that normalize alike count as a duplicate.
        Set<String> uniqueRelativePathsToAdd = fileMetadataToNormalizedRelativePaths(fileMetadataToAdd);
        if (uniqueRelativePathsToAdd.size() != fileMetadataToAdd.size())
        {
            throw InvalidInputException.builder()
                    .withErrorMessage("Multiple files to be added in the same virtual folder update request share the same relative path.")
                    .build();
        }
        // remainingRelativePaths must hold normalized strings, such as those returned by
        // removeDeletedEntriesFromEntity, or a clash would be missed.
        if (!Sets.intersection(uniqueRelativePathsToAdd, remainingRelativePaths).isEmpty())
        {
            throw InvalidInputException.builder()
                    .withErrorMessage("Multiple files in the same virtual folder share the same relative path.")
                    .build();
        }

        // The database is queried only after the in-request checks pass. As with the folder check,
        // no site ID is passed.
        List<String> existingSosIds = this.m_virtualFolderEntryDao.findSosIdsBySosTypeAndSosId(typeName, uniqueSosIdsToAdd);
        // A null result and an empty result both mean no ID is in use.
        if (existingSosIds != null && !existingSosIds.isEmpty())
        {
            throw VirtualFolderAlreadyExistsException.builder()
                    .withId(existingSosIds.toString())
                    .withTypeName(typeName)
                    .build();
        }
    }

    /**
     * Converts a collection of FileRequestMetadata into a set of normalized relative path strings
     *
     * @param fileRequestMetadata to be processed
     * @return set of relative paths
     */
    private Set<String> fileMetadataToNormalizedRelativePaths(Collection<FileRequestMetadata> fileRequestMetadata)
    {
        return fileRequestMetadata.stream()
                .map(fm -> PathUtils.normalize(fm.getRelativePath().toString()))
                .collect(Collectors.toSet());
    }

    /**
     * Removes the requested elements from the input entity and removes them from the database
     *
     * @param entity - the VirtualFolderEntity to be updated in place
     * @param filesToDelete - the FileRequestMetadata inputs
     * @return the set of the normalized relative path strings for all of the items which **remain** in the VirtualFolderEntity
     */
    Set<String> removeDeletedEntriesFromEntity(VirtualFolderEntity entity, Collection<FileRequestMetadata> filesToDelete)
    {
        // A null ID or null path is skipped, so a file to delete may be matched by ID only, by
        // path only, or by both.
        Set<String> sosIdsToDelete = new HashSet<>();
        Set<String> relativePathsToDelete = new HashSet<>();
        for (FileRequestMetadata fileMetadata : filesToDelete)
        {
            if (fileMetadata.getId() != null)
            {
                sosIdsToDelete.add(fileMetadata.getId());
            }
            if (fileMetadata.getRelativePath() != null)
            {
                // Normalized the same way as stored paths in addFileMetadataToEntity, so plain
                // string equality can match them.
                relativePathsToDelete.add(PathUtils.normalize(fileMetadata.getRelativePath().toString()));
            }
        }

        List<VirtualFolderEntryEntity> virtualFolderEntries = entity.getFiles();
        Set<String> remainingRelativePaths = new HashSet<>();
        // Walks backwards so that remove(i) shifts only entries already visited and none are
        // skipped.
        for (int i = virtualFolderEntries.size() - 1; i >= 0; i--)
        {
            VirtualFolderEntryEntity virtualFolderEntry = virtualFolderEntries.get(i);
            // Matching either the ID or the path is enough to delete an entry.
            if (sosIdsToDelete.contains(virtualFolderEntry.getSosId()) ||
                    relativePathsToDelete.contains(virtualFolderEntry.getRelativePath()))
            {
                // The entry is dropped from the entity's own list and from the DAO, so the entity
                // passed in is changed in place.
                virtualFolderEntries.remove(i);

                // break the child -> entity reference
                virtualFolderEntry.setVirtualFolder(null);

                this.m_virtualFolderEntryDao.remove(virtualFolderEntry);
            }
            else
            {
                // Stored paths are already normalized, so this set can go straight to
                // assertUniquenessAndAbsenceFromDatabase.
                remainingRelativePaths.add(virtualFolderEntry.getRelativePath());
            }
        }
        return remainingRelativePaths;
    }

    /**
     * Generates the VirtualFolderEntryEntity for the supplied SOS file request metadata
     *
     * @param fileMetadata - the SOS file request metadata to be added
     * @param siteId - the site ID
     * @param siteLuid - the site LUID
     * @param typeName - the name of the virtual folder type
     * @param virtualFolder - the VirtualFolderEntity to which the file will be added
     */
    VirtualFolderEntryEntity addFileMetadataToEntity(FileRequestMetadata fileMetadata,
            int siteId,
            UUID siteLuid,
            String typeName,
            VirtualFolderEntity virtualFolder)
    {
        final VirtualFolderEntryEntity virtualFolderEntry = new VirtualFolderEntryEntity();
        virtualFolderEntry.setSiteId(siteId);
        virtualFolderEntry.setSiteLuid(siteLuid);
        virtualFolderEntry.setVirtualFolder(virtualFolder);

        virtualFolderEntry.setSosId(fileMetadata.getId());
        virtualFolderEntry.setSosType(typeName);
        // getRelativePath() must be non-null; the path is stored normalized so that later
        // comparisons match.
        virtualFolderEntry.setRelativePath(PathUtils.normalize(fileMetadata.getRelativePath().toString()));

        // Both sides of the link are set: the entry points to the folder and the folder's list
        // holds the entry. No DAO call is made here.
        virtualFolder.getFiles().add(virtualFolderEntry);

        return virtualFolderEntry;
    }

    /**
     * Converts the entity representation to a response metadata object
     *
     * @param virtualFolder - the VirtualFolderEntity that to be converted
     * @return the new SOS FolderResponseMetadata representation
     */
    FolderResponseMetadata entityToResponse(VirtualFolderEntity virtualFolder)
    {
        // The method reference resolves to the private overload taking a VirtualFolderEntryEntity.
        List<FileResponseMetadata> files = virtualFolder.getFiles().stream()
                .map(this::entityToResponse)
                .collect(Collectors.toList());

        return FolderResponseMetadata.builder()
                .withId(virtualFolder.getSosId())
                .withSiteId(virtualFolder.getSiteId())
                .withFiles(files)
                .withCreatedAt(virtualFolder.getCreatedAt())
                .withLastUpdatedAt(virtualFolder.getLastUpdatedAt())
                .build();
    }

    /**
     * Converts the entry entity representation to a response metadata object
     *
     * @param virtualFolderEntry - the VirtualFolderEntryEntity to be converted
     * @return a new FileResponseMetadata representation
     */
    private FileResponseMetadata entityToResponse(VirtualFolderEntryEntity virtualFolderEntry)
    {
        return FileResponseMetadata.builder()
                .withId(virtualFolderEntry.getSosId())
                .withSiteId(virtualFolderEntry.getSiteId())
                .withRelativePath(Paths.get(virtualFolderEntry.getRelativePath()))
                .withCreatedAt(virtualFolderEntry.getCreatedAt())
                .build();
    }

    /**
     * Converts virtual folder identifiers to responses
     *
     * @param entities - the VirtualFolderIdentifier entities
     * @return a new FolderIdentifierResponse representations
     */
    List<FolderIdentifierResponse> entityToResponse(List<VirtualFolderIdentifier> entities)
    {
        return entities.stream().map(
                 e -> FolderIdentifierResponse.builder()
                                                .withId(e.getSosId())
                                                .withSiteId(e.getSiteId())
                                                .withLastUpdatedAt(e.getLastUpdatedAt())
                                                .build())
                .collect(Collectors.toList());

    }

    /**
     * Tries to get the VirtualFolderEntity, throwing VirtualFolderNotFoundException if it is absent
     *
     * @param siteId - the site ID
     * @param typeName - the name of the virtual folder type
     * @param id - the SOS ID of the virtual folder
     * @throws VirtualFolderNotFoundException - if the SOS ID has not been found
     */
    VirtualFolderEntity tryGetVirtualFolder(int siteId, String typeName, String id)
    {
        // The lookup includes the site ID, unlike the absence checks above.
        VirtualFolderEntity virtualFolder = m_virtualFolderDao.findBySiteIdAndSosTypeAndSosId(siteId, typeName, id);
        if (virtualFolder == null)
        {
            throw VirtualFolderNotFoundException.builder()
                    .withId(id)
                    .withTypeName(typeName)
                    .build();
        }

        return virtualFolder;
    }
}
