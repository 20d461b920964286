/*
 * Stores items in a local directory tree, mapping each type and id pair to a path through an
 * InternalFileTracker that onInit builds from configuration. onInit must run before the other
 * callbacks, since most of them read m_tracker or the copy settings it fills in. Most callbacks
 * first reject an active transaction, then hand the work to the tracker (resolve, put, get,
 * delete, list) or to SosUtils (copying, scanning, virtual folders). Listings are collected in one
 * pass on a short-lived ForkJoinPool and cannot be resumed.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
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
import com.elverel.sos.utils.TransactionUtils;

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

@Component
public class FileSystemProvider extends AbstractProviderV2 {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(FileSystemProvider.class);
  private static final String PROVIDER_NAME = "fileSystem";
  /**
   * Every key shares the prefix "sos.provider.fileSystem.", so DIR_CONFIG_KEY reads as
   * "sos.provider.fileSystem.dir".
   */
  private static final String DIR_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".dir";
  private static final String PATH_RESOLVER_CONFIG_KEY = "sos.provider." + PROVIDER_NAME + ".pathResolver";
  private static final String OVERRIDE_READONLY_CONFIG_KEY =
      "sos.provider." + PROVIDER_NAME + ".overrideReadonly";
  private static final String DELETE_UP_TO_ROOT_CONFIG_KEY =
          "sos.provider." + PROVIDER_NAME + ".deleteUpToRoot";
  private static final String MAX_THREADS_CONFIG_KEY =
      "sos.provider." + PROVIDER_NAME + ".maxThreads";
  private static final String BLOCK_SIZE_FOR_COPY_KEY =
      "sos.provider." + PROVIDER_NAME + ".blockSizeForCopy";
  private static final String FSYNC_FOR_COPY_KEY =
      "sos.provider." + PROVIDER_NAME + ".fsyncForCopy";
  private static final String RETRIES_FOR_COPY_KEY =
      "sos.provider." + PROVIDER_NAME + ".retriesForCopy";

  /**
   * Configuration source, read only in onInit.
   */
  private final IAppConfig m_app;
  /**
   * Null until onInit runs; every lookup, put, delete and list goes through it.
   */
  private InternalFileTracker m_tracker;
  /**
   * Parallelism of the pool that getResultItems creates for each listing; defaults to 1.
   */
  private int m_numOfThreads;
  /**
   * Passed unchanged to m_tracker.put on every upload; defaults to 0 when unset.
   */
  private int m_blockSizeForCopy;
  /**
   * Passed to m_tracker.put; defaults to true when unset.
   */
  private boolean m_fsyncForCopy;
  /**
   * Passed to m_tracker.put; defaults to 1 when unset.
   */
  private int m_retriesForCopy;

  /**
   * Only stores the configuration; all reading of settings and all directory setup wait until
   * onInit.
   */
  @Autowired
  public FileSystemProvider(IAppConfig app) {
    super(PROVIDER_NAME);
    m_app = app;
  }

  protected void onInit() {
    String directoryName = m_app.getString(DIR_CONFIG_KEY);
    // A missing or empty directory setting fails init with IllegalArgumentException before any
    // directory or tracker is created.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(directoryName), DIR_CONFIG_KEY + " is null or empty");
    m_numOfThreads = m_app.getProperty(MAX_THREADS_CONFIG_KEY, Integer.class)
        .orElse(1);

    m_blockSizeForCopy = m_app.getProperty(BLOCK_SIZE_FOR_COPY_KEY, Integer.class)
        .orElse(0);
    S_LOGGER.info("configuration -k {} -v {}", BLOCK_SIZE_FOR_COPY_KEY, m_blockSizeForCopy);

    m_fsyncForCopy = m_app.getProperty(FSYNC_FOR_COPY_KEY, Boolean.class)
        .orElse(true);
    S_LOGGER.info("configuration -k {} -v {}", FSYNC_FOR_COPY_KEY, m_fsyncForCopy);

    m_retriesForCopy = m_app.getProperty(RETRIES_FOR_COPY_KEY, Integer.class)
        .orElse(1);
    S_LOGGER.info("configuration -k {} -v {}", RETRIES_FOR_COPY_KEY, m_retriesForCopy);

    // A null or blank value selects DefaultPathResolver below.
    String pathResolverClsName = m_app.getProperty(PATH_RESOLVER_CONFIG_KEY, String.class)
        .orElse(null);

    final boolean overrideReadonly = m_app.getProperty(OVERRIDE_READONLY_CONFIG_KEY, Boolean.class)
                                           .orElse(false);

    final boolean deleteUpToRoot = m_app.getProperty(DELETE_UP_TO_ROOT_CONFIG_KEY, Boolean.class)
            .orElse(false);

    IPathResolver pathResolver;
    Path dir = Paths.get(directoryName);
    try {
      // Creates the root and any missing parents, and succeeds if it already exists as a
      // directory; an IOException is rethrown unchecked.
      Files.createDirectories(dir);
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
    if (StringUtils.isBlank(pathResolverClsName)) {
      pathResolver = new DefaultPathResolver();
    } else {
      try {
        // The named class must load, have an accessible no-argument constructor and implement
        // IPathResolver. Reflective failures become IllegalArgumentException with the cause
        // attached. The type-mismatch exception thrown inside this try is not caught by this
        // catch, so it propagates with its own message.
        Class<?> cls = Class.forName(pathResolverClsName);
        Object temp = cls.getDeclaredConstructor().newInstance();
        if (!(temp instanceof IPathResolver)) {
          throw new IllegalArgumentException(
              "'" + pathResolverClsName + "' is not a IPathResolver");
        }
        pathResolver = (IPathResolver) temp;
      } catch (ReflectiveOperationException | SecurityException e) {
        throw new IllegalArgumentException(
            "path resolver '" + pathResolverClsName + "' is invalid", e);
      }
    }
    // The tracker gets the provider logger, the root, the chosen resolver and both flags; later
    // callbacks use only this object for path mapping.
    m_tracker = new InternalFileTracker(getLogger(), dir, pathResolver, overrideReadonly, deleteUpToRoot);
  }

  @Instrumented("sos.provider.fileSystem.download.{type}")
  @Override
  protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onDownload");
    // Goes through onGet, which repeats the transaction check and returns null for an unknown
    // item, so nothing is copied and null is returned.
    File data = onGet(siteContext, type, id);
    if (data == null) {
      return null;
    }

    Path destPath = dest.toPath();
    Path dataPath = data.toPath();

    try {
      // The destination's parent directories are created first so the copy has somewhere to write.
      Files.createDirectories(destPath.getParent());
      return SosUtils.copyPath(dataPath, destPath);
    } catch (Exception e) {
      // Runtime exceptions are rethrown as they are; checked ones are wrapped in RuntimeException.
      throw Throwables.propagate(e);
    }
  }

  @Instrumented("sos.provider.fileSystem.upload.{type}")
  @Override
  protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onUpload");
    // The tracker does the copy into the resolved location, using the three copy settings from
    // onInit.
    return m_tracker.put(type, id, src, m_blockSizeForCopy, m_fsyncForCopy, m_retriesForCopy);
  }

  @Instrumented("sos.provider.fileSystem.delete.{type}")
  @Override
  protected long onDelete(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onDelete");
    // The visit result gives the file, folder and byte counts that are logged and recorded under a
    // per-type counter, e.g. type "extract" gives prefix "sos.provider.fileSystem.delete.extract".
    // The byte count is returned.
    PathVisitResult result = m_tracker.delete(type, id);
    String counterPrefix = "sos.provider.fileSystem.delete." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    getLogger().info("{}/{} has filesDeleted: {}, dirsDeleted: {} , and sizeOfDeleted: {}",
            type, id, result.getNumFilesVisited(), result.getNumDirsVisited(), result.getSizeOfVisited());
    return result.getSizeOfVisited();
  }

  @Instrumented("sos.provider.fileSystem.deleteList.{type}")
  @Override
  protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onDeleteList");
    // This will sort items by their Path value
    final List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
    // Each sorted item is removed through deleteItem; the helper gathers the per-item outcomes.
    return deleteListHelper(getLogger(), type, sorted, (type_, id) -> deleteItem(type_, id));
  }

  @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
  @Override
  protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onDeleteListInParallel");
    // This will sort items by their Path value
    final List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
    // Same ordering as onDeleteList, but the helper spreads the deletes over threadPoolSize
    // threads.
    return deleteListInParallelHelper(getLogger(), type, threadPoolSize, sorted, (type_, id) -> deleteItem(type_, id));
  }

  @Instrumented("sos.provider.fileSystem.getCreatedAt.{type}")
  @Override
  protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onGetCreatedAt");
    // Null when the tracker has no item for type and id.
    File file = m_tracker.get(type, id);
    if (file == null) {
      return null;
    }
    // Uses the newest lastModified time found under the path.
    return SosUtils.newestLastModified(file.toPath());
  }

  @Instrumented("sos.provider.fileSystem.onGetSize.{type}")
  @Override
  protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onGetSize");
    File file = m_tracker.get(type, id);
    if (file == null) {
      // -1 covers both an unknown item and a size that could not be read. For a folder, Files.size
      // reports the directory entry's own size, not the total of its contents.
      return -1;
    }

    try {
      return Files.size(file.toPath());
    } catch (IOException e) {
      S_LOGGER.warn("Error getting file size", e);
      return -1;
    }
  }

  @Instrumented("sos.provider.fileSystem.get.{type}")
  @Override
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onGet");
    return m_tracker.get(type, id);
  }

  @Instrumented("sos.provider.fileSystem.getworkingdest")
  @Override
  protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
    // Same resolution as onInject, but without the transaction check.
    return resolveLocationForNewFileOrFolder(type, id, isFolder);
  }

  @Instrumented("sos.provider.fileSystem.inject")
  @Override
  protected File onInject(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onInject");
    return resolveLocationForNewFileOrFolder(type, id, isFolder);
  }

  /**
   * Used by onInject and onGetWorkingDest.
   * Return the resolved location, but will throw if there's already something at the resolved location.
   */
  private File resolveLocationForNewFileOrFolder(String type, String id, boolean isFolder) {
    // Resolution alone does not touch the disk; the existence test that follows makes the call
    // fail for a location that is already taken.
    java.nio.file.Path destPath = m_tracker.resolve(type, id);
    File dest = destPath.toFile();
    if (dest.exists()) {
      throw new IllegalStateException(type + "/" + id + " already exists");
    }
    return dest;
  }

  @Instrumented("sos.provider.fileSystem.finishInjection.{type}")
  @Override
  protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onFinishInjection");

    // Source without content: nothing is copied, and a zero-count result for the source path is
    // returned.
    if (!hasContent(src)) {
      return new PathVisitResult(src.toPath(), 0, 0, 0);
    }

    java.nio.file.Path destPath = m_tracker.resolve(type, id);

    // Only upload if the src is different in physical location from where SOS would put it.
    if (!src.toPath().equals(destPath)) {
      // onUpload repeats the transaction check and copies the source into the resolved path.
      return onUpload(siteContext, type, id, src);
    } else {
      // no change to the physical location if the path is the same
      // but still scan the path to make sure everything is ok.
      return SosUtils.scanPath(src.toPath());
    }
  }

  @Instrumented("sos.provider.s3.lisFilesInFolder.{type}")
  @Override
  protected ListResult onListFilesInFolder(
      ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onListFilesInFolder");

    // Our result is not resumable, so return empty if we've already done an iteration.
    if (lastResult != null) {
      return new ListResult(null);
    }
    // The stream carries the ids together with an error count met while walking the folder.
    ListResultStream stream = m_tracker.list(type, id);
    List<String> items = getResultItems(stream);
    return new ListResult(items, stream.getErrors());
  }

  @Instrumented("sos.provider.fileSystem.list.{type}")
  @Override
  protected ListResultV2 onList(String type, ListResultV2 lastResult) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onList");

    // Our result is not resumable, so return empty if we've already done an iteration.
    if (lastResult != null) {
      return new ListResultV2(null);
    }

    // Lists every item of the type; the ids are turned into item identifiers afterwards.
    ListResultStream stream = m_tracker.list(type);
    List<String> items = getResultItems(stream);
    return new ListResultV2(SosUtils.convertIDsToItemIdentifier(items), stream.getErrors());
  }

  private List<String> getResultItems(ListResultStream stream) {
    // Stays null when the stream is empty or the wait is interrupted, so callers then build their
    // result with null items.
    List<String> items = null;
    if (!stream.isEmpty()) {
      // A new pool is created for each listing and shut down in finally, so no threads outlive the
      // call.
      ForkJoinPool forkJoinPool = new ForkJoinPool(m_numOfThreads);
      try {
        // Running the collect as a task of this pool makes a parallel stream split its work across
        // this pool's workers instead of the common pool.
        items = forkJoinPool.submit(() -> stream.getStream().collect(Collectors.toList())).get();
      } catch (ExecutionException e) {
        // A failure inside the collect arrives as ExecutionException and is rethrown unchecked.
        throw Throwables.propagate(e);
      } catch (InterruptedException e) {
        // Restore interrupted state...
        Thread.currentThread().interrupt();
      } finally {
        // shutdown lets the running collect finish; after up to 1000 seconds, or on interrupt,
        // shutdownNow is called to stop what remains.
        forkJoinPool.shutdown();
        try {
          if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
            getLogger().error("Timed out in filesystem.list, terminating......");
            forkJoinPool.shutdownNow();
          }
        } catch (InterruptedException e) {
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
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onGetVirtualFolderInjectionLocation");
    // A fresh 10-character alphanumeric child of the type's virtual folder root, so repeated calls
    // give distinct locations. Nothing is created on disk here.
    return m_tracker.resolveVirtualFolder(type, id)
        .resolve(RandomStringUtils.randomAlphanumeric(10))
        .toFile();
  }

  @Override
  @Instrumented("sos.provider.fileSystem.onBuildVirtualFolder.{type}")
  protected void onBuildVirtualFolder(final File location, final Map<java.nio.file.Path, File> fileList, final boolean useLinks) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onBuildVirtualFolder");
    try {
      // useLinks is passed through, so the choice between links and copies for the listed files is
      // made inside SosUtils.constructFolder.
      SosUtils.constructFolder(location, fileList, useLinks);
    } catch (final IOException ex) {
      // The IOException is wrapped with the target location added to the message.
      throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
    }
  }

  @Override
  @Instrumented("sos.provider.fileSystem.deleteVirtualFolder.{type}")
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onDeleteVirtualFolder");
    final java.nio.file.Path folderPath = m_tracker.resolveVirtualFolder(type, id);
    // Removes what lies under the type and id's virtual folder root, and the label identifies the
    // item in the result.
    return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(),
            "type: " + type + " id:" + id);
  }

  @Override
  @Instrumented("sos.provider.fileSystem.resolvefolderlocation.{type}")
  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onResolveFolderLocation");
    return onResolveFolderOrFileLocation(type, id, true);
  }

  @Override
  @Instrumented("sos.provider.fileSystem.resolvefilelocation.{type}")
  protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onResolveFileLocation");
    return onResolveFolderOrFileLocation(type, id, false);
  }

  /**
   * Null for an unknown item. A kind mismatch throws, e.g. asking for a folder when the item is a
   * plain file gives IllegalArgumentException.
   */
  private String onResolveFolderOrFileLocation(String type, String id, boolean expectingFolder) {
    final File result = m_tracker.get(type, id);
    if (result == null) {
      return null;
    }

    if (expectingFolder && !result.isDirectory()) {
      throw new IllegalArgumentException("the item is a file, should be a folder, type:" + type + " id:" + id);
    }

    if (!expectingFolder && result.isDirectory()) {
      throw new IllegalArgumentException("the item is a folder, should be a file, type:" + type + " id:" + id);
    }

    // The tracker's path string, as held by the File.
    return result.toString();
  }

  @Override
  protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("FileSystemProvider.onGenerateFileLocation");
    // Unlike onInject, this neither checks nor requires that the location is free; it only reports
    // where the item would be stored.
    return m_tracker.resolve(type, id).toString();
  }

}
