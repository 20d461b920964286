/*
 * Keeps virtual folders in one in-process map keyed by folder id, each value a
 * FolderResponseMetadata that is rebuilt and put back under the same key whenever the folder
 * changes. Every method that reads or changes the map does so inside a synchronized block on the
 * map itself, so check-then-act steps such as "absent, then put" cannot interleave between
 * threads. The typeName argument only feeds exception details, so folders of all types share one
 * id space, and siteId is not checked on lookup or delete. Backup only creates the archive
 * directory and restore does nothing, so folder contents are not written to or read from the
 * archive.
 */
package com.elverel.sos;

import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderAlreadyExistsException;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MemoryVirtualFolderManager
    implements IVirtualFolderManager
{
    public MemoryVirtualFolderManager()
    {
    }

    public String getName()
    {
        return "memory";
    }

    /**
     * Rejects an id already present whatever its type or site. Each requested file gets its own
     * new Date as the stream maps it, so file creation times can trail the folder's by a few
     * milliseconds. Every file takes its siteId from the folder request, not from the file
     * request.
     */
    public FolderResponseMetadata createVirtualFolder(String typeName, FolderRequestMetadata folderMetadata)
    {
        FolderResponseMetadata folderResponseMetadata;
        synchronized (m_virtualFolders)
        {
            // The containsKey check and the put below are in the same synchronized block, so two
            // concurrent creates with the same id cannot both succeed; the second one throws.
            if (m_virtualFolders.containsKey(folderMetadata.getId()))
            {
                throw VirtualFolderAlreadyExistsException.builder()
                                                          .withId(folderMetadata.getId())
                                                          .withTypeName(typeName)
                                                          .build();
            }
            List<FileResponseMetadata> fileList = folderMetadata.getFiles()
                                                                .stream()
                                                                .map((x) -> FileResponseMetadata.builder()
                                                                                                .withCreatedAt(new Date())
                                                                                                .withId(x.getId())
                                                                                                .withRelativePath(x.getRelativePath())
                                                                                                .withSiteId(folderMetadata.getSiteId())
                                                                                                .build())
                                                                .collect(Collectors.toList());
            // createdAt and lastUpdatedAt come from two separate new Date calls, so they can
            // differ by a millisecond.
            folderResponseMetadata = FolderResponseMetadata.builder()
                                                            .withSiteId(folderMetadata.getSiteId())
                                                            .withId(folderMetadata.getId())
                                                            .withFiles(fileList)
                                                            .withCreatedAt(new Date())
                                                            .withLastUpdatedAt(new Date())
                                                            .build();
            // The object stored here is the same instance returned to the caller.
            m_virtualFolders.put(folderMetadata.getId(), folderResponseMetadata);
        }
        return folderResponseMetadata;
    }

    @Override
    public boolean deleteVirtualFolder(String typeName, String id, int siteId)
    {
        synchronized (m_virtualFolders)
        {
            return m_virtualFolders.remove(id) != null;
        }
    }

    /**
     * Deletions are applied before additions and match on relative path, not file id, so a file
     * deleted and re-added with the same path ends up present with a fresh createdAt. Additions
     * are not checked against existing paths: adding a path already in the folder yields two
     * entries for it. The rebuilt folder keeps the stored createdAt, gets a new lastUpdatedAt and
     * takes siteId from the argument, so the stored siteId can change. Returns true whenever the
     * folder exists.
     */
    public boolean updateVirtualFolder(String folderTypeName, String folderId, int siteId,
                                       String siteLuid,
                                       Collection<FileRequestMetadata> filesToDelete,
                                       Collection<FileRequestMetadata> filesToAdd)
    {
        synchronized (m_virtualFolders)
        {
            // if folder doesn't exist
            if (!m_virtualFolders.containsKey(folderId))
            {
                throw VirtualFolderNotFoundException.builder()
                                                     .withId(folderId)
                                                     .withTypeName(folderTypeName)
                                                     .build();
            }

            // get the list of existing files, filtering out the files we want to delete
            Set<Path> toDeleteList = filesToDelete.stream()
                                                  .map((x) -> x.getRelativePath())
                                                  .collect(Collectors.toSet());
            // fileList is a new list built from the stored folder's files, so the stored folder is
            // untouched until the put below replaces it.
            List<FileResponseMetadata> fileList = m_virtualFolders.get(folderId)
                                                                  .getFiles()
                                                                  .stream()
                                                                  .filter(x -> !toDeleteList.contains(x.getRelativePath()))
                                                                  .collect(Collectors.toList());
            // now add the new files
            fileList.addAll(filesToAdd.stream()
                                      .map((x) -> FileResponseMetadata.builder()
                                                                      .withCreatedAt(new Date())
                                                                      .withId(x.getId())
                                                                      .withRelativePath(x.getRelativePath())
                                                                      .withSiteId(siteId)
                                                                      .build())
                                      .collect(Collectors.toList()));

            // createdAt is copied from the stored folder so an update never resets the folder's
            // creation time.
            FolderResponseMetadata folderMetadata = FolderResponseMetadata.builder()
                                                                          .withCreatedAt(m_virtualFolders.get(folderId).getCreatedAt())
                                                                          .withLastUpdatedAt(new Date())
                                                                          .withFiles(fileList)
                                                                          .withId(folderId)
                                                                          .withSiteId(siteId)
                                                                          .build();
            m_virtualFolders.put(folderMetadata.getId(), folderMetadata);
        }
        return true;
    }

    /**
     * Throws not-found rather than returning null; siteId is not compared. The stored instance
     * itself is returned, not a copy.
     */
    public FolderResponseMetadata getVirtualFolder(String typeName, String id, int siteId)
    {
        synchronized (m_virtualFolders)
        {
            if (!m_virtualFolders.containsKey(id))
            {
                throw VirtualFolderNotFoundException.builder()
                                                     .withId(id)
                                                     .withTypeName(typeName)
                                                     .build();
            }
            return m_virtualFolders.get(id);
        }
    }

    @Override
    public List<FolderIdentifierResponse> listVirtualFolderIds(String typeName)
    {
        synchronized (m_virtualFolders)
        {
            // Lists every folder, whatever typeName is passed. The stream is collected while the
            // lock is held, so the returned list reflects a single moment of the map.
            return m_virtualFolders.values()
                                   .stream()
                                   .map((f) -> FolderIdentifierResponse.builder()
                                                                       .withId(f.getId())
                                                                       .withSiteId(f.getSiteId())
                                                                       .withLastUpdatedAt(f.getLastUpdatedAt())
                                                                       .build())
                                   .collect(Collectors.toList());
        }
    }

    @Override
    public List<SosItemIdentifier> listVirtualFolderFileIds(String typeName)
    {
        synchronized (m_virtualFolders)
        {
            // Flattens the files of every folder into one list, building a new SosSiteContext from
            // each file's siteId; for example folders holding 2 and 3 files give 5 identifiers,
            // and the same file id in two folders appears twice.
            return m_virtualFolders.entrySet()
                                                             .stream()
                                                             .flatMap((x) -> x.getValue()
                                                                              .getFiles()
                                                                              .stream()
                                                                              .map((y) -> new SosItemIdentifier(new SosSiteContext(y.getSiteId()), y.getId())))
                                                             .collect(Collectors.toList());
        }
    }

    @Override
    public List<String> listFileIdsInVirtualFolder(String typeName,String id, int siteId)
    {
        synchronized (m_virtualFolders)
        {
            if (!m_virtualFolders.containsKey(id))
            {
                throw VirtualFolderNotFoundException.builder()
                                                     .withId(id)
                                                     .withTypeName(typeName)
                                                     .build();
            }
            // Ids come back in stored order: files that survived earlier deletions first, then
            // those added by later updates.
            return m_virtualFolders.get(id)
                                    .getFiles()
                                    .stream().map(x -> x.getId())
                                    .collect(Collectors.toList());
        }
    }

    @Override
    public boolean backUpToArchive(Path archiveRoot)
    {
        // only creates the directory
        try
        {
            // createDirectories also succeeds when the directory already exists; an IOException is
            // rethrown unchecked instead of returning false.
            Files.createDirectories(archiveRoot);
            return true;
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean restoreFromArchive(Path archiveRoot)
    {
        // Nothing was written by backUpToArchive, so there is nothing to read back.
        return true;
    }

    @Override
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext)
    {
        synchronized (m_virtualFolders)
        {
            // Matching folder ids are collected first and removed afterwards, rather than removed
            // while the entry-set stream is still iterating.
            List<String> virtualFolders = m_virtualFolders.entrySet()
                                                          .stream()
                                                          .filter(entry -> Objects.equals(entry.getValue().getSiteId(), siteContext.getSiteId().get()))
                                                          .map(entry -> entry.getKey())
                                                          .collect(Collectors.toList());
            // The count returned is the number of folders removed, e.g. three folders belonging to
            // the site give a count of 3.
            m_virtualFolders.keySet().removeAll(virtualFolders);
            return SiteDeletionStorageResult.builder()
                                            .withCount(virtualFolders.size())
                                            .build();
        }
    }

    /**
     * Collections.synchronizedMap locks on the wrapper itself, the same object the methods above
     * synchronize on, so single calls and the explicit compound blocks share one lock.
     */
    private Map<String, FolderResponseMetadata> m_virtualFolders = Collections.synchronizedMap(new HashMap<>());
}
