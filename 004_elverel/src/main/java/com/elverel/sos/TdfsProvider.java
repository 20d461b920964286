package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.config.ServiceRegistrationHolder;
import com.elverel.instrumentation.Instrumented;
import com.elverel.service.discovery.ServiceDiscoveryClient;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.utils.TransactionUtils;
import com.elverel.tdfs.client.FileStoreHostConnectionInfo;
import com.elverel.tdfs.client.FileStoreService;
import com.elverel.tdfs.common.ListType;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderIdAlreadyTransferredException;
import com.elverel.tdfs.utils.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The TdfsProvider is a Sos provider that will put entries at directory under the
 * location returned by TDFS.
 */
@Component
public class TdfsProvider extends AbstractProviderV2 {
    private final FileStoreService m_client;
    private final ServiceDiscoveryClient m_serviceDiscoveryClient;
    private final ServiceRegistrationHolder m_serviceRegistrationHolder;
    /**
     * Null until onInit runs. onGetWorkingDest reads it to decide whether the filestore runs on
     * this host.
     */
    private String m_host;

    @Autowired
    public TdfsProvider(FileStoreService client, ServiceDiscoveryClient serviceDiscoveryClient,
                        ServiceRegistrationHolder serviceRegistrationHolder) {
        super("tdfs");
        m_client = client;
        m_serviceDiscoveryClient = serviceDiscoveryClient;
        m_serviceRegistrationHolder = serviceRegistrationHolder;
    }

    /**
     * Sets the local host variable on the TDFS provider
     */
    protected void onInit() {
        m_host = m_serviceRegistrationHolder.getInfo().getHost();
    }

    /**
     * Performs the real download action and waits for completion before returning the result
     *
     * @param siteContext Information associated with the site to which the entity being downloaded
     *                    belongs.
     * @param type        the type of the item.
     * @param id          the id of item.
     * @param dest        the location where the item will be placed
     *
     * @return the details of the download operation.
     */
    @Instrumented("sos.provider.tdfs.download.{type}")
    protected PathVisitResult onDownload(ISosSiteContext siteContext,
                                         String type,
                                         String id,
                                         File dest) {
        // Every filestore operation runs this check before any file or filestore work starts.
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onDownload");
        Path tempDir = null;
        final boolean destExisted = dest.exists();
        try {
            // The content lands in tempDir/id first and is moved to dest only after the whole
            // download has finished.
            tempDir = Files.createTempDirectory(getName());
            Path temp = tempDir.resolve(id);
            Files.createDirectory(temp);

            m_client.downloadFolder(id, type, temp.toFile(), null);

            // The content may arrive nested in an extra level named after the id; use that level if present.
            Path tempFile = temp.resolve(id);

            // If the filestore nested the content one level deeper as id/id, that inner level is
            // moved instead.
            if (tempFile.toFile().exists()) {
                temp = tempFile;
            }

            Path destPath = dest.toPath();
            Files.createDirectories(destPath.getParent());
            // Without REPLACE_EXISTING this throws if dest already exists. A non-empty directory
            // can only be moved when it can be renamed in place; otherwise this throws.
            Files.move(temp, destPath);
            return new PathVisitResult(destPath, 0, 1, 0);
        } catch (Exception e) {
            // Any failure deletes dest, unless dest existed before the call. Only
            // FileNotFoundException becomes a null result; everything else is rethrown unchecked.
            if (!destExisted) {
                FileUtils.deleteQuietly(dest);
            }
            if (e instanceof FileNotFoundException) {
                // TDFS throws if directory doesn't exist, but we expect a null return value
                return null;
            }
            throw Throwables.propagate(e);
        } finally {
            // The temp tree is removed on success, on null return and on exception alike.
            if (tempDir != null) {
                FileUtils.deleteQuietly(tempDir.toFile());
            }
        }
    }

    /**
     * Performs the real download action and waits for completion before returning the result
     *
     * @param type     the type of the parent item.
     * @param id       the id of parent item.
     * @param location the location where the item will be placed
     *
     * @return the details of the download operation.
     */
    @Instrumented("sos.provider.tdfs.downloadContent.{type}")
    protected PathVisitResult onDownloadContent(ISosSiteContext siteContext, String type, String id, List<String> filesToDownload, File location) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onDownloadContent");

