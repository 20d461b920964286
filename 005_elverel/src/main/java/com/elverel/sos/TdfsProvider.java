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
 * SOS provider implementation that talks to TDFS.
 */
@Component
public class TdfsProvider extends AbstractProviderV2
{
    /**
     * Constructor for TDFS provider.
     */
    @Autowired
    public TdfsProvider(FileStoreService client, ServiceDiscoveryClient serviceDiscoveryClient, 
                        ServiceRegistrationHolder serviceRegistrationHolder)
    {
        super("tdfs");
        m_client = client;
        m_serviceDiscoveryClient = serviceDiscoveryClient;
        m_serviceRegistrationHolder = serviceRegistrationHolder;
    }

    @Override
    protected void onInit()
    {
        // m_host is set here and read by onGetWorkingDest.
        this.m_host = m_serviceRegistrationHolder.getInfo().getHost();
    }

    /**
     * @{inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.download.{type}")
    protected PathVisitResult onDownload( ISosSiteContext siteContext, String type, String id, File dest)
    {
        Path tempDir = null;
        final boolean destExisted = dest.exists();
        try
        {
            // Step 1) Create a temp folder.  We need this because there are situations where
            // single-file items are downloaded into a directory, which can be confusing.
            tempDir = Files.createTempDirectory(getName());
            
            // Step 2)  In that folder, create a directory for our operation
            Path temp = tempDir.resolve(id);
            Files.createDirectory(temp);
            
            // Step 3)  Download into the directory.
            m_client.downloadFolder(id, type, temp.toFile(), null);
            
            // Step 4)  In the case of single file downloads, the file may be named after the ID.
            Path tempFile = temp.resolve(id);
            // A single-file item arrives as tmp/abc/abc. Only that inner file is moved, so dest
            // becomes the file itself rather than a directory holding it.
            if (tempFile.toFile().exists())
            {
                // So if our ID file exists (e.g. WORKBOOK-ID-HERE), we're going 
                // to use that.
                temp = tempFile;
            }
            // Step 5) Move the temporary directory or file to the destination.  If we were a folder
            // item this should end up in the dest folder and if it was a file, the resulting dest
            // should be the file we downloaded.
            Path destPath = dest.toPath();
            Files.createDirectories(destPath.getParent());
            // Files.move is called without REPLACE_EXISTING, so it throws if dest already exists.
            Files.move(temp, destPath);
            return new PathVisitResult(destPath, 0, 1, 0);
        }
        catch (Exception e)
        {
            // Any partial dest is removed before the failure is reported or mapped, unless dest
            // existed before the call.
            if (!destExisted)
            {
                FileUtils.deleteQuietly(dest);
            }
            if (e instanceof FileNotFoundException)
            {
                // FileNotFoundException means the item is absent, reported as null rather than an
                // error.
                return null;
            }
            throw Throwables.propagate(e);
        }
        finally
        {
            // The temp tree is removed on every path. After a successful move only the emptied
            // holder folder is left in it.
            if (tempDir != null)
            {
                FileUtils.deleteQuietly(tempDir.toFile());
            }
        }
    }

    /**
     * @{inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.downloadContent.{type}")
    protected PathVisitResult onDownloadContent(ISosSiteContext siteContext, String type, String id, List<String> filesToDownload, File dest)
    {
        Path destPath = dest.toPath();
        try
        {
            m_client.downloadFilesFromFolder(id, type, dest, filesToDownload, null);
            Path tempFile = destPath.resolve(id);
            // A file named after the ID means the item is a single file, not folder content, so no
            // result is produced.
            if (tempFile.toFile().exists())
            {
                // The item was downloaded as a single file named after its ID, not as folder content.
                return null;
            }
            else
            {
                // Only paths whose string form equals an entry of filesToDownload are counted.
                return PathVisitResult.createFromFilteredPath(destPath,  path -> filesToDownload.contains( path.toString()));
            }
        }
        catch (FileNotFoundException e)
        {
            // A missing item gives null, as in onDownload.
            return null;
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src)
    {
        Pair<Path, Path> uploadFolders = null;
        try
        {
            uploadFolders = getOrCreateUploadFolder(id, src);
            m_client.uploadFolder(uploadFolders.first.toAbsolutePath().toString(), type);
            return new PathVisitResult(src.toPath(), 0, 1, 0);
        }
        catch (FolderIdAlreadyTransferredException fiate)
        {
            // The file store's exception becomes the provider-level ItemAlreadyExistsException, so
            // callers don't depend on the TDFS thrift type.
            throw new ItemAlreadyExistsException(type, id);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
        finally
        {
            // Only the temporary copy made for the upload is deleted, never src itself.
            if (uploadFolders != null && uploadFolders.second != null)
            {
                FileUtils.deleteQuietly(uploadFolders.second.toFile());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id)
    {
        DeleteListResult dlr = onDeleteList(type, SosUtils.convertIDsToItemIdentifier(siteContext, Collections.singletonList(id)));
        return dlr.getSizeOfDeleted();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.deleteList.{type}")
    protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> itemsIdentifiers)
    {
        // An empty list returns before any file store call.
        if (itemsIdentifiers.isEmpty())
        {
            // if we don't have anything to delete, just return success quickly
            return new DeleteListResult(0, 0, 0, getName());
        }
        
        try
        {
            List<String> ids = itemsIdentifiers.stream().map(SosItemIdentifier::getId).collect(Collectors.toList());
            // The request is stamped with the file store's clock, not this host's.
            long startTime = m_client.getFileStoreTimestamp();
            // Deletion is only requested here by uploading a list file. The result reports every
            // requested ID, not ones confirmed deleted.
            m_client.uploadFileWithFolderIdsToDelete(ids, type, startTime);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
        return new DeleteListResult(itemsIdentifiers.size(), 0, 0, getName());
    }

    /**
     * @{inheritDoc}
     */
    @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
    @Override
    protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize)
    {
        // One request file covers all IDs, so the list is not split across threadPoolSize threads.
        return onDeleteList(type, ids);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id)
    {
        try
        {
            List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();
            // No readable host is an error, unlike an item no host knows about, which gives null.
            if (CollectionUtils.isEmpty(hosts))
            {
                throw new RuntimeException("no readable hosts");
            }
            // check each host until we find one that has our info
            Set<String> foundIds = new HashSet<>();
            for (FileStoreHostConnectionInfo host: hosts)
            {
                // Hosts are tried in the order returned. The first non-null answer wins, and null
                // means that host lacks the item.
                Pair<String,Date> folder = m_client.getFolderInfo(host.getHostName(), type, id);
                if (folder == null)
                {
                    continue;
                }
                return folder.second;
            }
            return null;
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.getSize.{type}")
    protected long onGetSize(ISosSiteContext siteContext, String type, String id)
    {
        try
        {
            List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();
            if (CollectionUtils.isEmpty(hosts))
            {
                throw new RuntimeException("no readable hosts");
            }
            // check each host until we find one that has our info
            for (FileStoreHostConnectionInfo host: hosts)
            {
                Pair<String, Long> folder = m_client.getFolderSize(host.getHostName(), type, id);
                if (folder == null)
                {
                    continue;
                }
                return folder.second;
            }
            // -1 means no readable host reported the item.
            return -1L;
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult)
    {
        // no paging: every id is returned in the first call
        if (lastResult != null)
        {
            return new ListResultV2(null);
        }

        try
        {
            List<FileStoreHostConnectionInfo> hosts = m_client.getReadableHosts();
            if (CollectionUtils.isEmpty(hosts))
            {
                throw new RuntimeException("no readable hosts");
            }
            // merge folders on separate hosts and remove duplicates
            Set<String> foundIds = new HashSet<>();
            for (FileStoreHostConnectionInfo host: hosts)
            {
                List<Pair<String,Date>> folderIds = m_client.getFolderIds(host.getHostName(), type);
                if (folderIds == null || folderIds.isEmpty())
                {
                    continue;
                }
                // The set drops IDs present on several hosts. The resulting order is not defined.
                folderIds.stream().filter( folder -> !foundIds.contains(folder.first)).forEach( folder -> foundIds.add(folder.first));
            }
            return new ListResultV2(SosUtils.convertIDsToItemIdentifier(foundIds.stream().collect(Collectors.toList())));
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> items, ArchiverOptions options)
    {
        // Filtering needs a named host to compare against.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(options.getForceSyncHost()), "TDFS filtering requires a known force synced host");
        // keep only the items that are not present on the force synced host
        Map<String, SosItemIdentifier> filteredIds = new HashMap<>();
        // If items repeat an ID, the later one replaces the earlier.
        items.stream().forEach(item -> filteredIds.put(item.getId(), item));
        try
        { 
            List<Pair<String, Date>> folderIds = m_client.getFolderIds(options.getForceSyncHost(), type);
            folderIds.forEach(item -> filteredIds.remove(item.first));
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
        // Order follows the HashMap, not the input list.
        return new LinkedList<>(filteredIds.values());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.get.{type}")
    protected File onGet(ISosSiteContext siteContext, String type, String id)
    {
        try
        {
            // Look for the item as a file first, then as a folder.
            Path destPath = resolveInjectionLocation(type, id, false, false);
            // The file location is tried before the folder location. null is returned only if
            // neither exists.
            if (destPath.toFile().exists())
            {
                return destPath.toFile();
            }
            destPath = resolveInjectionLocation(type, id, true, false);
            if (!destPath.toFile().exists())
            {
                return null;
            }
            return destPath.toFile();
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.inject.{type}")
    protected File onInject(ISosSiteContext siteContext, String type, String id, boolean folder)
    {
        try
        {
            Path destPath = resolveInjectionLocation(type, id, folder, false);
            return destPath.toFile();
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented("sos.provider.tdfs.finishInjection.{type}")
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src)
    {
        // With no content, no moves are made, but finishInjection is still called.
        boolean hasContent = hasContent(src);
        PathVisitResult result = new PathVisitResult(src.toPath(), 0, 0, 0);
        try
        {
            if (hasContent)
            {
                Path workingLocation = resolveInjectionLocation(type, id, src.isDirectory(), true);
                Path injectionLocation = resolveInjectionLocation(type, id, src.isDirectory(), false);
                // Check whether the caller wrote their content to 1) the working location, or 2) the injection location.
                Path srcPath = src.toPath().toAbsolutePath();
                // The caller may have written to either location, so srcPath is compared with
                // both, as an absolute path.
                if (workingLocation.equals(srcPath))
                {
                    // The scan runs before the move because src no longer exists afterwards.
                    result = SosUtils.scanPath(srcPath);
                    if (!src.isDirectory())
                    {
                        // This is the case of a default file injection: move the file
                        // from the working location and remove its working folder.
                        FileUtils.moveFile(src, injectionLocation.toFile());
                        // The parent is the _TDFSTRNSFR working folder, emptied by the move.
                        FileUtils.deleteQuietly(src.getParentFile());
                    }
                    else
                    {
                        // FileUtils.moveDirectory throws if the injection folder already exists.
                        FileUtils.moveDirectory(src, injectionLocation.toFile());
                    }
                }
                else if (injectionLocation.equals(srcPath))
                {
                    result = SosUtils.scanPath(srcPath);
                }
                else
                {
                    // Fall back on the expensive way of moving the bits
                    return onUpload(siteContext, type, id, src);
                }
            }
            m_client.finishInjection(id, type);
            return result;
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Instrumented(value = "sos.provider.tdfs.cloneContent.{type}")
    public File onCloneContent(ISosSiteContext siteContext, String type, String origId,
            List<String> filesToCopy, String newId)
    {
        try
        {
            String newFodlerPath = m_client.cloneFolder(origId, type, filesToCopy, newId);
            // A null or empty path is treated as failure. The RuntimeException passes through the
            // catch unchanged, because Throwables.propagate rethrows runtime exceptions as is.
            if (newFodlerPath == null || newFodlerPath.isEmpty())
            {
                getLogger().error("filestore cloneFolder retuned invalid filePath, type={}, origId={}, newId={}", type, origId, newId);
                throw new RuntimeException("filestore cloneFolder retuned invalid filePath, type="+type + 
                                                           ", origId="+origId +
                                                           ", newId="+newId);
            }
            return new File(newFodlerPath);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }


    @Override
    public File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {

        try
        {
            // The working location is used only when this host is writable in the file store and
            // is also registered as a "filestore" instance. Host names are compared without case.
            // Otherwise the base class picks the location.
            final boolean tdfsOnThisHost = m_client.isWritable(m_host) &&
                                           m_serviceDiscoveryClient
                                           .findInstances("filestore")
                                           .stream().anyMatch(instance -> instance.getHost().equalsIgnoreCase(m_host));

            if (tdfsOnThisHost) {
                return resolveInjectionLocation(type, id, isFolder, true).toFile();
            }

            return super.onGetWorkingDest(siteContext, type, id, isFolder);
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
    }

    /**
     * Sends a file that instructs the TDFS service to reconcile the given items of a
     * particular type with their external source.
     *
     * @param type the type of resources to sync
     * @param ids a list of ids to sync/rebuild
     */
    public void sendToReconcileWithExternalSource(String type, List<String> ids)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        // An empty ID list is accepted here, while the fetch, delete and forceSync requests below
        // reject it.
        Preconditions.checkArgument(ids != null, "ids is null");
        init();
        try
        {
            m_client.uploadFileToReconcileWithExternalSource(ids, type, m_client.getFileStoreTimestamp());
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Sends a list of folder identifiers to tdfs for downloading.
     *
     * @param type the type that the objects belong to
     * @param ids a list of ids of the objects to fetch
     */
    public void sendToFetchFolderIds(String type, List<String> ids)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        init();
        try
        {
            // ListType.FULL is sent with every fetch request.
            m_client.uploadFileWithFolderIdsToFetch(ids, type, m_client.getFileStoreTimestamp(), ListType.FULL);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /** 
     * Sends a list of folder identifiers to tdfs for deleting.
     *
     * @param type the type that the objects belong to
     * @param ids a list of ids of the objects to delete
     **/
    public void sendToDeleteFolderIds(String type, List<String> ids)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        init();
        try
        {
            m_client.uploadFileWithFolderIdsToDelete(ids, type, m_client.getFileStoreTimestamp());
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Trigger force sync on a specific host
     *
     * @param type the type that the objects belong to
     * @param ids the ids of the objects to sync
     * @param host the host to sync on
     * @return the result of the filestore force sync call
     */
    public int forceSync(String type, List<String> ids, String host)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(ids), "ids is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(host), "host is null or empty");
        init();
        try
        {
            return m_client.forceSync(ids, type, host);
        }
        catch (Exception e)
        {
            throw Throwables.propagate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFileBased()
    {
        return true;
    }
    
    /**
     * The injection folder comes from the file store. The working location is a sibling folder
     * with "_TDFSTRNSFR" appended, so a folder F gives F_TDFSTRNSFR. File items add the ID as a
     * file name: F/abc for the final location and F_TDFSTRNSFR/abc for the working one.
     */
    private Path resolveInjectionLocation(String type, String id, boolean folder, boolean workDir) throws Exception
    {
        String dest = m_client.getFolderForInjection(id, type);
        if (workDir)
        {
            // Working location: a sibling folder of the final location.
            dest+="_TDFSTRNSFR";
        }
        Path destPath = Paths.get(dest);
        if (!folder)
        {
            // File items live in a file named after the ID inside the folder.
            destPath = destPath.resolve(id);
        }
        return destPath;
    }

    /**
     * Get a folder that can be used to upload from.
     *
     * @param id item ID
     * @param src source path
     *
     * @return Destination and source paths:
     *              first: destination (upload) path
     *              second: temporary folder created for the upload, or null if none was needed
     */
    private Pair<Path, Path> getOrCreateUploadFolder(String id, File src) throws Exception
    {
        // second stays null when no copy was made. The caller deletes only second, so the caller's
        // own source is never removed.
        Pair<Path, Path> result = new Pair<>(src.toPath(), null);

        // If the caller put the file/directory in the location we wanted, life is easy.
        // If the caller put the file/directory somewhere else, copy it into a temporary
        // folder named after the item ID.

        boolean isValidPath = id.compareTo(src.getName()) == 0;
        final boolean srcIsFile = src.isFile();
        if (isValidPath && srcIsFile)
        {
            Path parentPath = src.toPath().getParent();
            String srcParentName = null;
            if (parentPath != null)
            {
                srcParentName = parentPath.getFileName().toString();
            }

            // A file named after the ID whose parent has another name, or which has no parent,
            // fails this test and is copied.
            isValidPath = srcParentName != null && id.compareTo(srcParentName) == 0;
        }
        if (isValidPath)
        {
            if (srcIsFile)
            {
                // uploadFolder takes a folder, so a file item is uploaded through its parent
                // directory, which is named after the ID.
                result.first = result.first.getParent();
            }
            return result;
        }

        final Path srcPath = src.toPath().toAbsolutePath();
        result.second = java.nio.file.Files.createTempDirectory(getName());
        final Path folder = result.second.resolve(id);
        java.nio.file.Files.createDirectory(folder);
        if(srcIsFile)
        {
            java.nio.file.Files.copy(srcPath, folder.resolve(id));
        }
        else
        {
            Files.walkFileTree(srcPath, new SimpleFileVisitor<Path>()
            {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
                {
                    // The root is skipped because its copy target was already created above.
                    // Files.copy without REPLACE_EXISTING would throw FileAlreadyExistsException
                    // on it.
                    if (!dir.equals(srcPath))
                    {
                        final Path srcSub = srcPath.relativize(dir);
                        final Path destSub = folder.resolve(srcSub);
                        // Copying a directory creates it empty. Its files follow in visitFile, and
                        // preVisitDirectory runs first, so each target parent already exists.
                        java.nio.file.Files.copy(dir, destSub);
                    }
                    return FileVisitResult.CONTINUE;
                }
                
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
                {
                    Path srcSub = srcPath.relativize(file);
                    Path destSub = folder.resolve(srcSub);
                    java.nio.file.Files.copy(file, destSub);
                    return FileVisitResult.CONTINUE;   
                }
            });
        }
        result.first = folder;
        return result;
    }

    // DI fields
    private final FileStoreService m_client;
    private final ServiceDiscoveryClient m_serviceDiscoveryClient;
    private final ServiceRegistrationHolder m_serviceRegistrationHolder;
    private String m_host;

}
