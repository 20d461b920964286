/*
 * Stores site-scoped items in a local directory tree that is configured per provider. Path layout,
 * writes, deletes and listings are delegated to an InternalFileTrackerV2 built in onInit, so
 * onInit must run before any hook that reads m_tracker or the copy settings. Uploads pass the
 * configured block size, fsync flag and retry count to the tracker's put. Listings are
 * materialized on a ForkJoinPool sized by the maxThreads setting. Site deletion removes each
 * listed item, checks again that none remain, then removes the site root, and repeats those steps
 * for virtual folders.
 */
package com.elverel.sos.providers;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.ListResult;
import com.elverel.sos.ListResultStream;
import com.elverel.sos.SosUtils;
import com.elverel.sos.core.DefaultPathResolverV2;
import com.elverel.sos.core.InternalFileTrackerV2;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.DeleteEmptySitesResult;
import com.elverel.sos.interfaces.IPathResolverV2;
import com.elverel.sos.interfaces.ISiteDeletion;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ISupportsEmptyFoldersCleanup;
import com.elverel.sos.interfaces.ISupportsStreamForList;
import com.elverel.sos.interfaces.ListResultStreamV2;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the provider name and the name used in config keys, and may override
 * createPathResolver to change how items map to paths.
 */
public abstract class AbstractFileSystemProviderV2 extends AbstractProviderV2 implements ISiteDeletion, ISupportsEmptyFoldersCleanup, ISupportsStreamForList {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(AbstractFileSystemProviderV2.class);

    /**
     * Each template has "<PNAME>" replaced in onInit; for example, a config name of "local" turns
     * this template into the key "sos.provider.local.dir".
     */
    private static String s_dirConfigTemplate = "sos.provider.<PNAME>.dir";
    private static String s_overrideReadOnlyTemplate = "sos.provider.<PNAME>.overrideReadonly";
    private static String s_deleteUpToRootTemplate = "sos.provider.<PNAME>.deleteUpToRoot";
    private static String s_maxThreadsTemplate = "sos.provider.<PNAME>.maxThreads";
    private static String s_blockSizeForCopyTemplate = "sos.provider.<PNAME>.blockSizeForCopy";
    private static String s_fsyncForCopyTemplate = "sos.provider.<PNAME>.fsyncForCopy";
    private static String s_retriesForCopyTemplate = "sos.provider.<PNAME>.retriesForCopy";
    private static String s_cleanupEmptyFoldersTemplate = "sos.provider.<PNAME>.cleanupEmptyFolders";

    protected final IAppConfig m_app;
    /**
     * Assigned only at the end of onInit; until then it is null and every tracker-backed hook
     * would fail.
     */
    protected InternalFileTrackerV2 m_tracker;
    /**
     * Sets the parallelism of the pool that collectInParallel creates for each listing; defaults
     * to 1.
     */
    protected int m_numOfThreads;
    /**
     * This field, m_fsyncForCopy and m_retriesForCopy are handed unchanged to the tracker's put on
     * every upload.
     */
    protected int m_blockSizeForCopy;
    protected boolean m_fsyncForCopy;
    protected int m_retriesForCopy;
    /**
     * Gates onDeleteEmptyFolders; when false that hook returns an all-zero result without touching
     * the disk.
     */
    protected boolean m_cleanupEmptyFolders;

    /**
     * Substituted into every key template except the cleanupEmptyFolders one, which uses getName()
     * instead.
     */
    private String m_nameInConfig;

    /**
     * Only stores its arguments; no configuration is read and no directory is created until
     * onInit.
     */
    public AbstractFileSystemProviderV2(String name, String nameInConfig, IAppConfig app) {
        super(name);
        m_nameInConfig = nameInConfig;
        m_app = app;
    }