        Path locationPath = location.toPath();
        try {
            // Files go straight into location with no temp copy, so a failure can leave partial
            // content there.
            m_client.downloadFilesFromFolder(id, type, location, filesToDownload, null);
            Path tempFile = locationPath.resolve(id);

            // If a folder named after the id appears, the result is null and no hierarchy is
            // reported.
            if (tempFile.toFile().exists()) {
                return null; // do not try to return a hierarchy, treat it as getFile
            }

            Path baseRelativeLocation = locationPath;
            // Only entries whose path string appears in filesToDownload are reported.
            return PathVisitResult.createFromFilteredPath(baseRelativeLocation, (pathname) ->
                filesToDownload.contains(pathname.toString()));
        } catch (FileNotFoundException ie) {
            // TDFS throws if directory doesn't exist, but we expect a null return value
            return null;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Performs the real upload and waits for the response
     *
     * @param siteContext Information associated with the site to which the entity being downloaded
     *                    belongs.
     * @param type the type of the item.
     * @param id   the id of the item.
     * @param src  the item to upload.
     *
     * @return the details of the upload operation.
     */
    @Instrumented("sos.provider.tdfs.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext,
                                       String type,
                                       String id,
                                       File src) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onUpload");
        Pair<Path, Path> uploadFolders = null;
        try {
            // first is the id-named folder to upload; second is a temp copy to remove, or null
            // when src was uploaded in place.
            uploadFolders = getOrCreateUploadFolder(id, src);

            m_client.uploadFolder(uploadFolders.first.toAbsolutePath().toString(), type);

            // The result reports src, even when a temp copy was the folder that was uploaded.
            return new PathVisitResult(src.toPath(), 0, 1, 0);
        } catch (FolderIdAlreadyTransferredException fiate) {
            // A folder with the given id already exists.
            throw new ItemAlreadyExistsException(type, id);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        } finally {
            // Only the temp copy is removed; src itself is never deleted here.
            if (uploadFolders != null && uploadFolders.second != null) {
                FileUtils.deleteQuietly(uploadFolders.second.toFile());
            }
        }
    }

