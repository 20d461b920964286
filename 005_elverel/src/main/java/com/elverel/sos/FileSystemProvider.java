/*
 * Stores items as files and folders under a configured root directory, and hands path resolution,
 * storing, lookup, deletion, sorting and listing to an InternalFileTracker. onInit must run before
 * any other operation, because it builds that tracker and reads the copy and thread settings.
 * Downloads copy the tracked path to a caller's destination. Uploads go through the tracker using
 * the configured block size, fsync flag and retry count. Injection hands out an unused location,
 * and onFinishInjection either scans content left there or uploads it from elsewhere. Listing
 * collects the tracker's stream inside a ForkJoinPool sized from configuration.
 */
package com.elverel.sos;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.core.InternalFileTracker;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A naive Provider that stores content in the filesystem.
 */
@Component
public class FileSystemProvider extends  AbstractProviderV2{

    private static final Logger S_LOGGER = LoggerFactory.getLogger(FileSystemProvider.class);

    private static final String PROVIDER_NAME = "fileSystem";

    /**
     * Every key shares the prefix built from PROVIDER_NAME, so this one reads as
     * "sos.provider.fileSystem.dir".
     */
    private static final String DIR_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".dir";
    private static final String PATH_RESOLVER_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".pathResolver";
    private static final String OVERRIDE_READONLY_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".overrideReadonly";
    private static final String DELETE_UP_TO_ROOT_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".deleteUpToRoot";
    private static final String MAX_THREADS_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".maxThreads";
    private static final String BLOCK_SIZE_FOR_COPY_KEY = "sos.provider." + PROVIDER_NAME + ".blockSizeForCopy";
    private static final String FSYNC_FOR_COPY_KEY = "sos.provider." + PROVIDER_NAME + ".fsyncForCopy";
    private static final String RETRIES_FOR_COPY_KEY = "sos.provider." + PROVIDER_NAME + ".retriesForCopy";

    private final IAppConfig m_app;
    /**
     * Null until onInit runs, so every item operation depends on initialization having happened
     * first.
     */
    private InternalFileTracker m_tracker;
    /**
     * Parallelism of the pool created in getResultItems, defaulting to 1.
     */
    private int m_numOfThreads;
    /**
     * These three copy settings are passed unchanged to the tracker's put, with defaults 0, true
     * and 1; how 0 is treated is up to the tracker.
     */
    private int m_blockSizeForCopy;
    private boolean m_fsyncForCopy;
    private int m_retriesForCopy;
    @Autowired
    public FileSystemProvider(IAppConfig app){
        super(PROVIDER_NAME);
        m_app = app;
    }