    @Override
    protected void onInit() {
        String dirConfigKey = s_dirConfigTemplate.replace("<PNAME>", m_nameInConfig);
        String directoryName = m_app.getString(dirConfigKey);

        // The root directory key is the only required setting, and a missing or empty value stops
        // initialization with IllegalArgumentException before any other key is read.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(directoryName), dirConfigKey + " is null or empty");

        S_LOGGER.info("configuration -k {} -v {}", dirConfigKey, directoryName);

        String maxThreadsKey = s_maxThreadsTemplate.replace("<PNAME>", m_nameInConfig);
        m_numOfThreads = m_app.getProperty(maxThreadsKey, Integer.class).orElse(1);
        S_LOGGER.info("configuration -k {} -v {}", maxThreadsKey, m_numOfThreads);

        String blockSizeForCopyKey = s_blockSizeForCopyTemplate.replace("<PNAME>", m_nameInConfig);
        // The default of 0 is passed to the tracker as is, along with any configured value.
        m_blockSizeForCopy = m_app.getProperty(blockSizeForCopyKey, Integer.class).orElse(0);
        S_LOGGER.info("configuration -k {} -v {}", blockSizeForCopyKey, m_blockSizeForCopy);

        String fsyncForCopyKey = s_fsyncForCopyTemplate.replace("<PNAME>", m_nameInConfig);
        m_fsyncForCopy = m_app.getProperty(fsyncForCopyKey, Boolean.class).orElse(true);
        S_LOGGER.info("configuration -k {} -v {}", fsyncForCopyKey, m_fsyncForCopy);

        String retriesForCopyKey = s_retriesForCopyTemplate.replace("<PNAME>", m_nameInConfig);
        m_retriesForCopy = m_app.getProperty(retriesForCopyKey, Integer.class).orElse(1);
        S_LOGGER.info("configuration -k {} -v {}", retriesForCopyKey, m_retriesForCopy);

        String overrideReadOnlyKey = s_overrideReadOnlyTemplate.replace("<PNAME>", m_nameInConfig);
        // This flag and deleteUpToRoot are not logged or kept in fields; they are only passed to
        // the tracker constructor below.
        boolean overrideReadonly = m_app.getProperty(overrideReadOnlyKey, Boolean.class).orElse(false);

        String deleteUpToRootKey = s_deleteUpToRootTemplate.replace("<PNAME>", m_nameInConfig);
        boolean deleteUpToRoot = m_app.getProperty(deleteUpToRootKey, Boolean.class).orElse(false);

        // The key is built from getName(), not m_nameInConfig, so with name "fs" and config name
        // "local" this reads "sos.provider.fs.cleanupEmptyFolders" while the other keys read
        // "sos.provider.local.*".
        String cleanupEmptyFolders = s_cleanupEmptyFoldersTemplate.replace("<PNAME>", getName());
        m_cleanupEmptyFolders = m_app.getProperty(cleanupEmptyFolders, Boolean.class).orElse(true);

        Path dir = Paths.get(directoryName);
        try {
            // Creates the root and any missing parents, and succeeds if they already exist. A
            // checked IOException is wrapped so that onInit fails with an unchecked exception.
            Files.createDirectories(dir);
        } catch (IOException ex) {
            Throwables.throwIfUnchecked(ex);
            throw new RuntimeException(ex);
        }

        // The tracker is built last, once the root exists. createPathResolver is called only here,
        // so an override must work with the state available at this point.
        m_tracker = new InternalFileTrackerV2(getLogger(), dir, createPathResolver(), overrideReadonly, deleteUpToRoot);
    }

    protected IPathResolverV2 createPathResolver() {
        return new DefaultPathResolverV2();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.download.{type}")
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        // A null from onGet means the item is missing; null is then returned and dest is left
        // untouched.
        File data = onGet(siteContext, type, id);
        if (data == null) {
            return null;
        }

        Path destPath = dest.toPath();
        Path dataPath = data.toPath();

        try {
            // Creating dest's parent directories first lets the copy target a location that does
            // not exist yet.
            java.nio.file.Files.createDirectories(destPath.getParent());
            return SosUtils.copyPath(dataPath, destPath);
        } catch (Exception ex) {
            // Unchecked exceptions are rethrown as they are, and checked ones are wrapped in
            // RuntimeException.
            throw Throwables.propagate(ex);
        }
    }

