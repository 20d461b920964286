/*
 * Implements a storage provider on top of a local directory tree. onInit reads per-provider
 * settings from the application config, creates the root directory and builds an
 * InternalFileTrackerV2, and most of the item operations then delegate to that tracker for
 * resolving, storing, listing and deleting items under a site luid. Nearly every on* method first
 * asserts that no transaction is active. Listings and site-wide enumerations are collected through
 * a short-lived ForkJoinPool sized by the maxThreads setting. onInit must run before any other
 * call, because the tracker and the copy settings are only assigned there.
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
import com.elverel.sos.utils.TransactionUtils;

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
 * Convenience class to assist in creating a new file System Provider
 */
public abstract class AbstractFileSystemProviderV2 extends AbstractProviderV2 implements
    ISiteDeletion,
    ISupportsEmptyFoldersCleanup,
    ISupportsStreamForList {

  private static final Logger S_LOGGER = LoggerFactory
      .getLogger(AbstractFileSystemProviderV2.class);

  /**
   * Config key templates. onInit replaces "<PNAME>" with the provider's config name, so with a
   * nameInConfig of "disk" the directory key becomes "sos.provider.disk.dir".
   */
  private static String s_dirConfigTemplate = "sos.provider.<PNAME>.dir";
  private static String s_overrideReadOnlyTemplate = "sos.provider.<PNAME>.overrideReadonly";
  private static String s_deleteUpToRootTemplate = "sos.provider.<PNAME>.deleteUpToRoot";

  /**
   * Optional tuning keys. When a key is absent, onInit falls back to a default: maxThreads 1,
   * blockSizeForCopy 0, fsyncForCopy true, retriesForCopy 1 and cleanupEmptyFolders true.
   */
  private static String s_maxThreadsTemplate = "sos.provider.<PNAME>.maxThreads";
  private static String s_blockSizeForCopyTemplate = "sos.provider.<PNAME>.blockSizeForCopy";
  private static String s_fsyncForCopyTemplate = "sos.provider.<PNAME>.fsyncForCopy";
  private static String s_retriesForCopyTemplate = "sos.provider.<PNAME>.retriesForCopy";
  private static String s_cleanupEmptyFoldersTemplate = "sos.provider.<PNAME>.cleanupEmptyFolders";

  /**
   * Source of every setting read in onInit.
   */
  protected final IAppConfig m_app;

  /**
   * Stays null until onInit runs. Every per-item storage operation below goes through it.
   */
  protected InternalFileTrackerV2 m_tracker;

  /**
   * The size of the stream thread pool.
   */
  protected int m_numOfThreads;

  /**
   * Copy settings that onUpload passes unchanged to the tracker's put on each upload.
   */
  protected int m_blockSizeForCopy;
  protected boolean m_fsyncForCopy;
  protected int m_retriesForCopy;
  /**
   * When false, onDeleteEmptyFolders returns an all-zero result without touching the disk.
   */
  protected boolean m_cleanupEmptyFolders;

  /**
   * Substituted into the key templates in place of "<PNAME>", except for the cleanupEmptyFolders
   * key.
   */
  private String m_nameInConfig;

  /**
   * Creates an instance of AbstractFileSystemProviderV2
   *
   * @param name
   *          The name of this provider
   * @param nameInConfig
   *          The name of this provider in the configuration keys
   * @param app
   *          The application configuration
   */
  public AbstractFileSystemProviderV2(String name, String nameInConfig, IAppConfig app) {
    // The constructor only stores its arguments. No configuration is read until onInit.
    super(name);

    m_nameInConfig = nameInConfig;
    m_app = app;

  }

  /**
   * Reads the provider configuration and creates the file tracker.
   */
  protected void onInit() {
    String dirConfigKey = s_dirConfigTemplate.replace("<PNAME>", m_nameInConfig);
    String directoryName = m_app.getString(dirConfigKey);
    // The directory is the one mandatory setting. A missing or empty value makes checkArgument
    // throw IllegalArgumentException, so initialization stops before anything is created.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(directoryName), dirConfigKey
        + " is null or empty");
    S_LOGGER.info("configuration -k {} -v {}", dirConfigKey, directoryName);

    String maxThreadsKey = s_maxThreadsTemplate.replace("<PNAME>", m_nameInConfig);
    // This value becomes the parallelism of the ForkJoinPool that collectInParallel creates for
    // each listing.
    m_numOfThreads = m_app.getProperty(maxThreadsKey, Integer.class).orElse(1);
    S_LOGGER.info("configuration -k {} -v {}", maxThreadsKey, m_numOfThreads);

    String blockSizeForCopyKey = s_blockSizeForCopyTemplate.replace("<PNAME>", m_nameInConfig);
    m_blockSizeForCopy = m_app.getProperty(blockSizeForCopyKey, Integer.class).orElse(0);
    S_LOGGER.info("configuration -k {} -v {}", blockSizeForCopyKey, m_blockSizeForCopy);

    String fsyncForCopyKey = s_fsyncForCopyTemplate.replace("<PNAME>", m_nameInConfig);
    m_fsyncForCopy = m_app.getProperty(fsyncForCopyKey, Boolean.class).orElse(true);
    S_LOGGER.info("configuration -k {} -v {}", fsyncForCopyKey, m_fsyncForCopy);

    String retriesForCopyKey = s_retriesForCopyTemplate.replace("<PNAME>", m_nameInConfig);
    m_retriesForCopy = m_app.getProperty(retriesForCopyKey, Integer.class).orElse(1);
    S_LOGGER.info("configuration -k {} -v {}", retriesForCopyKey, m_retriesForCopy);

    // overrideReadonly and deleteUpToRoot are not kept in fields. They only reach the tracker
    // through its constructor below.
    String overrideReadOnlyKey = s_overrideReadOnlyTemplate.replace("<PNAME>", m_nameInConfig);
    boolean overrideReadonly = m_app.getProperty(overrideReadOnlyKey, Boolean.class).orElse(false);

    String deleteUpToRootKey = s_deleteUpToRootTemplate.replace("<PNAME>", m_nameInConfig);
    boolean deleteUpToRoot = m_app.getProperty(deleteUpToRootKey, Boolean.class).orElse(false);

    // Unlike the other templates, this key is filled with getName() rather than m_nameInConfig. It
    // is therefore looked up under the provider's name.
    String cleanupEmptyFolders = s_cleanupEmptyFoldersTemplate.replace("<PNAME>", getName());
    m_cleanupEmptyFolders = m_app.getProperty(cleanupEmptyFolders, Boolean.class).orElse(true);

    final Path dir = Paths.get(directoryName);
    try {
      // createDirectories succeeds when the directory already exists. An IOException is rethrown
      // wrapped in a RuntimeException, so onInit never throws a checked exception.
      Files.createDirectories(dir);
    } catch (IOException e) {
      Throwables.throwIfUnchecked(e);
      throw new RuntimeException(e);
    }

    // The tracker is built last, after the root directory exists. createPathResolver is called
    // only here, once per initialization.
    m_tracker = new InternalFileTrackerV2(
        getLogger(),
        dir,
        createPathResolver(),
        overrideReadonly,
        deleteUpToRoot);
  }

  /**
   * Creates IPathResolverV2 override if this needs to be changed
   *
   * @return new IPathResolverV2
   */
  protected IPathResolverV2 createPathResolver() {
    // Subclasses override this to change how items map to paths. It is called once, while the
    // tracker is built in onInit.
    return new DefaultPathResolverV2();
  }

  @Instrumented("sos.provider.fileSystem.download.{type}")
  protected PathVisitResult onDownload(
      ISosSiteContext siteContext,
      String type,
      String id,
      File dest) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDownload");

    // When the tracker has no such item, the download returns null instead of throwing, and dest
    // is left untouched.
    File data = onGet(siteContext, type, id);
    if (data == null) {
      return null;
    }

    Path destPath = dest.toPath();
    Path dataPath = data.toPath();

    try {
      // Creating the destination's parent first lets a copy target a new nested path. Any failure
      // from this step or from the copy is rethrown unchecked.
      Files.createDirectories(destPath.getParent());
      return SosUtils.copyPath(dataPath, destPath);
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  @Instrumented("sos.provider.fileSystem.upload.{type}")
  protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onUpload");
    // The copy settings read in onInit are applied on every upload. The returned PathVisitResult
    // comes from the tracker's put.
    return m_tracker
        .put(siteContext.getSiteLuid().get(), type, id, src, m_blockSizeForCopy, m_fsyncForCopy,
            m_retriesForCopy);
  }

  @Instrumented("sos.provider.fileSystem.delete.{type}")
  protected long onDelete(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDelete");
    // The single tracker result feeds three things: the counters under the per-type prefix, the
    // log line, and the returned byte count.
    PathVisitResult result = m_tracker.delete(siteContext.getSiteLuid().get(), type, id);
    String counterPrefix = "sos.provider.fileSystem.delete." + type;
    PathVisitResult.recordResult(result, counterPrefix);

    getLogger().info("{}/{} has filesDeleted: {}, dirsDeleted: {} , and sizeOfDeleted: {}",
        type,
        id,
        result.getNumFilesVisited(),
        result.getNumDirsVisited(),
        result.getSizeOfVisited());
    // The caller receives the size of what was removed, not the number of files.
    return result.getSizeOfVisited();
  }

  @Instrumented("sos.provider.fileSystem.deleteList.{type}")
  protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDeleteList");
    // Ensure identical items are grouped together
    List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
    // The inherited helper drives the loop. Each identifier is removed through deleteItem.
    return deleteListHelper(getLogger(), type, sorted, (itemType, identifier) -> deleteItem(
        itemType, identifier));
  }

  @Instrumented("sos.provider.fileSystem.deleteListInParallel.{type}")
  protected DeleteListResult onDeleteListInParallel(
      String type,
      List<SosItemIdentifier> ids,
      int threadPoolSize) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDeleteListInParallel");
    // Ensure identical items are grouped together
    List<SosItemIdentifier> sorted = m_tracker.sortItemsIdentifiers(type, ids);
    // The thread count here is the caller's threadPoolSize, independent of the maxThreads setting
    // held in m_numOfThreads.
    return deleteListInParallelHelper(getLogger(), type, threadPoolSize, sorted, (itemType,
        identifier) -> deleteItem(itemType, identifier));
  }

  @Instrumented("sos.provider.fileSystem.getCreatedAt.{type}")
  protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onGetCreatedAt");
    // A missing item yields null. Otherwise the date comes from SosUtils.newestLastModified on the
    // item's path.
    File file = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
    if (file == null) {
      return null;
    }

    return SosUtils.newestLastModified(file.toPath());
  }

  /**
   * If the size cannot be found - returns -1
   */
  @Instrumented("sos.provider.fileSystem.onGetSize.{type}")
  protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onGetSize");

    // Both outcomes the caller cannot act on, a missing item and an IOException from Files.size,
    // are reported as -1.
    File file = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
    if (file == null) {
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
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onGet");
    // Returns null when the tracker finds no item.
    return m_tracker.get(siteContext.getSiteLuid().get(), type, id);
  }

  @Override
  @Instrumented("sos.provider.fileSystem.getworkingdest")
  protected File onGetWorkingDest(ISosSiteContext siteContext,
      String type,
      String id,
      boolean isFolder) {
    // Unlike onInject, this path performs no active-transaction check before resolving.
    return resolveLocationForNewFileOrFolder(siteContext, type, id, isFolder);
  }

  @Instrumented("sos.provider.fileSystem.inject")
  protected File onInject(
      ISosSiteContext siteContext,
      String type,
      String id,
      boolean isFolder) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onInject");
    return resolveLocationForNewFileOrFolder(siteContext, type, id, isFolder);
  }

  /**
   * Helper method for both onGetWorkingDest and onInject which resolves the new location for the
   * item and fails if something already exists there.
   */
  private File resolveLocationForNewFileOrFolder(
      ISosSiteContext siteContext,
      String type,
      String id,
      boolean isFolder) {
    // The tracker's resolve is used here, not its get, so the path is computed even when nothing
    // is stored there yet.
    Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);
    File dest = destPath.toFile();
    // Anything already at the resolved path, file or folder, is rejected. This way an existing
    // item is never handed out as a fresh destination.
    if (dest.exists()) {
      throw new IllegalStateException(type + "/" + id + " already exists");
    }
    return dest;
  }

  /**
   * Completes an injection. Content that is not at its resolved location is uploaded there,
   * content already in place is scanned.
   *
   * @param siteContext
   *          the SiteContext for the current site
   * @param type
   *          the type of the injected object
   * @param id
   *          the id of the injected object
   * @param src
   *          the file containing the object's content
   */
  @Instrumented("sos.provider.fileSystem.finishInjection.{type}")
  protected PathVisitResult onFinishInjection(
      ISosSiteContext siteContext,
      String type,
      String id,
      File src) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onFinishInjection");
    // if file/folder is empty - return 0
    if (!hasContent(src)) {
      return new PathVisitResult(src.toPath(), 0, 0, 0);
    }

    Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);

    // Path.equals compares paths as written, without touching the file system. A relative src that
    // points at the same place as the resolved path therefore compares unequal and is uploaded as
    // a copy.
    if (!src.toPath().equals(destPath)) {
      return onUpload(siteContext, type, id, src);
    } else {
      // if file/folder is already in place - just scan recursively and return
      return SosUtils.scanPath(src.toPath());
    }
  }

  @Instrumented("sos.provider.fileSystem.lisFilesInFolder.{type}")
  protected ListResult onListFilesInFolder(
      ISosSiteContext siteContext,
      String type,
      String id,
      ListResult lastResult) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onListFilesInFolder");
    // Only one iteration for now
    if (lastResult != null) {
      return new ListResult(null);
    }

    ListResultStream stream = m_tracker.list(siteContext.getSiteLuid().get(), type, id);

    // Errors gathered by the tracker's stream travel with the collected items rather than being
    // thrown.
    return new ListResult(collectInParallel(stream.getStream()), stream.getErrors());
  }

  @Instrumented("sos.provider.fileSystem.list.{type}")
  protected ListResultV2 onList(String type, ListResultV2 lastResult) {
    // Only one iteration for now
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onList");
    if (lastResult != null) {
      // A non-null lastResult ends the iteration, as in onListFilesInFolder.
      return new ListResultV2(null);
    }

    ListResultStreamV2 stream = m_tracker.list(type);

    return new ListResultV2(collectInParallel(stream.getStream()), stream.getErrors());
  }

  @Instrumented("sos.provider.fileSystem.list.{type}")
  protected ListResultStreamV2 onList(String type) {
    // Returns the tracker's stream as is, without collecting it and without the active-transaction
    // check.
    return m_tracker.list(type);
  }

  /**
   * Collects a stream into a list in parallel. Returns null for a null stream or when interrupted.
   */
  private <T> List<T> collectInParallel(Stream<T> stream) {
    // items remains null when the stream is null or when the wait is interrupted, so callers can
    // receive null instead of a list.
    List<T> items = null;
    if (stream != null) {
      // A new pool is created per call and shut down in the finally block. Running the collect as
      // a task of this pool makes a parallel stream use its m_numOfThreads workers instead of the
      // common pool.
      final ForkJoinPool forkJoinPool = new ForkJoinPool(
          m_numOfThreads);
      try {
        items = forkJoinPool.submit(() -> stream.collect(Collectors.toList())).get();
      } catch (ExecutionException e) {
        Throwables.throwIfUnchecked(e);
        throw new RuntimeException(e);
      } catch (InterruptedException e) {
        // The interrupt flag is restored and null is returned.
        Thread.currentThread().interrupt();
      } finally {
        forkJoinPool.shutdown();
        try {
          // Waits up to 1000 seconds for the pool to drain. After that, or on interruption, the
          // remaining tasks are cancelled with shutdownNow.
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

  /**
   * Get a random location under the item's virtual folder to build the virtual folder inside.
   */
  @Instrumented("sos.provider.fileSystem.constructVirtualFolder.{type}")
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type,
      String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onGetVirtualFolderInjectionLocation");
    // A random 10-character alphanumeric child of the item's virtual folder gives each
    // construction its own directory. Several instances can then exist side by side under one
    // item.
    return m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id)
        .resolve(RandomStringUtils.randomAlphanumeric(10))
        .toFile();
  }

  /**
   * Build the virtual folder in the location passed.
   */
  @Instrumented("sos.provider.fileSystem.onBuildVirtualFolder.{type}")
  protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onBuildVirtualFolder");
    try {
      // useLinks is passed straight to SosUtils.constructFolder. An IOException is logged and
      // rethrown unchecked with the location in the message.
      SosUtils.constructFolder(location, fileList, useLinks);
    } catch (IOException ex) {
      S_LOGGER.error("failed on building virtual folder in location: " + location, ex);
      throw new RuntimeException("failed on building virtual folder in location: " + location, ex);
    }
  }

  /**
   * Deleting the virtual folder.
   */
  @Instrumented("sos.provider.fileSystem.deleteVirtualFolder.{type}")
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type,
      String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDeleteVirtualFolder");
    Path folderPath = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id);
    // Counting and deleting is left to SosUtils. The "type: ... id:..." string only labels this
    // folder in its output.
    return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(),
        "type: " + type + " id:" + id);
  }

  /**
   * Returns the path of the resolved folder, or null if it does not exist.
   */
  @Instrumented("sos.provider.fileSystem.resolvefolderlocation.{type}")
  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onResolveFolderLocation");

    // Returns null when the item is absent. It throws IllegalArgumentException when the item
    // exists but is a plain file.
    return onResolveFolderOrFileLocation(siteContext, type, id, true);
  }

  /**
   * Returns the path of the resolved file, or null if it does not exist.
   */
  @Instrumented("sos.provider.fileSystem.resolvefilelocation.{type}")
  protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onResolveFileLocation");

    // Returns null when the item is absent. It throws IllegalArgumentException when the item
    // exists but is a directory.
    return onResolveFolderOrFileLocation(siteContext, type, id, false);
  }

  protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onGenerateFileLocation");
    // Unlike the resolve methods, this returns the computed path whether or not anything exists
    // there.
    return m_tracker.resolve(siteContext.getSiteLuid().get(), type, id).toString();
  }

  @Instrumented("sos.provider.fileSystem.deleteSite")
  protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDeleteSite");

    long deletedSize = 0;
    int count = 0;
    int errors = 0;

    // The site is deleted in order: its items, a relist to confirm they are gone, the site root,
    // then the same three steps for its virtual folders.
    List<SiteDeletionStorageResult.TypeAndId> items = getAllItemsForSite(siteContext);

    List<SiteDeletionStorageResult.TypeAndId> notDeletedItems = new ArrayList<>();
    for (SiteDeletionStorageResult.TypeAndId item : items) {
      try {
        // Each item goes through the base-class delete entry point. A failing item is recorded and
        // counted, and the loop continues with the rest.
        deletedSize += delete(siteContext, item.getType(), item.getId());
        count++;
      } catch (Exception ex) {
        notDeletedItems.add(item);
        errors++;
        getLogger().warn("Failed to delete item " + item, ex);
      }
    }

    // check that all items are deleted
    if (errors == 0) {
      // check if some items failed to be deleted
      notDeletedItems = getAllItemsForSite(siteContext);

      // This check runs only after a loop without exceptions. A fresh listing replaces
      // notDeletedItems, so any leftover found there is reported and adds one error.
      if (!notDeletedItems.isEmpty()) {
        getLogger().warn("Failed to delete all items for the site");
        getLogger().warn("Not deleted items: " + notDeletedItems);
        errors++;
      }
    }

    // deleting site root
    if (errors == 0) {
      // Reached only when every deletion succeeded and the relist came back empty. Only then is
      // the whole site directory removed recursively.
      File siteFolder = m_tracker.resolve(siteContext.getSiteLuid().get()).toFile();
      try {
        FileUtils.deleteDirectory(siteFolder);
      } catch (Exception ex) {
        S_LOGGER.warn("failed to delete the site root, site luid:{}", siteContext.getSiteLuid()
            .get(), ex);
        errors++;
      }
    }

    // Virtual folders are processed even when item deletion failed, so their errors and counts are
    // tallied separately.
    int virtualFoldersErrors = 0;
    int virtualFoldersCount = 0;

    List<SiteDeletionStorageResult.TypeAndId> virtualFolders = getAllVirtualFoldersForSite(
        siteContext);

    List<SiteDeletionStorageResult.TypeAndId> notDeletedVirtualFolders = new ArrayList<>();
    for (SiteDeletionStorageResult.TypeAndId virtualFolder : virtualFolders) {
      try {
        DeleteListResult result =
            deleteVirtualFolder(siteContext, virtualFolder.getType(), virtualFolder.getId());
        // The size is added even when the result reports errors. Such a folder is then listed as
        // not deleted instead of being counted.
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

    // check that all virtual folders are deleted
    if (virtualFoldersErrors == 0) {
      // check if some items failed to be deleted
      notDeletedVirtualFolders = getAllVirtualFoldersForSite(siteContext);

      // Like the item check, this relists only after a loop without errors, and any leftover adds
      // one error.
      if (!notDeletedVirtualFolders.isEmpty()) {
        getLogger().warn("Failed to delete all virtual folders for the site");
        getLogger().warn("Not deleted virtual forders: " + notDeletedVirtualFolders);
        virtualFoldersErrors++;
      }
    }

    // delete site virtual folder root
    if (virtualFoldersErrors == 0) {
      // The site's virtual-folder root is removed only when no virtual-folder error occurred so
      // far.
      File siteVirtualFolder = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get())
          .toFile();
      try {
        FileUtils.deleteDirectory(siteVirtualFolder);
      } catch (Exception ex) {
        S_LOGGER.warn("failed to delete the site virtual folder root, site luid:{}", siteContext
            .getSiteLuid().get(), ex);
        virtualFoldersErrors++;
      }
    }

    // The totals are combined here. For example, with 3 items deleted, 2 virtual folders deleted
    // and 1 failed, the result has a count of 5 and 1 error, and the virtual-folder root is kept.
    return SiteDeletionStorageResult
        .builder()
        .withSize(deletedSize)
        .withCount(count + virtualFoldersCount)
        .withNotDeletedItems(notDeletedItems)
        .withNotDeletedVirtualFolders(notDeletedVirtualFolders)
        .withErrors(errors + virtualFoldersErrors)
        .build();
  }

  @Instrumented("sos.provider.fileSystem.deleteEmptyFolders")
  protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
    TransactionUtils.validateNoActiveTransaction("AbstractFileSystemProviderV2.onDeleteEmptyFolders");

    // When cleanup is disabled, no folder is examined and an all-zero result is returned.
    if (!m_cleanupEmptyFolders) {
      S_LOGGER.info("cleanup empty folders is disabled");
      return new DeleteEmptySitesResult(0, 0, 0);
    }

    return m_tracker.deleteEmptyFolders(cutoffTime);
  }

  /**
   * Returns all items for site
   *
   * @param siteContext
   *          site context
   * @return list of items
   */
  private List<SiteDeletionStorageResult.TypeAndId> getAllItemsForSite(ISosSiteContext siteContext) {
    // The tracker's per-site stream is collected through the parallel helper. This returns null if
    // the wait is interrupted.
    return collectInParallel(m_tracker.listFilesForSite(siteContext.getSiteLuid().get()));
  }

  /**
   * Returns all virtual folder items for site
   *
   * @param siteContext
   *          site context
   * @return list of virtual folder items
   */
  private List<SiteDeletionStorageResult.TypeAndId> getAllVirtualFoldersForSite(
      ISosSiteContext siteContext) {
    return collectInParallel(m_tracker.listVirtualFoldersForSite(siteContext.getSiteLuid().get()));
  }

  private String onResolveFolderOrFileLocation(
      ISosSiteContext siteContext,
      String type,
      String id,
      boolean expectingFolder) {
    // A missing item yields null. An item whose kind, file or directory, differs from
    // expectingFolder raises IllegalArgumentException.
    File result = m_tracker.get(siteContext.getSiteLuid().get(), type, id);
    if (result == null) {
      return null;
    }

    if (expectingFolder && !result.isDirectory()) {
      throw new IllegalArgumentException("the item is a file, should be a folder, type:" + type
          + " id:" + id);
    }

    if (!expectingFolder && result.isDirectory()) {
      throw new IllegalArgumentException("the item is a folder, should be a file, type:" + type
          + " id:" + id);
    }

    return result.toString();
  }

}