    @Override
    protected void onInit() {
        // The root directory is the only required setting, and a missing or empty value stops
        // initialization.
        final String directoryName = m_app.getString(DIR_CONFIG_KEY);
        if (Strings.isNullOrEmpty(directoryName))
        {
            throw new IllegalArgumentException("" + DIR_CONFIG_KEY + " is null or empty");
        }

        m_numOfThreads = m_app.getProperty(MAX_THREADS_CONFIG_KEY, Integer.class).orElse(1);

        m_blockSizeForCopy = m_app.getProperty(BLOCK_SIZE_FOR_COPY_KEY, Integer.class).orElse(0);
        S_LOGGER.info("configuration -k {} -v {}", BLOCK_SIZE_FOR_COPY_KEY, m_blockSizeForCopy);
        m_fsyncForCopy = m_app.getProperty(FSYNC_FOR_COPY_KEY, Boolean.class).orElse(true);
        S_LOGGER.info("configuration -k {} -v {}", FSYNC_FOR_COPY_KEY, m_fsyncForCopy);
        m_retriesForCopy = m_app.getProperty(RETRIES_FOR_COPY_KEY, Integer.class).orElse(1);
        S_LOGGER.info("configuration -k {} -v {}", RETRIES_FOR_COPY_KEY, m_retriesForCopy);

        // A blank or absent resolver class name selects DefaultPathResolver.
        final String pathResolverClsName = m_app.getProperty(PATH_RESOLVER_CONFIG_KEY, String.class).orElse(null);
        final boolean overrideReadonly = m_app.getProperty(OVERRIDE_READONLY_CONFIG_KEY, Boolean.class).orElse(false);
        final boolean  deleteUpToRoot = m_app.getProperty(DELETE_UP_TO_ROOT_CONFIG_KEY,Boolean.class).orElse(false);

        final Path dir = Paths.get(directoryName);
        try {
            // This succeeds when the directory already exists, and an IOException is rethrown
            // unchecked, so a bad root fails initialization.
            Files.createDirectories(dir);
        } catch (final IOException e) {
            throw Throwables.propagate(e);
        }
        final IPathResolver pathResolver;

        if (StringUtils.isBlank(pathResolverClsName)) {
            pathResolver = new DefaultPathResolver();
        } else {
            final Class<?> cls;
            try {
                // The class needs an accessible no-argument constructor, and any reflective or
                // security failure is reported as an IllegalArgumentException naming the class.
                cls = Class.forName(pathResolverClsName);
                final Object temp = cls.getDeclaredConstructor().newInstance();
                // This exception is not a ReflectiveOperationException, so the catch below lets it
                // through with its own message.
                if (!(temp instanceof IPathResolver)) {
                    throw new IllegalArgumentException("'" + pathResolverClsName + "' is not a IPathResolver");
                }
                pathResolver = (IPathResolver) temp;
            } catch (ReflectiveOperationException | SecurityException  e) {
                throw new IllegalArgumentException("path resolver '" + pathResolverClsName + "' is invalid", e);
            }
        }

        m_tracker = new InternalFileTracker(getLogger(), dir, pathResolver, overrideReadonly, deleteUpToRoot);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.download.{type}")
    protected PathVisitResult onDownload(final ISosSiteContext siteContext, final String type, final String id, final File dest) {
        // An untracked item gives null, and nothing is copied or created.
        final File data = onGet(siteContext, type, id);
        if (data == null) {
            return null;
        }
        final Path destPath = dest.toPath();
        final Path dataPath = data.toPath();
        try{
            // The destination's parent is created first so the copy has a directory to write into,
            // and any failure is rethrown unchecked.
            Files.createDirectories(destPath.getParent());

            return SosUtils.copyPath(dataPath, destPath);
        } catch (Exception e){
            throw Throwables.propagate(e);
        }
    }

    @Override
    @Instrumented("sos.provider.fileSystem.upload.{type}")
    protected PathVisitResult onUpload(final ISosSiteContext siteContext, final String type, final String id, final File src) {

        return m_tracker.put(type, id, src, m_blockSizeForCopy, m_fsyncForCopy, m_retriesForCopy);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.delete.{type}")
    protected long onDelete(final ISosSiteContext siteContext, final String type, final String id) {
        final PathVisitResult result = m_tracker.delete(type, id);
        // For type "img" the counters are recorded under "sos.provider.fileSystem.delete.img", and
        // the deleted byte size is what the caller gets back.
        final String counterPrefix = "sos.provider." + PROVIDER_NAME + ".delete." + type;
        PathVisitResult.recordResult(result, counterPrefix);
        getLogger().info("{}/{} has filesDeleted: {}, dirsDeleted: {} , and sizeOfDeleted: {}", type, id, result.getNumFilesVisited(), result.getNumDirsVisited(), result.getSizeOfVisited());
        return result.getSizeOfVisited();
    }
    @Override
    @Instrumented("sos.provider.fileSystem.deleteList.{type}")
    protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids){
        // The tracker orders the ids before each one is removed through deleteItem.
        final List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
        return deleteListHelper(getLogger(), type, sorted, this::deleteItem);
    }
    @Override
    @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
    protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize){
        // Same tracker ordering as onDeleteList, but the deletions are spread over threadPoolSize
        // threads.
        final List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
        return deleteListInParallelHelper(getLogger(), type, threadPoolSize, sorted, this::deleteItem);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.getCreatedAt.{type}")
    protected Date onGetCreatedAt(final ISosSiteContext siteContext, final String type, final String id) {
        // The creation date is taken as the newest last-modified time under the tracked path, or
        // null when the item is untracked.
        final File file = m_tracker.get(type, id);
        if (file == null) {
            return null;
        }

        return SosUtils.newestLastModified(file.toPath());
    }

    @Override
    @Instrumented("sos.provider.fileSystem.onGetSize.{type}")
    protected long onGetSize(final ISosSiteContext siteContext, final String type, final String id) {
        final File file = m_tracker.get(type, id);
        if (file == null) {
            // -1 means both "not tracked" and, below, "size could not be read".
            return -1;
        }
        long fileSize;
        try {
            fileSize=Files.size(file.toPath());
        } catch (IOException e) {
            S_LOGGER.warn("Error getting file size", e);
            fileSize=-1;
        }
        return fileSize;
    }

    @Override
    @Instrumented("sos.provider.fileSystem.get.{type}")
    protected File onGet(final ISosSiteContext siteContext, final String type, final String id) {
        return m_tracker.get(type, id);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.getworkingdest")
    protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        // Returns the same fresh, not yet created location as onInject.
        return resolveLocationForNewFileOrFolder(type, id, isFolder);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.inject")
    protected File onInject(final ISosSiteContext siteContext, final String type, final String id, boolean isFolder){
        return resolveLocationForNewFileOrFolder(type, id, isFolder);
    }
    
    /**
     * Fails when anything already exists at the resolved path, so a new file or folder is never
     * placed over a stored item; the path itself is not created here.
     */
    private File resolveLocationForNewFileOrFolder(final String type, final String id, boolean isFolder) {
        final Path destPath = m_tracker.resolve(type, id);
        final File dest = destPath.toFile();
        if (dest.exists()) {
            throw new IllegalStateException("" + type + "/" + id + " already exists");
        }

        return dest;
    }

    @Override
    @Instrumented("sos.provider.fileSystem.finishInjection.{type}")
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        // When hasContent reports nothing, a zero-count result is returned and the tracker is not
        // touched.
        if (!hasContent(src))
            return new PathVisitResult(src.toPath(),0, 0, 0);

        //this is invoked when the folder or file is injected into the desired location by the provider, no more copy operations is needed
        final Path destPath = m_tracker.resolve(type, id);
        // Content written to the resolved location, as handed out by onInject, is only scanned;
        // content anywhere else is copied in through onUpload.
        if (!src.toPath().equals(destPath))
        {
            return onUpload(siteContext, type, id, src);
        }
        else{
            return SosUtils.scanPath(src.toPath());
        }
    }

    @Override
    @Instrumented("sos.provider.s3.lisFilesInFolder.{type}")
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
        // Listing is one page: the first call returns everything, and any later call returns an
        // empty result with null items, which ends paging.
        if (lastResult != null) {
            return new ListResult(null);
        }
        final ListResultStream stream = m_tracker.list(type, id);
        final List<String> items = getResultItems(stream);
        return new ListResult(items, stream.getErrors());
    }