    @Override
    @Instrumented("sos.provider.fileSystem.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        // As in the other site-scoped hooks, the site luid is unwrapped with get(), so the context
        // is expected to carry one.
        return m_tracker.put(siteContext.getSiteLuid().get(), type, id, src, m_blockSizeForCopy, m_fsyncForCopy, m_retriesForCopy);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        PathVisitResult result = m_tracker.delete(siteContext.getSiteLuid().get(), type, id);
        // For type "doc" the counters are recorded under "sos.provider.fileSystem.delete.doc".
        String counterPrefix = "sos.provider.fileSystem.delete." + type;
        PathVisitResult.recordResult(result, counterPrefix);
        getLogger().info("{}/{} has filesDeleted: {}, dirsDeleted: {} , and sizeOfDeleted: {}", type, id, result.getNumFilesVisited(), result.getNumDirsVisited(), result.getSizeOfVisited());
        // The returned value is the byte size the tracker reports as visited, which is the amount
        // onDeleteSite adds to its total through delete().
        return result.getSizeOfVisited();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteList.{type}")
    protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids) {
        // The ids are reordered by the tracker before the shared helper deletes them one by one
        // through deleteItem.
        List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
        return deleteListHelper(getLogger(), type, sorted, (t, id) -> deleteItem(t, id));
    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
    protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize) {
        // Same ordering as onDeleteList; only the helper differs, spreading deleteItem calls over
        // threadPoolSize workers.
        List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
        return deleteListInParallelHelper(getLogger(), type, threadPoolSize, sorted, (t, id) -> deleteItem(t, id));
    }

    @Override
    @Instrumented("sos.provider.fileSystem.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        // Missing items give null. Otherwise the date comes from SosUtils.newestLastModified on
        // the item's path, not from a file-creation attribute.
        File file = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
        if (file == null) {
            return null;
        }

        return SosUtils.newestLastModified(file.toPath());
    }

