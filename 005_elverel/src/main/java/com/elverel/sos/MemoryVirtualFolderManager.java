/*
 * Keeps virtual-folder metadata in a synchronized in-memory map whose key is the folder id alone;
 * typeName appears only in exception details, and siteId is ignored by every lookup. Each method
 * that reads or changes the map does so inside a block synchronized on the map itself, which is
 * the lock the synchronized wrapper uses, so check-then-act steps and stream iteration happen
 * atomically. Updates replace the stored FolderResponseMetadata with a newly built one instead of
 * changing it. Archive backup and restore do not write or read any folder data, so contents exist
 * only for the lifetime of this instance.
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
import java.util.Set;
import java.util.stream.Collectors;

public class MemoryVirtualFolderManager implements IVirtualFolderManager {

    /**
     * The same id under two different type names maps to one entry.
     */
    private Map<String, FolderResponseMetadata> m_virtualFolders = Collections.synchronizedMap(new HashMap<>());

    @Override
    public String getName() {
        return "memory";
    }


    @Override
    public FolderResponseMetadata createVirtualFolder(String typeName, FolderRequestMetadata folderMetadata) {
        // Checking and inserting under one lock keeps two concurrent creates for the same id from
        // both succeeding.
        synchronized(m_virtualFolders) {
            if (m_virtualFolders.containsKey(folderMetadata.getId())) {
                throw VirtualFolderAlreadyExistsException.builder()
                    .withId(folderMetadata.getId())
                    .withTypeName(typeName)
                    .build();
            }

            // Every file is given the folder's siteId and a creation time taken now, regardless of
            // any other data in the request.
            List<FileResponseMetadata> fileList = folderMetadata.getFiles()
                .stream()
                .map(x -> FileResponseMetadata.builder()
                    .withCreatedAt(new Date())
                    .withId(x.getId())
                    .withRelativePath(x.getRelativePath())
                    .withSiteId(folderMetadata.getSiteId()).build()).collect(Collectors.toList());

            // createdAt and lastUpdatedAt come from separate Date calls, so they may differ by a
            // few milliseconds.
            FolderResponseMetadata folderResponseMetadata = FolderResponseMetadata.builder()
                .withSiteId(folderMetadata.getSiteId())
                .withId(folderMetadata.getId())
                .withFiles(fileList)
                .withCreatedAt(new Date())
                .withLastUpdatedAt(new Date()).build();
            m_virtualFolders.put(folderMetadata.getId(), folderResponseMetadata);
            return folderResponseMetadata;
        }

    }

    @Override
    public boolean deleteVirtualFolder(String typeName, String id, int siteId) {
        synchronized(m_virtualFolders) {
            // A missing id is not an error here; the result is false instead of an exception.
            return m_virtualFolders.remove(id) != null;
        }
    }

    @Override
    public boolean updateVirtualFolder(
        String folderTypeName,
        String folderId,
        int siteId,
        String siteLuid,
        Collection<FileRequestMetadata> filesToDelete,
        Collection<FileRequestMetadata> filesToAdd) {
        synchronized (m_virtualFolders) {
            if (!m_virtualFolders.containsKey(folderId)) {
                throw VirtualFolderNotFoundException.builder()
                    .withId(folderId)
                    .withTypeName(folderTypeName).build();
            }

            // Files are matched for deletion by relative path, not by id.
            Set<Path> toDeleteList = filesToDelete.stream().map(x -> x.getRelativePath()).collect(Collectors.toSet());
            // Deletions are applied before additions, so a path in both lists ends up present with
            // the new entry; for existing a and b, deleting {b} and adding {b, c} gives a, b
            // (new), c.
            List<FileResponseMetadata> fileList = m_virtualFolders.get(folderId).getFiles()
                .stream()
                .filter(x -> !toDeleteList.contains(x.getRelativePath())).collect(Collectors.toList());

            fileList.addAll(
                filesToAdd
                .stream()
                .map(x -> FileResponseMetadata.builder()
                    .withCreatedAt(new Date())
                    .withId(x.getId())
                    .withRelativePath(x.getRelativePath())
                    .withSiteId(siteId).build()).collect(Collectors.toList()));

            // The original createdAt is kept, while siteId is replaced with the argument for the
            // folder and for added files; files that remain keep their own siteId. siteLuid is not
            // used.
            FolderResponseMetadata folderMetadata = FolderResponseMetadata.builder()
                .withCreatedAt(m_virtualFolders.get(folderId).getCreatedAt())
                .withLastUpdatedAt(new Date()).withFiles(fileList)
                .withId(folderId).withSiteId(siteId).build();
            m_virtualFolders.put(folderMetadata.getId(), folderMetadata);
        }
        // Reached only when the folder existed; a missing folder throws instead of returning
        // false.
        return true;
    }

    @Override
    public FolderResponseMetadata getVirtualFolder(String typeName, String id, int siteId) {
        synchronized (m_virtualFolders) {
            if (!m_virtualFolders.containsKey(id)) {
                throw VirtualFolderNotFoundException.builder().withId(id).withTypeName(typeName).build();
            }

            // The stored object itself is returned.
            return m_virtualFolders.get(id);
        }
    }


    @Override
    public List<FolderIdentifierResponse> listVirtualFolderIds(String typeName) {
        synchronized (m_virtualFolders) {
            // Lists every folder in the map; typeName does not filter anything.
            List<FolderIdentifierResponse> ids = m_virtualFolders.values().stream().map(
                f -> FolderIdentifierResponse.builder().withId(f.getId()).withSiteId(f.getSiteId()).withLastUpdatedAt(f.getLastUpdatedAt()).build()).collect(Collectors.toList());
            return ids;
        }
    }

    @Override
    public List<SosItemIdentifier> listVirtualFolderFileIds(String typeName) {
        synchronized (m_virtualFolders) {
            // Flattens the files of every folder, each with its own siteId, so a file id listed in
            // two folders appears twice.
            List<SosItemIdentifier> ids = m_virtualFolders.entrySet().stream()
                .flatMap(x-> x.getValue().getFiles().stream().map(y -> new SosItemIdentifier(new SosSiteContext(y.getSiteId()), y.getId()))).collect(Collectors.toList());
            return ids;
        }
    }

    @Override
    public List<String> listFileIdsInVirtualFolder(String typeName, String id, int siteId) {
        synchronized (m_virtualFolders) {
            if (!m_virtualFolders.containsKey(id)) {
                throw VirtualFolderNotFoundException.builder()
                    .withId(id)
                    .withTypeName(typeName)
                    .build();
            }
            return m_virtualFolders.get(id).getFiles().stream().map(x -> x.getId()).collect(Collectors.toList());
        }
    }

    @Override
    public boolean backUpToArchive(Path archiveRoot) {
        try {
            // Only ensures the archive directory exists; nothing from the map is written to it.
            Files.createDirectories(archiveRoot);
            return true;
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean restoreFromArchive(Path archiveRoot) {
        // Nothing is read from the archive, and the map is left as it was.
        return true;
    }

    @Override
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
        synchronized (m_virtualFolders) {
            // Keys are collected first and removed afterwards, so the map is not changed while the
            // stream is still iterating over it.
            List<String> virtualFolders = m_virtualFolders.entrySet().stream()
                .filter(entry -> entry.getValue().getSiteId() == siteContext.getSiteId().get())
                .map(entry -> entry.getKey())
                .collect(Collectors.toList());
            m_virtualFolders.keySet().removeAll(virtualFolders);
            // The count is the number of folders removed for the site.
            return SiteDeletionStorageResult.builder().withCount(virtualFolders.size()).build();
        }
    }

}