    @Override
    @Instrumented("sos.provider.fileSystem.list.{type}")
    protected ListResultV2 onList(final String type, final ListResultV2 lastResult) {
        if (lastResult != null) {
            // The same single-page rule as onListFilesInFolder applies here.
            return new ListResultV2(null);
        }
        final ListResultStream stream = m_tracker.list(type);
        final List<String> items = getResultItems(stream);
        return new ListResultV2(SosUtils.convertIDsToItemIdentifier(items), stream.getErrors());
    }

    private List<String> getResultItems(final ListResultStream stream) {
        // Stays null when the stream is empty or the wait is interrupted, and that null reaches
        // the result constructors.
        List<String> items = null;
        if (!stream.isEmpty()) {
            // A separate pool is used so that, if the stream is parallel, its work runs on
            // m_numOfThreads threads instead of the common pool.
            final ForkJoinPool forkJoinPool = new ForkJoinPool(m_numOfThreads);

            try {
                items = forkJoinPool.submit(()->
                        stream.getStream().collect(Collectors.toList())
                ).get();
            } catch (ExecutionException e) {
                throw Throwables.propagate(e);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the method returns null instead of throwing.
                Thread.currentThread().interrupt();
            } finally {
                // The pool is shut down on every path, given up to 1000 seconds to finish, then
                // forced down if that times out or is interrupted.
                forkJoinPool.shutdown();
                try {
                    if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
                        getLogger().error("Timed out in filesystem.list, terminating......");
                        forkJoinPool.shutdownNow();
                    }
                } catch(InterruptedException e) {
                    getLogger().error("Interruptted in filesystem.list, terminating......", e);
                    forkJoinPool.shutdownNow();
                }
            }
        }
        return items;
    }

    @Override
    @Instrumented("sos.provider.fileSystem.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        // Each call adds a random 10-character alphanumeric child under the item's virtual folder
        // root, giving every build its own instance directory.
        return m_tracker.resolveVirtualFolder(type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    @Instrumented("sos.provider.fileSystem.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        }
        catch (IOException ex) {
            // The checked IOException is wrapped so callers see the failing location in the
            // message.
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }

    }

    @Override
    @Instrumented("sos.provider.fileSystem.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        final Path folderPath = m_tracker.resolveVirtualFolder(type, id);
        // Removes the instances under this item's virtual folder root, passing a "type: … id: …"
        // description along.
        return SosUtils.countAndDeleteVirtualFolderInstances( folderPath.toFile(), "type: " + type + " id:" + id );
    }

    @Override
    @Instrumented("sos.provider.fileSystem.resolvefolderlocation.{type}")
    protected String onResolveFolderLocation(final ISosSiteContext siteContext, final String type, final String id) {
        return onResolveFolderOrFileLocation(type, id, true);
    }

    @Override
    @Instrumented("sos.provider.fileSystem.resolvefilelocation.{type}")
    protected String onResolveFileLocation(final ISosSiteContext siteContext, final String type, final String id) {
        return onResolveFolderOrFileLocation(type, id, false);
    }

    /**
     * Returns null for an untracked item, and throws when the stored kind (file or folder) differs
     * from the one the caller expects.
     */
    private String onResolveFolderOrFileLocation(final String type, final String id, boolean expectingFolder){
        final File result = m_tracker.get(type, id);
        if (result == null)
        {
            return null;
        }
        if (expectingFolder && !result.isDirectory()) {
            throw new IllegalArgumentException("the item is a file, should be a folder, type:"+type+" id:"+id);
        }
        if (!expectingFolder && result.isDirectory()) {
            throw new IllegalArgumentException("the item is a folder, should be a file, type:"+type+" id:"+id);
        }
        return result.toString();
    }

    @Override
    protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
        // Gives the path the tracker would use whether or not anything exists there yet.
        return m_tracker.resolve(type, id).toString();
    }
}