    @Override
    @Instrumented("sos.provider.fileSystem.onGetSize.{type}")
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        File file = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
        if (file == null) {
            // -1 marks both a missing item and a size that could not be read, so callers cannot
            // tell these cases apart.
            return -1;
        }
        try {
            return Files.size(file.toPath());
        } catch (IOException e) {
            S_LOGGER.warn("Error getting file size", e);
            return -1;
        }
    }

    @Override
    @Instrumented("sos.provider.fileSystem.get.{type}")
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        // Callers in this class treat a null result as a missing item.
        return m_tracker.get(siteContext.getSiteLuid().get(), type, id);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.getworkingdest")
    protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        // Working destinations and inject locations are resolved the same way, through the shared
        // helper below.
        return resolveLocationForNewFileOrFolder(siteContext, type, id, isFolder);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.inject")
    protected File onInject(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        return resolveLocationForNewFileOrFolder(siteContext, type, id, isFolder);
    }

    /**
     * Computes where the item would live without creating anything there. If anything already
     * exists at that path, IllegalStateException is thrown, so a caller never receives a location
     * that would overwrite an existing item.
     */
    private File resolveLocationForNewFileOrFolder(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);
        File dest = destPath.toFile();

        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }
        return dest;
    }

    @Override
    @Instrumented("sos.provider.fileSystem.finishInjection.{type}")
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        // When the source has no content, nothing is copied or scanned and a result with zero
        // files, directories and bytes is returned.
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }

        Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);
        // If the caller wrote somewhere other than the resolved location, the data is copied in
        // through onUpload. If it wrote straight into that location, the path is only scanned to
        // produce the counts.
        if (!src.toPath().equals(destPath)) {
            return onUpload(siteContext, type, id, src);
        } else {
            return SosUtils.scanPath(src.toPath());
        }
    }

    @Override
    @Instrumented("sos.provider.fileSystem.lisFilesInFolder.{type}")
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
        // Listing is done in a single page: any non-null previous result means everything was
        // already returned, and a result with null items ends the paging.
        if (lastResult != null) {
            return new ListResult(null);
        }

        ListResultStream stream = m_tracker.list(siteContext.getSiteLuid().get(), type, id);
        // The tracker's stream is collected into a list on the sized pool, and the tracker's
        // errors are carried over unchanged.
        return new ListResult(collectInParallel(stream.getStream()), stream.getErrors());
    }

    @Override
    @Instrumented("sos.provider.fileSystem.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        if (lastResult != null) {
            // Same single-page rule as onListFilesInFolder.
            return new ListResultV2(null);
        }
        ListResultStreamV2 stream = m_tracker.list(type);
        return new ListResultV2(collectInParallel(stream.getStream()), stream.getErrors());
    }

    @Override
    @Instrumented("sos.provider.fileSystem.list.{type}")
    protected ListResultStreamV2 onList(String type) {
        // Unlike the paged variant, this returns the tracker's stream without collecting it, so
        // the caller consumes it lazily.
        return m_tracker.list(type);
    }

    /**
     * Each call creates its own pool. Because the terminal collect runs inside that pool's task, a
     * parallel stream does its work on this pool's m_numOfThreads workers rather than the common
     * pool. A null stream gives null, and an interrupt also leaves the result null.
     */
    private <T> List<T> collectInParallel(Stream<T> stream) {
        List<T> items = null;
        if (stream != null) {
            ForkJoinPool forkJoinPool = new ForkJoinPool(m_numOfThreads);
            try {
                items = forkJoinPool.submit(() -> stream.collect(Collectors.toList())).get();
            } catch (ExecutionException ex) {
                Throwables.throwIfUnchecked(ex);
                // Failures inside the stream arrive wrapped in ExecutionException; the wrapper is
                // rethrown unchecked.
                throw new RuntimeException(ex);
            } catch (InterruptedException ex) {
                // Already logging the information in finally block, just
                // restore the interrupt status of the thread
                Thread.currentThread().interrupt();
            } finally {
                // The pool is shut down on every path, including failure and interrupt, so its
                // worker threads do not outlive the call.
                forkJoinPool.shutdown();

                try {
                    // After get returns, the pool normally has no work left. The wait of up to
                    // 1000 seconds covers leftover tasks, and shutdownNow is used only if they are
                    // still running.
                    if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
                        getLogger().error("Timed out in filesystem.list, terminating......");
                        forkJoinPool.shutdownNow();
                    }
                } catch (InterruptedException ex) {
                    getLogger().error("Interruptted in filesystem.list, terminating......", ex);
                    forkJoinPool.shutdownNow();
                }
            }
        }
        return items;
    }

    @Override
    @Instrumented("sos.provider.fileSystem.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        // A random 10-character alphanumeric child of the item's virtual folder path is returned,
        // so repeated calls yield separate instance directories under the same parent.
        return m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks){
        try {
            // The useLinks flag is passed through unchanged. An IOException is logged with the
            // location and rethrown unchecked.
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (IOException ex){
            S_LOGGER.error("failed on building virtual folder in location: " + location, ex);
            throw new RuntimeException("failed on building virtual folder in location: " + location, ex);
        }
    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        Path folderPath = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id);
        // The whole virtual folder path is handed over, so every instance directory created by
        // onGetVirtualFolderInjectionLocation is removed together. The type/id label only
        // identifies the folder in the result.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.resolvefolderlocation.{type}")
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        return onResolveFolderOrFileLocation(siteContext, type, id, true);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.resolvefilelocation.{type}")
    protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
        return onResolveFolderOrFileLocation(siteContext, type, id, false);
    }

    @Override
    protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
        // Unlike the resolve helpers, this returns the computed path whether or not anything
        // exists there.
        return m_tracker.resolve(siteContext.getSiteLuid().get(), type, id).toString();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteSite")
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        // Items and virtual folders are handled in two independent phases with separate counters,
        // so a failure in the first phase does not stop the second.
        long deletedSize = 0;
        int count = 0;
        int errors = 0;

        List<SiteDeletionStorageResult.TypeAndId> items = getAllItemsForSite(siteContext);
        List<SiteDeletionStorageResult.TypeAndId> notDeletedItems = new ArrayList<>();
        for (SiteDeletionStorageResult.TypeAndId item: items) {
            try {
                // A failed item is recorded and the loop continues, so one bad item does not block
                // deletion of the rest.
                deletedSize += delete(siteContext, item.getType(), item.getId());
                count++;
            } catch (Exception ex) {
                notDeletedItems.add(item);
                errors++;
                getLogger().warn("Failed to delete item " + item, ex);
            }
        }

        if (errors == 0) {
            // This second listing runs only when every delete succeeded. It catches items the
            // first listing missed or that survived deletion, and counts them as a single error.
            notDeletedItems = getAllItemsForSite(siteContext);
            if (!notDeletedItems.isEmpty()) {
                getLogger().warn("Failed to delete all items for the site");
                getLogger().warn("Not deleted items: " + notDeletedItems);
                ++errors;
            }
        }

        if (errors == 0) {
            // The site root is removed recursively only after no items remain, so a partial
            // failure leaves the listed leftovers in place for a retry.
            File siteFolder = m_tracker.resolve(siteContext.getSiteLuid().get()).toFile();

            try {
                FileUtils.deleteDirectory(siteFolder);
            } catch (Exception ex) {
                S_LOGGER.warn("failed to delete the site root, site luid:{}", siteContext.getSiteLuid().get(), ex);
                ++errors;
            }
        }

        // delete the virtual folders for the site
        int virtualFoldersErrors = 0;
        int virtualFoldersCount = 0;

        List<SiteDeletionStorageResult.TypeAndId> virtualFolders = getAllVirtualFoldersForSite(siteContext);
        List<SiteDeletionStorageResult.TypeAndId> notDeletedVirtualFolders = new ArrayList<>();
        for (SiteDeletionStorageResult.TypeAndId virtualFolder: virtualFolders) {
            try {
                // The deleted size is added even when the result reports errors, but such a folder
                // is then counted as not deleted.
                DeleteListResult result = deleteVirtualFolder(siteContext, virtualFolder.getType(), virtualFolder.getId());
                deletedSize += result.getSizeOfDeleted();
                if (result.getNumErrors() > 0) {
                    notDeletedVirtualFolders.add(virtualFolder);
                    virtualFoldersErrors++;
                } else {
                    virtualFoldersCount++;
                }
            } catch (Exception ex) {
                notDeletedVirtualFolders.add(virtualFolder);
                virtualFoldersErrors++;
                getLogger().warn("Failed to delete virtualFolder " + virtualFolder, ex);
            }
        }

        if (virtualFoldersErrors == 0) {
            // The virtual folder recheck follows the same rule as the item recheck above: it runs
            // only after a clean pass and adds one error if anything remains.
            notDeletedVirtualFolders = getAllVirtualFoldersForSite(siteContext);
            if (!notDeletedVirtualFolders.isEmpty()) {
                getLogger().warn("Failed to delete all virtual folders for the site");
                getLogger().warn("Not deleted virtual forders: " + notDeletedVirtualFolders);
                ++virtualFoldersErrors;
            }
        }

        // delete the virtual folder root folder for site
        if (virtualFoldersErrors == 0) {
            // The site's virtual folder root is removed only when every virtual folder is
            // confirmed gone.
            File siteVirtualFolder = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get()).toFile();
            try {
                FileUtils.deleteDirectory(siteVirtualFolder);
            } catch (Exception ex)  {
                S_LOGGER.warn("failed to delete the site virtual folder root, site luid:{}", siteContext.getSiteLuid().get(), ex);
                ++virtualFoldersErrors;
            }
        }

        // Counts and errors from both phases are summed; for example, 3 deleted items plus one
        // failing virtual folder give a count of 3 and 1 error.
        return SiteDeletionStorageResult.builder().withSize(deletedSize).withCount(count + virtualFoldersCount).withNotDeletedItems(notDeletedItems)
                .withNotDeletedVirtualFolders(notDeletedVirtualFolders).withErrors(errors + virtualFoldersErrors).build();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteEmptyFolders")
    protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
        if (!m_cleanupEmptyFolders) {
            S_LOGGER.info("cleanup empty folders is disabled");
            return new DeleteEmptySitesResult(0, 0, 0);
        }
        // When enabled, the tracker does the cutoff-based cleanup across the whole root and
        // returns its result.
        return m_tracker.deleteEmptyFolders(cutoffTime);
    }

    private List<SiteDeletionStorageResult.TypeAndId> getAllItemsForSite(ISosSiteContext siteContext) {
        // The listing is collected on the sized pool; a null stream from the tracker makes this
        // return null.
        return collectInParallel((m_tracker.listFilesForSite(siteContext.getSiteLuid().get())));
    }

    private List<SiteDeletionStorageResult.TypeAndId> getAllVirtualFoldersForSite(ISosSiteContext siteContext) {
        return collectInParallel(m_tracker.listVirtualFoldersForSite(siteContext.getSiteLuid().get()));
    }

    /**
     * Returns null for a missing item and throws IllegalArgumentException when the kind does not
     * match, for example when a folder is requested but the id resolves to a plain file.
     */
    private String onResolveFolderOrFileLocation(ISosSiteContext siteContext, String type, String id, boolean expectingFolder) {
        File result = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
        if (result == null) {
            return null;
        }

        if (expectingFolder && !result.isDirectory()) {
            throw new IllegalArgumentException("the item is a file, should be a folder, type:" + type + " id:" + id);
        }
        if (!expectingFolder && result.isDirectory()) {
            throw new IllegalArgumentException("the item is a folder, should be a file, type:" + type + " id:" + id);
        }

        return result.toString();
    }

}