    /**
     * Performs the real item delete and waits for completion
     *
     * @param siteContext Information associated with the site to which the entity being deleted
     *                    belongs.
     * @param type        The type of the entity being deleted.
     * @param id          The identifier for the entity being deleted.
     *
     * @return the details of the delete operation.
     */
    @Instrumented("sos.provider.tdfs.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onDelete");
        // We don't try to do the delete on this machine, so just notify for deletion
        DeleteListResult dlr = onDeleteList(type, SosUtils.convertIDsToItemIdentifier(siteContext, Collections.singletonList(id)));
        return dlr.getSizeOfDeleted();
    }

    @Instrumented("sos.provider.tdfs.deleteList.{type}")
    protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> itemsIdentifiers) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onDeleteList");
        // An empty list makes no filestore call.
        if (itemsIdentifiers.isEmpty()) {
            return new DeleteListResult(0, 0, 0, getName());
        }

        try {
            List<String> ids = itemsIdentifiers.stream().map(SosItemIdentifier::getId).collect(Collectors.toList());

            // The request is stamped with the filestore's clock, not this machine's.
            long startTime = m_client.getFileStoreTimestamp();
            m_client.uploadFileWithFolderIdsToDelete(ids, type, startTime);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        return new DeleteListResult(itemsIdentifiers.size(), 0, 0, getName());
    }

    @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
    protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize) {
        // TdfsProvider does a single delete request to the filestore service, making additional threads redundant.
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onDeleteListInParallel");
        return onDeleteList(type, ids);
    }


    @Instrumented("sos.provider.tdfs.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onGetCreatedAt");

        try {
            final List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();

            // No readable hosts is an error. Hosts that all lack the folder give null instead.
            if (CollectionUtils.isEmpty(hosts)) {
                throw new RuntimeException("no readable hosts");
            }

            Set<String> createdIds = new HashSet<>();

            for (FileStoreHostConnectionInfo host : hosts) {
                final Pair<String, Date> folder = m_client.getFolderInfo(host.getHostName(), type, id);
                if (folder == null) {
                    continue;
                }

                // The first host that reports the folder wins; later hosts are not asked.
                return folder.second;
            }

            return null;

        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Instrumented("sos.provider.tdfs.getSize.{type}")
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onGetSize");

        try {
            List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();

            if (CollectionUtils.isEmpty(hosts)) {
                throw new RuntimeException("no readable hosts");
            }

            // Hosts are asked in order and the first reported size is returned. If none report the
            // folder, the result is -1.
            for (FileStoreHostConnectionInfo host : hosts) {
                Pair<String, Long> folder = m_client.getFolderSize(host.getHostName(), type, id);
                if (folder == null) {
                    continue;
                }

                return folder.second;
            }

        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        return -1;
    }

    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
        // Listing files inside one folder is not supported by this provider.
        throw new UnsupportedOperationException();
    }

    @Instrumented("sos.provider.tdfs.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onList");

        // All ids come back in the first result, so every later call gets a result built from
        // null.
        if (lastResult != null) {
            // paged listing not supported
            return new ListResultV2(null);
        }

        try {
            final List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();

            if (CollectionUtils.isEmpty(hosts)) {
                throw new RuntimeException("no readable hosts");
            }

            Set<String> foundIds = new HashSet<>();

            // several hosts may report the same ids, collect each only once
            for (FileStoreHostConnectionInfo host : hosts) {
                List<Pair<String, Date>> folderIds = m_client.getFolderIds(host.getHostName(), type);

                if (folderIds == null || folderIds.isEmpty()) {
                    continue;
                }

                folderIds.stream()
                        .filter(folder -> !foundIds.contains(folder.first))
                        .forEach(folder -> foundIds.add(folder.first));
            }

            // Ids come from a HashSet, so their order is unspecified and can differ between calls.
            return new ListResultV2(SosUtils.convertIDsToItemIdentifier(foundIds.stream().collect(Collectors.toList())));

        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> items, ArchiverOptions options) {
        // The force synced host must be named. Without it, the call throws
        // IllegalArgumentException before any filestore call.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(options.getForceSyncHost()), "TDFS filtering requires a known force synced host");

        // Filter out the items whose folder ids the force synced host already reports.
        Map<String, SosItemIdentifier> filteredIds = new HashMap<>();

        // Items are keyed by id, so duplicate ids collapse to the last item with that id.
        items.stream().forEach(item -> filteredIds.put(item.getId(), item));

        try {
            List<Pair<String, Date>> folderIds = m_client.getFolderIds(options.getForceSyncHost(), type);

            folderIds.forEach(item -> {
                filteredIds.remove(item.first);
            });

        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        // The returned items are those the host does not report; their order is unspecified.
        return new LinkedList<>(filteredIds.values());
    }

    @Instrumented("sos.provider.tdfs.get.{type}")
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onGet");

        try {
            // The file form (folder=false, dest/id) is tried first, then the folder form. Null is
            // returned if neither exists.
            Path destPath = resolveInjectionLocation(type, id, false, false);

            if (destPath.toFile().exists()) {
                return destPath.toFile();
            }

            destPath = resolveInjectionLocation(type, id, true, false);

            if (!destPath.toFile().exists()) {
                return null;
            }

            return destPath.toFile();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Instrumented("sos.provider.tdfs.inject.{type}")
    protected File onInject(ISosSiteContext siteContext, String type, String id, boolean folder) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onInject");

        try {
            Path destPath = resolveInjectionLocation(type, id, folder, false);

            return destPath.toFile();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Instrumented("sos.provider.tdfs.finishInjection.{type}")
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onFinishInjection");

        // An empty src skips all moves but still finishes the injection.
        boolean hasContent = hasContent(src);
        PathVisitResult result = new PathVisitResult(src.toPath(), 0, 0, 0);

        try {
            if (hasContent) {
                Path workingLocation = resolveInjectionLocation(type, id, src.isDirectory(), true);
                Path injectionLocation = resolveInjectionLocation(type, id, src.isDirectory(), false);

                Path srcPath = src.toPath().toAbsolutePath();
                // Check if the working location is being used for injection or not
                if (workingLocation.equals(srcPath)) {
                    // the src file/dir is in the same place as the workingLocation
                    result = SosUtils.scanPath(srcPath);

                    // since we are in the right place on disk move it to its final location
                    if (!src.isDirectory()) {
                        FileUtils.moveFile(src, injectionLocation.toFile());
                        // The parent is the suffixed working folder, which is empty once the file
                        // has moved out.
                        FileUtils.deleteQuietly(src.getParentFile()); // remove the working location
                    } else {
                        // commons-io moveDirectory throws if the injection location already
                        // exists.
                        FileUtils.moveDirectory(src, injectionLocation.toFile());
                    }
                } else if (injectionLocation.equals(srcPath)) {
                    // the content was already injected into the right final place
                    result = SosUtils.scanPath(srcPath);
                } else {
                    // we need to upload into the right place
                    return onUpload(siteContext, type, id, src);
                }
            }

            m_client.finishInjection(id, type);

            return result;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }


    /**
     * Clone content from one folder id to another.
     *
     * @param type       the type of the content.
     * @param origId     the folder id to copy from.
     * @param filesToCopy files to copy from the original folder.
     * @param newId      the folder id to copy to.
     */
    @Instrumented("sos.provider.tdfs.cloneContent.{type}")
    public File onCloneContent(ISosSiteContext siteContext, String type, String origId, List<String> filesToCopy, String newId) {
        TransactionUtils.validateNoActiveTransaction("TdfsProvider.onCloneContent");
        try {
            String newFodlerPath = m_client.cloneFolder(origId, type, filesToCopy, newId);
            // A null or empty path from cloneFolder is logged and raised as an error instead of
            // returning a File.
            if (newFodlerPath == null || newFodlerPath.isEmpty()) {
                getLogger().error("filestore cloneFolder retuned invalid filePath, type={}, origId={}, newId={}", type, origId, newId);
                throw new RuntimeException("filestore cloneFolder retuned invalid filePath, type=" + type + ", origId=" + origId + ", newId=" + newId);
            }
            return new File(newFodlerPath);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Gets the folder to use for the put command.  Only useful in the context of Sos V2 and files.
     *
     * @param siteContext The site context for the operation.
     * @param type        the item type.
     * @param id          the item id.
     * @param isFolder    indicates whether the put operation will be a folder put or file put.
     *
     * @return the folder to use for the put.  Can be a temp folder or the permanent destination folder.
     */
    @Override
    public File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        try {
            // TDFS paths are used only when this host is writable and a registered filestore
            // instance has the same host name, compared ignoring case.
            final boolean tdfsOnThisHost = m_client.isWritable(m_host) && m_serviceDiscoveryClient.findInstances("filestore").stream().anyMatch(instance -> instance.getHost().equalsIgnoreCase(m_host));
            if (tdfsOnThisHost) {
                // if tdfs has a writable shard on this host return a tdfs working location, otherwise defer to the base provider
                return resolveInjectionLocation(type, id, isFolder, true).toFile();
            } else {
                return super.onGetWorkingDest(siteContext, type, id, isFolder);
            }
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
    }


    /**
     * Method to send list of data sources for use in reconcilation
     *
     * @param type used for filtering the ids
     * @param ids list of ids
     *
     * @throws IllegalArgumentException If invalid input is given.
     */
    public void sendToReconcileWithExternalSource(String type, List<String> ids) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        // Only null is rejected. An empty list is still sent, unlike the other send methods, which
        // require at least one id.
        Preconditions.checkArgument(ids != null, "ids is null");
        init();
        try {
            m_client.uploadFileToReconcileWithExternalSource(ids, type, m_client.getFileStoreTimestamp());
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Method to send list of folder ids to be fetched in full
     *
     * @param type used for filtering the ids
     * @param ids list of ids
     *
     * @throws IllegalArgumentException If invalid input is given.
     */
    public void sendToFetchFolderIds(String type, List<String> ids) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        init();
        try {
            m_client.uploadFileWithFolderIdsToFetch(ids, type, m_client.getFileStoreTimestamp(), ListType.FULL);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Method to send folder ids to be deleted
     *
     * @param type used for filtering the ids
     * @param ids list of ids
     *
     * @throws IllegalArgumentException If invalid input is given.
     */
    public void sendToDeleteFolderIds(String type, List<String> ids) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        init();
        try {
            m_client.uploadFileWithFolderIdsToDelete(ids, type, m_client.getFileStoreTimestamp());
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Method to force sync a list of filestore items to a specific filestore
     *
     * @param type     The type to force sync.
     * @param ids      The ids to force sync.
     * @param hostname The filestore host to force sync to.
     *
     * @return the value returned by the filestore client for the force sync request.
     *
     * @throws IllegalArgumentException If invalid input is given.
     */
    public int forceSync(String type, List<String> ids, String hostname) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(hostname), "host is null or empty");
        init();
        try {
            // The client's return value is passed through unchanged.
            return m_client.forceSync(ids, type, hostname);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Gets a boolean indicating whether or not the provider is fundamentally file focused or can directly achieve desired actions.
     *
     * @return a boolean indicating whether or not the provider is fundamentally file focused.
     */
    public boolean isFileBased() {
        // TDFS does not support non-file paths
        return true;
    }

    /**
     * this is needed to ensure that the injection location used for the same id
     * doesn't conflict between upload*, getDest, inject, and FinishInjection.
     *
     * @param type      the item type.
     * @param id        the item id.
     * @param folder    is it a folder type or a single file type?
     * @param isWorking Should we place the content to work on it?
     *
     * @return the location.
     */
    private Path resolveInjectionLocation(String type, String id, boolean folder, boolean isWorking) throws Exception {
        // The filestore is asked for the location on each call. Callers must pass the same folder
        // flag, or a put and the later lookup resolve to different paths.
        String dest = m_client.getFolderForInjection(id, type);
        if (isWorking) {
            //append suffix to keep the working location apart from the injection location
            dest += "_TDFSTRNSFR";
        }

        Path destPath = Paths.get(dest);
        if (!folder) {
            destPath = destPath.resolve(id);
        }

        return destPath;
    }

    private Pair<Path, Path> getOrCreateUploadFolder(String id, File src) throws Exception {
        Pair<Path, Path> result = new Pair<>(src.toPath(), null);

        // First check the path to see if it exists already implicitly inside of the src path
        boolean isValidPath = id.compareTo(src.getName()) == 0;
        boolean srcIsFile = src.isFile();

        if (isValidPath && srcIsFile) {
            Path parentPath = src.toPath().getParent();
            String srcParentName = null;
            if (parentPath != null) {
                srcParentName = parentPath.getFileName().toString();

            }
            // Check for abc/abc
            isValidPath = srcParentName != null && id.compareTo(srcParentName) == 0;
        }

        if (isValidPath) {
            // The content already sits in a folder named after the id
            if (srcIsFile) {
                // The upload path must be the folder named after the id, not the file inside it.
                result.first = result.first.getParent();
            }
        } else {
            // We have a path that doesn't have the name where TDFS expects it, so we have to transfer the data.
            final Path srcPath = src.toPath().toAbsolutePath();

            // Make a temp location to hold the data
            result.second = Files.createTempDirectory(getName());
            // The copy is laid out as tempDir/id so the uploaded folder carries the id as its
            // name. A file source becomes tempDir/id/id.
            final Path folder = result.second.resolve(id);
            // Create the dir so TDFS can find it
            Files.createDirectory(folder);

            if (srcIsFile) {
                // Copy the file into the temp folder
                Files.copy(srcPath, folder.resolve(id));
            } else {
                Files.walkFileTree(srcPath, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        // The root maps to folder, which already exists. Copying a directory
                        // creates it empty, so parents exist before visitFile copies their files.
                        if (!dir.equals(srcPath)) {
                            Path srcSub = srcPath.relativize(dir);
                            Path destSub = folder.resolve(srcSub);

                            Files.copy(dir, destSub);
                        }

                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Path srcSub = srcPath.relativize(file);
                        Path destSub = folder.resolve(srcSub);

                        Files.copy(file, destSub);

                        return FileVisitResult.CONTINUE;
                    }
                });
            }

            result.first = folder;
        }

        return result;
    }
}
