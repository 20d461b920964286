package com.elverel.sos.interfaces;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.elverel.sos.ArchiverOptions;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.ListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * This is the base class for V2 provider.
 */
public abstract class AbstractProviderV2 {
  /**
   * Every public entry point follows the same order: check arguments, init(), tag the structured
   * log and APM payload, validate the site context, then call the matching on* hook. Hooks that
   * have a default body return null or an empty result, pass input through, or throw an
   * unsupported or not-implemented exception.
   */
  private final Logger m_logger;
  private final AtomicBoolean m_inited;
  private final String m_name;
  private final String m_counterName;
  private boolean m_sanityTestOnInit;
  private boolean m_useLinkForVirtualFolder;

  /**
   * ctor.
   * @param name name of the provider
   */
  protected AbstractProviderV2(String name) {
    // getClass() names the logger after the concrete subclass, not this base class.
    m_logger = LoggerFactory.getLogger(getClass());
    m_inited = new AtomicBoolean(false);
    // A name is mandatory because it forms the counter prefix, the toString value and the provider
    // field of delete results.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(name),
        "name is null or empty");
    m_name = name;
    m_counterName = "sos.provider." + m_name;
    // The sanity test is off by default. Virtual folders use links by default.
    m_sanityTestOnInit = false;
    m_useLinkForVirtualFolder = true;
  }

  /**
   * download a file from the provider to the local system.
   * @param siteContext site context identifier
   * @param type type of the item to be downloaded
   * @param id id of the item to be downloaded
   * @param dest the dest directory to download the item to
   * @return true if the file is downloaded successfully
   * @throws ProviderException if download of file failed
   */
  @StructuredLogging(value = "sos.provider.download")
  @SosApmEvent(value = "sos.provider.download")
  public boolean download(ISosSiteContext siteContext, String type, String id,
      File dest) {
    // Arguments are checked before init(). A bad call fails with IllegalArgumentException without
    // initializing the provider. dest itself is not required to exist.
    Preconditions.checkArgument(dest != null, "dest is null");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );
    // Tags are added before site validation, so they are already recorded if validateSiteContext
    // throws.
    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    PathVisitResult result = onDownload(siteContext, type, id, dest);
    // For example, provider "local" and type "extract" give the prefix
    // "sos.provider.local.download.extract". type is not checked here, so a null type puts the
    // text "null" into the counter name.
    String counterPrefix = m_counterName + ".download." + type;
    PathVisitResult.recordResult(result, counterPrefix);

    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData(
          "numFiles",
          result.getNumFilesVisited(),
          "numDirs",
          result.getNumDirsVisited(),
          "totalSize",
          result.getSizeOfVisited());
    }

    // This is true for any non-null result, even one that PathVisitResult.isSuccessful rejects.
    // Only a null result from onDownload yields false.
    return result != null;
  }

  /**
   * onDownload method that is derived by each provider.
   * This method should:
   * 1. check if the item exists in the provider
   * 2. if the item exists, download the item to the output file dest
   * @param siteContext site context identifier
   * @param type type of the item to be downloaded
   * @param id id of the item to be downloaded
   * @param dest the dest firectory to download the item to
   * @return the resul of visiting all the files in the provider
   * @throws ProviderException if download fails
   */
  protected abstract PathVisitResult onDownload(
      ISosSiteContext siteContext,
      String type,
      String id,
      File dest
  );

  /**
   * upload a file from the local system to the provider.
   * @param siteContext site context identifier
   * @param type type of the item to be uploaded
   * @param id id of the item to be uploaded
   * @param src the src directory containing the items to be uploaded
   * @throws ProviderException if upload fails
   */
  @StructuredLogging(value = "sos.provider.upload")
  @SosApmEvent(value = "sos.provider.upload")
  public void upload(ISosSiteContext siteContext, String type, String id,
      File src) {
    Preconditions.checkArgument(src != null, "src is null");
    // src may be a file or a directory; it only has to exist.
    Preconditions.checkArgument(src.exists(), "src does not exist");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    PathVisitResult result = onUpload(siteContext, type, id, src);
    String counterPrefix =  m_counterName + ".upload." + type;
    PathVisitResult.recordResult(result, counterPrefix);

    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData(
          "numFiles",
          result.getNumFilesVisited(),
          "numDirs",
          result.getNumDirsVisited(),
          "totalSize",
          result.getSizeOfVisited());
    }
  }

  /**
   * onUpload method that is derived by each provider.
   * This method should:
   * 1. if the item exists in the provider, overwrite it
   * 2. if the item does not exist, create a copy and save to the provider
   * @param siteContext site context identifier
   * @param type type of the item to be uploaded
   * @param id id of the item to be uploaded
   * @param src the src firectory containing the item to be uploaded
   * @return the resul of visiting all the files in the provider
   * @throws ProviderException if upload fails
   */
  protected abstract PathVisitResult onUpload(
      ISosSiteContext siteContext,
      String type,
      String id,
      File src
  );

  /**
   * delete a file from the provider.
   * @param siteContext site context identifier
   * @param type type of the item to be deleted
   * @param id id of the item to be deleted
   * @return the size of deleted item. 0 if the item does not exist
   * @throws ProviderException if deletion fails
   */
  @StructuredLogging(value = "sos.provider.delete")
  @SosApmEvent(value = "sos.provider.delete")
  public long delete(ISosSiteContext siteContext, String type, String id) {
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );
    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    long size = onDelete(siteContext, type, id);
    StructuredLogger.addData("size", size);
    return size;
  }

  /**
   * onDelete method that is derived by each provider.
   * This method should:
   * 1. if the item exists in the provider, delete it
   * 2. if the item does not exist, do nothing
   * @param siteContext site context identifier
   * @param type type of the item to be deleted
   * @param id id of the item to be uploaded
   * @return the size of deleted item. 0 if the item does not exist
   * @throws ProviderException if on deletion fails
   */
  protected abstract long onDelete(
      ISosSiteContext siteContext,
      String type,
      String id
  );

  /**
   * delete a list of items from the provider.
   * @param type type of the items to be deleted
   * @param ids ids of the items to be deleted
   * @return the result of the deletion
   * @throws ProviderException if deletion fails
   */
  @StructuredLogging(value = "sos.provider.deletelist")
  @SosApmEvent(value = "sos.provider.deletelist")
  public DeleteListResult deleteList(String type,
      final List<SosItemIdentifier> ids) {
    // An empty ids list is accepted and reaches the hook.
    Preconditions.checkArgument(
        !Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(
        ids != null,
        "ids is null");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "listsize", ids.size());
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    // A null result from an override is returned as is, and no counts are logged.
    DeleteListResult res = onDeleteList(type, ids);
    if (res != null) {
      StructuredLogger.addData(
          "numDeleted",
          res.getNumDeleted(),
          "sizeOfDeleted",
          res.getSizeOfDeleted(),
          "numErrors",
          res.getNumErrors());
    }
    return res;
  }

  /**
   * delete a list of items from the provider.
   * this method's default implementation deletes each item serailly, individual
   * SosItemIdentifier may not contain site context in this case.
   * Provider implement can override this method to do batch deletion.
   * @param type type of the items to be deleted
   * @param ids SosItemIdentifiers to indicate items to be deleted
   * @return the result of the deletion
   * @throws ProviderException if deletion fails
   */
  protected DeleteListResult onDeleteList(String type,
      final List<SosItemIdentifier> ids) {
    // Items are deleted one at a time through deleteItem, using each identifier's own site
    // context.
    return deleteListHelper(this.getLogger(), type, ids, this::deleteItem);
  }

  protected DeleteListResult deleteListHelper(
      Logger logger,
      String type,
      final List<SosItemIdentifier> ids,
      BiFunction<String, SosItemIdentifier, Long> delete) {
    long numDeleted = 0;
    long sizeOfDeleted = 0;
    long numErrors = 0;
    for (SosItemIdentifier id : ids) {
      try {
        // Unboxing a null Long returned by delete throws NullPointerException, which is caught and
        // counted like any other failure. One failure never stops the loop. For example, three ids
        // where delete returns 10, throws, then returns 20 give numDeleted 2, sizeOfDeleted 30,
        // numErrors 1. An empty list gives all zeros.
        sizeOfDeleted += delete.apply(type, id);
        ++numDeleted;
      } catch (Exception e) {
        logger.warn("failed to delete {}/{}", type, id, e);
        ++numErrors;
      }
    }
    return new DeleteListResult(numDeleted, sizeOfDeleted, numErrors, m_name);
  }

  /**
   * delete a list of items from the provider in parallel.
   * @param type type of the items to be deleted
   * @param ids SosItemIdentifiers to indicate items to be deleted
   * @param threadPoolSize number of items to be concurrently processed
   * @return the result of the deletion
   */
  @StructuredLogging(value = "sos.provider.deleteListInParallel")
  @SosApmEvent(value = "sos.provider.deleteListInParallel")
  public DeleteListResult deleteListInParallel(
      String type,
      List<SosItemIdentifier> ids,
      int threadPoolSize) {
    Preconditions.checkArgument(
        !Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(
        ids != null,
        "ids is null");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "listsize", ids.size());
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    // The pool size is passed through unchecked; the default helper rejects values below one.
    DeleteListResult res = onDeleteListInParallel(type, ids, threadPoolSize);
    if (res != null) {
      StructuredLogger.addData(
          "numDeleted",
          res.getNumDeleted(),
          "sizeOfDeleted",
          res.getSizeOfDeleted(),
          "numErrors",
          res.getNumErrors());
    }
    return res;
  }

  /**
   * delete a list of items from the provider.
   * this method's default implementation deletes the items in parallel on a fixed
   * thread pool, individual SosItemIdentifier may not contain site context in this case.
   * Provider implement can override this method to do batch deletion.
   * @param type type of the items to be deleted
   * @param ids SosItemIdentifiers to indicate items to be deleted
   * @param threadPoolSize thread pool size to use dor the threads calling delete
   * @return the result of the deletion
   * @throws ProviderException if deletion fails
   */
protected DeleteListResult onDeleteListInParallel(String type,
    List<SosItemIdentifier> ids,
    int threadPoolSize) {
    return deleteListInParallelHelper(
      this.getLogger(),
      type,
      threadPoolSize,
      ids,
      this::deleteItem
    );
  }

 /**
  * deleteListInParallelHelper method to call delete for each item in parallel
  *
  * @param logger logger to use for logging for individual helpers
  * @param type the type to delete
  * @param threadPoolSize size of the ThreadPool to use
  * @param ids a list of items to delete
  * @param delete the function to call to delete for each item
  * @return the result of deleting items
  */
 protected DeleteListResult deleteListInParallelHelper(
      Logger logger,
      String type,
      int threadPoolSize,
      List<SosItemIdentifier> ids,
      BiFunction<String, SosItemIdentifier, Long> delete) {
    long numDeleted = 0;
    long sizeOfDeleted = 0;
    long numErrors = 0;
    // A new pool is created for each call and shut down in the finally block. newFixedThreadPool
    // throws IllegalArgumentException when threadPoolSize is zero or negative. Daemon threads keep
    // a stuck delete from holding up JVM exit. shutdown() neither waits for nor interrupts running
    // tasks.
    ExecutorService executorService = Executors.newFixedThreadPool(
      threadPoolSize,
      new ThreadFactoryBuilder()
        .setNameFormat("sos-deleteList-threadPool-%d")
        .setDaemon(true).build()
    );
    try {
      // Pool threads do not inherit the caller's MDC. It is copied once on the calling thread and
      // installed in each task, so per-item log lines keep the caller's context. A null map means
      // the caller had no MDC, and nothing is installed. The map is not cleared on the pool thread
      // afterwards.
      Map<String, String> parentMDC = MDC.getCopyOfContextMap();
      List<CompletableFuture<Long>> futures = new ArrayList<>();
      for (SosItemIdentifier id : ids) {
        futures.add(
          CompletableFuture.supplyAsync(() -> {
             if (parentMDC != null) {
               MDC.setContextMap(parentMDC);
             }
             try {
              // BiFunction.apply can only throw unchecked exceptions, so rethrowing after the
              // warning fails the future. The failure then surfaces as an ExecutionException from
              // get() below.
              return delete.apply(type, id);
            } catch (Exception e) {
              logger.warn("failed to delete {}/{}", type, id, e);
              throw e;
            }
          },
            executorService));
      }
      // Results are gathered on the calling thread in submission order, so the plain long counters
      // need no synchronization. Any exception from get(), including interruption of the caller,
      // counts as one error and the loop moves on. A null Long from the delete function fails
      // unboxing and also counts as an error. For example, with three ids where delete returns 5,
      // throws, then returns 7, the result is numDeleted 2, sizeOfDeleted 12, numErrors 1.
      for (CompletableFuture<Long> result: futures) {
        try {
          sizeOfDeleted += result.get();
          ++numDeleted;
        } catch (Exception e) {
          ++numErrors;
        }
      }
    } finally {
      executorService.shutdown();
    }
    return new DeleteListResult(numDeleted, sizeOfDeleted, numErrors, m_name);
  }

  /**
   * list items of a type in the provider.
   * @param type the type of the items to be queried
   * @param lastResult the last result get from the previous query; null
   *                   if the first time querying
   * @return the result of the query
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.list")
  @SosApmEvent(value = "sos.provider.list")
  public ListResultV2 list(String type, ListResultV2 lastResult) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type,
        "firstIter", lastResult == null);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    // A null lastResult asks for the first page. Later pages pass back the previous result.
    return onList(type, lastResult);
  }

  protected abstract ListResultV2 onList(String type, ListResultV2 lastResult);

  /**
   * This method allows filtering the path of blob based on "guidPrefix".
   * @param type Site Object type
   * @param lastResult ListResult from the previous pages
   * @param guidPrefix mandatory and unique prefix generated by the md5 of Guid
   * @return the result of the query
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.list")
  @SosApmEvent(value = "sos.provider.list")
  public ListResultV2 list(String type, ListResultV2 lastResult, String guidPrefix) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type,
        "firstIter", lastResult == null, "guidPrefix", guidPrefix);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );
    // The default hook ignores guidPrefix and returns the same unfiltered listing as onList(type,
    // lastResult).
    return onList(type, lastResult, guidPrefix);
  }

  /**
   * onList implementation that is derived by each provider.
   * This is the entry point to provide the implementation of
   * list with guidPrefix.
   * @param type Site Object type
   * @param lastResult the last result get from the previous query; null if first time.
   * @param guidPrefix mandatory and unique prefix generated by the md5 of Guid
   * @return the result of the query
   */
  protected ListResultV2 onList(String type, ListResultV2 lastResult, String guidPrefix) {
    // default to pass to onList(type, lastResult)
    return onList(type, lastResult);
  }

  /**
   * list items of a type in the provider as a stream.
   * A provider should implement this method if it holds large amounts of
   * metadata for the type {1}.
   * @param type the type of the items to be queried
   * @return stream of results
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.list")
  @SosApmEvent(value = "sos.provider.list")
  public ListResultStreamV2 list(String type) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type,
        "returnStream", true);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    return onList(type);
  }

  protected ListResultStreamV2 onList(String type) {
    // Streaming listing is opt-in. Callers get UnsupportedOperationException unless the provider
    // overrides this.
    throw new UnsupportedOperationException();
  }

  /**
   * list for sanity test.
   * @param type the type of the items to be queried
   * @param lastResult the last result get from the previous query; null
   *                   if the first time querying
   * @param siteContext the target site context
   * @return the result of the query
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.listForSanityTest")
  @SosApmEvent(value = "sos.provider.listForSanityTest")
  protected ListResultV2 listForSanityTest(String type, ListResultV2 lastResult,
      ISosSiteContext siteContext) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type,
        "firstIter", lastResult == null);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    return onListForSanityTest(type, lastResult, siteContext);
  }

  /**
   * onListForSanityTest method that is derived by each provider.
   * This method should:
   * 1. list the items of a type under the site context
   * 2. if the site context is null, then provide the default implementation
   * @param type the type of the items to be queried
   * @param lastResult the last result get from the previous query; null if first time
   * @param siteContext the target site context
   * @return the result of the query
   * @throws ProviderException
   */
  protected ListResultV2 onListForSanityTest(String type, ListResultV2 lastResult,
      ISosSiteContext siteContext) {
    // The default ignores siteContext and lists exactly like the regular list.
    return onList(type, lastResult);
  }

  /**
   * list files of an item in the provider.
   * @param siteContext site context identifier
   * @param type the type of the items to be queried
   * @param id the id of the item to be queried
   * @param lastResult the last result get from the previous query; null
   *                   if the first time querying
   * @return the result of the query
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.listfilesinfolder")
  @SosApmEvent(value = "sos.provider.listfilesinfolder")
  public ListResult listFilesInFolder(ISosSiteContext siteContext, String type,
      String id, ListResult lastResult) {
    // This entry point checks no arguments. type and id go straight to site validation and the
    // hook.
    init();
    StructuredLogger.addData("name", m_name, "type", type,
        "firstIter", lastResult == null);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onListFilesInFolder(siteContext, type, id, lastResult);
  }

  protected abstract ListResult onListFilesInFolder(ISosSiteContext siteContext, String type,
      String id, ListResult lastResult);

  /**
   * get files of an item in the provider. If the item is a folder, then the path to the folder
   * is returned. If the item is an individual file, then the path to the file is returned.
   * @param siteContext site context identifier
   * @param type the type of the items
   * @param id the id of the item
   * @return the path to the file or folder
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.get")
  @SosApmEvent(value = "sos.provider.get")
  public File get(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onGet(siteContext, type, id);
  }

  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    // A null here makes get() return null and makes the default getContent return null.
    return null;
  }

  /**
   * get files of an item in the provider. If the item is a folder, then the path to the folder
   * is returned. If the item is an individual file, then the path to the file is returned.
   * @param siteContext site context identifier
   * @param type the type of the items
   * @param id the id of the item to get the content from
   * @param filesToCopy the files to retrieve from the item (relative path to item folder)
   * @param destination the destination folder in which to copy the files to
   * @return names of the files that were copied; null if empty
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.getcontent")
  @SosApmEvent(value = "sos.provider.getcontent")
  public List<String> getContent(ISosSiteContext siteContext, String type, String id,
      List<String> filesToCopy, File destination) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    Preconditions.checkArgument(filesToCopy != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToCopy.isEmpty(), "filesToCopy is empty");
    Preconditions.checkArgument(destination != null, "destination is null");
    Preconditions.checkArgument(destination.isDirectory(),
        "destination is not a directory");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id,
        "listsize", filesToCopy.size(), "dest", destination);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type,
      "tableau.sos.event.file_destination",
      destination
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    List<String> listOfFilesCopied = onGetContent(siteContext, type, id, filesToCopy, destination);
    // A null result from the provider is logged as zero files copied.
    StructuredLogger.addData("numCopiedFiles", listOfFilesCopied == null ? 0 : listOfFilesCopied.size());
    return listOfFilesCopied;
  }

  protected List<String> onGetContent(ISosSiteContext siteContext, String type, String id,
      List<String> filesToCopy, File dest) {
    // The default onGet returns null, so unless onGet is overridden, this default returns null. It
    // also returns null when onGet gives a plain file.
    File local = onGet(siteContext, type, id);
    if ((local != null) && (local.isDirectory())) {
      PathVisitResult result = PathVisitResult.copyFilteredFilesFromDirectory(local.toPath(),
          dest.toPath(),
          pathname -> {
            // List.contains uses equals, so an entry must match the string form of the filter's
            // path exactly, including case and separators.
            return filesToCopy.contains(pathname.toString());
          });
      return result.getListOfFilesVisited();
    }
    return null;
  }

  /**
   * Copies from an item in the provider to the destination directory.
   * @param siteContext site context identifier
   * @param type the type of the items
   * @param id the id of the item to get the content from
   * @param filesToDownload the files to retrieve from the item (relative path to item folder)
   * @param destination the destination folder in which to copy the files to
   * @return the files that were copied to the destination; null if nothing was copied
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.downloadcontent")
  @SosApmEvent(value = "sos.provider.downloadcontent")
  public List<String> downloadContent(ISosSiteContext siteContext,
      String type,
      String id,
      List<String> filesToDownload,
      File destination) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    Preconditions.checkArgument(filesToDownload != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToDownload.isEmpty(), "filesToCopy is empty");
    Preconditions.checkArgument(destination != null, "destination is null");
    Preconditions.checkArgument(destination.isDirectory(),
        "destination is not a directory");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id,
        "listsize", filesToDownload.size(), "dest", destination);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type,
      "tableau.sos.event.file_destination",
      destination
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    // NOTE: the provider is free to override downloadContent and get only the
    // files of interest.  By default, this function simply downloads the
    // entire object then copies all files of interest to the destination
    // directory.
    PathVisitResult result =
        onDownloadContent(siteContext, type, id, filesToDownload, destination);
    String counterPrefix =  m_counterName + ".downloadContent." + type;
    PathVisitResult.recordResult(result, counterPrefix);

    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData(
          "numFiles",
          result.getNumFilesVisited(),
          "numDirs",
          result.getNumDirsVisited(),
          "totalSize",
          result.getSizeOfVisited());
    }


    // A null result from the provider maps to null, not to an empty list.
    return result == null ? null : result.getListOfFilesVisited();
  }

  /**
   * onDownloadContent method that is derived by each provider.
   * This method should:
   * 1. download the item to destination
   * Note: the provider is free to override downloadContent and get only the
   * files of interest.  By default, this function simply downloads the
   * entire object then copies all files of interest to the destination
   * directory.
   *
   * @param siteContext site context identifier
   * @param type type of the item
   * @param id id of the item
   * @param filesToDownload files to download
   * @param destination the dest firectory to download the item to
   * @return the resul of visiting all the files in the provider
   * @throws ProviderException if download fails
   */
  protected PathVisitResult onDownloadContent(
      ISosSiteContext siteContext,
      String type,
      String id,
      List<String> filesToDownload,
      File destination) {

    Path tempDir = null;
    PathVisitResult result = null;

    try {
      // The provider name prefixes a new temp directory. id is only resolved under it, not
      // created, so onDownload receives a path that does not exist yet.
      tempDir = Files.createTempDirectory(this.getName()).resolve(id);
      PathVisitResult retVal = onDownload(siteContext, type, id, tempDir.toFile());
      // A single-file item cannot be filtered by relative path, so nothing is copied and null is
      // returned. The downloaded file is still removed in the finally block. An unsuccessful
      // download falls through, and the filter runs over whatever exists at tempDir.
      if (PathVisitResult.isSuccessful(retVal) && retVal.getPath().toFile().isFile()) {
        return null;
      }

      result = PathVisitResult.copyFilteredFilesFromDirectory(tempDir,
          destination.toPath(),
          pathname -> filesToDownload.contains(pathname.toString()));
    } catch (IOException e1) {
      // Throwables.propagate wraps the checked IOException in a RuntimeException, so callers only
      // see unchecked failures.
      throw Throwables.propagate(e1);
    } finally {
      if (tempDir != null) {
        FileUtils.deleteQuietly(tempDir.toFile());
      }
    }

    return result;
  }

  /**
   * Returns a copy of the object pointed to by origId copied to newId.
   * Will retrieve from the item any files needed for the clone.
   * @param siteContext site context identifier where the cloned object will live
   * @param type the type of the items to be cloned
   * @param origId the id of the item to be cloned
   * @param filesToCopy the files to copy from the original item
   * @param newId the id of the cloned object
   * @return the files of the clone
   * @throws ProviderException if cloning fails
   */
  @StructuredLogging(value = "sos.provider.clonecontent")
  @SosApmEvent(value = "sos.provider.clonecontent")
  public File cloneContent(ISosSiteContext siteContext, String type, String origId,
      List<String> filesToCopy, String newId) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(origId),
        "id is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(newId),
        "newId is null or empty");
    Preconditions.checkArgument(filesToCopy != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToCopy.isEmpty(), "filesToCopy is empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "origid", origId,
        "listsize", filesToCopy.size(), "newid", newId);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    // Site validation uses origId only. newId is not checked against the site context.
    SiteIsolationHelper.validateSiteContext(siteContext, type, origId);
    File result = onCloneContent(siteContext, type, origId, filesToCopy, newId);
    StructuredLogger.addData("location", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  protected File onCloneContent(ISosSiteContext siteContext, String type, String origId,
      List<String> filesToCopy, String newId) {
    // By default there is no clone, so cloneContent logs and returns null.
    return null;
  }

  /**
   * Obtain a location within the storage provider to drop a file.
   * @param siteContext the site context
   * @param type the type of the object
   * @param id the id of the object
   * @param folder true if the dropped item will potentially have multiple files within it
   * @return the path of the location within the storage provider
   * @throws ProviderException if object injection fails
   */
  @StructuredLogging(value = "sos.provider.inject")
  @SosApmEvent(value = "sos.provider.inject")
  public File inject(ISosSiteContext siteContext, String type, String id,
      boolean folder) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onInject(siteContext, type, id, folder);
  }

  protected File onInject(ISosSiteContext siteContext, String type, String id, boolean folder) {
    return null;
  }

  /**
   * Marks the completion of the inject.
   * @param siteContext the site context
   * @param type the type of the object
   * @param id the id of the object
   * @param src the source directory of the dropped item
   * @return true if there is any content written to the provider
   * @throws ProviderException if the injection fails.
   */
  @StructuredLogging(value = "sos.provider.finishinjection")
  @SosApmEvent(value = "sos.provider.finishinjection")
  public boolean finishInjection(ISosSiteContext siteContext, String type,
    String id, File src) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    Preconditions.checkArgument(src != null, "src is null");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id, "file", src);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type,
      "tableau.sos.event.file_location",
      src
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    PathVisitResult result = onFinishInjection(siteContext, type, id, src);
    String counterPrefix =  m_counterName + ".finishinjection." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    // Returns false when onFinishInjection returns null, an unsuccessful result, or a result
    // without content. Counters for the result are recorded before this check either way.
    if (!(PathVisitResult.isSuccessful(result) && result.hasContent())) {
      StructuredLogger.addData("hasContent", false);
      return false;
    }
    // Convert the PathVisitResult to SOS logging fields
    StructuredLogger.addData(
      "numFiles",
      result.getNumFilesVisited(),
      "numDirs",
      result.getNumDirsVisited(),
      "totalSize",
      result.getSizeOfVisited(),
      "hasContent",
      true
    );
    return true;
  }

  /**
   * onFinishInjection method that is derived by each provider.
   * This method should:
   * 1. finish the injection.
   *
   * @param siteContext site context identifier
   * @param type type of the item
   * @param id id of the item
   * @param src source directory to be injected
   * @return the result of visiting all the files in the provider
   * @throws ProviderException if injection fails.
   */
  protected PathVisitResult onFinishInjection(
      ISosSiteContext siteContext,
      String type,
      String id,
      File src
  ) {
    // A missing or empty source skips onUpload entirely and reports an all-zero result for src.
    if (!hasContent(src)) {
      return new PathVisitResult(src.toPath(), 0, 0, 0);
    }

    // call upload
    return onUpload(siteContext, type, id, src);
  }

  /**
   * Some static item archivers may have the ability to operate on ids and bypass the standard
   * mechanism of getting contents from the provider. Allow a chance to filter the list for
   * those ids whose contents will be copied from the provider.
   * @param type the type of the items
   * @param ids the ids of the virtual folder items
   * @param options the options being used for archiving
   * @return the filtered list of ids (as a wrapper); should at least contain ids passed in.
   */
  @StructuredLogging(value = "sos.provider.filterforarchive")
  @SosApmEvent(value = "sos.provider.filterforarchive")
  public List<SosItemIdentifier> filterForArchive(String type, List<SosItemIdentifier> ids,
      ArchiverOptions options) {
    Preconditions.checkArgument(ids != null,
           "ids is null");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(options != null,
        "options is null");
    // Unlike the other entry points, this never calls init(). Overrides of onFilterForArchive must
    // not rely on onInit having run.
    StructuredLogger.addData("name", m_name, "type", type, "options", options);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    return onFilterForArchive(type, ids, options);
  }

  protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> ids,
      ArchiverOptions options) {
    // The default returns the same list instance, unfiltered.
    return ids;
  }

  /**
   * Get the time when the item was created in the storage provider.
   * @param siteContext site context identifier
   * @param type the type of the item
   * @param id the id of the item
   * @return the date when the item was created, if known
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.getcreatedat")
  @SosApmEvent(value = "sos.provider.getcreatedat")
  public Date getCreatedAt(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onGetCreatedAt(siteContext, type, id);
  }

  protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
    return null;
  }

  /**
   * returns the size of a file in the provider.
   * @param siteContext site context identifier
   * @param type the type of the file
   * @param id id of the file to be queried
   * @return the size of the file in bytes
   */
  @StructuredLogging(value = "sos.provider.getSize")
  @SosApmEvent(value = "sos.provider.getSize")
  public long getSize(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onGetSize(siteContext, type, id);
  }

  protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
    // NotImplementedException is unchecked, so callers are not forced to handle a provider without
    // size support.
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * Constructs a type folder comprised of individual ids contained underneath.
   * The ids and their respective location will be used to populate
   * the type folder.
   * @param siteContext site context identifier
   * @param type the type of the virtual folder items
   * @param id the id of the type folder object being created
   * @param fileList the list of ids along with their respective locations.
   * @return the location of the folder object
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.constructVirtualFolder")
  @SosApmEvent(value = "sos.provider.constructVirtualFolder")
  public File constructVirtualFolder(ISosSiteContext siteContext,
                                     String type,
                                     String id,
                                     Map<Path, File> fileList) {
    // Uses the provider-wide setting, which is true unless setUseLinkForVirtualFolder changed it.
    return constructVirtualFolder(siteContext, type, id, fileList, getUseLinkForVirtualFolder());
  }

  /**
   * Constructs a type folder comprised of individual ids contained underneath.
   * The ids and their respective location will be used to populate
   * the type folder.
   * @param siteContext site context identifier
   * @param type the type of the virtual folder items
   * @param id the id of the type folder object being created
   * @param fileList the list of ids along with their respective locations.
   * @param useLinks create soft link for each item
   * @return the location of the folder object
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.constructVirtualFolder")
  @SosApmEvent(value = "sos.provider.constructVirtualFolder")
  public File constructVirtualFolder(ISosSiteContext siteContext,
                                     String type,
                                     String id,
                                     Map<Path, File> fileList,
                                     boolean useLinks) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    Preconditions.checkArgument(fileList != null,
        "the file list is null");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    File location = onGetVirtualFolderInjectionLocation(siteContext, type, id);
    StructuredLogger.addData("file", location);
    SosApmEventPayload.addData("tableau.sos.event.file_location", location);
    // The default location hook returns null. Without an override, this returns null and
    // onBuildVirtualFolder is never called.
    if (location == null) {
      return null;
    }

    onBuildVirtualFolder(location, fileList, useLinks);
    return location;
  }

  protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
    return;
  }

  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext,
                                                     String type,
                                                     String id) {
    return null;
  }

  /**
   * Deletes an object representing a virtual folder (by IDs). This should remove the representation
   * of the folder but not the content.
   * @param siteContext site context identifier
   * @param type the type of the virtual folder items
   * @param id the id of the type folder being deleted
   * @return the DeleteListResult containing what was deleted.
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.deleteVirtualFolder")
  @SosApmEvent(value = "sos.provider.deleteVirtualFolder")
  public DeleteListResult deleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    // Here init() runs after the logging tags, unlike in most entry points. The argument checks
    // still run before it.
    init();
    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    return onDeleteVirtualFolder(siteContext, type, id);
  }

  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext,
                                                     String type,
                                                     String id) {
    // By default nothing is deleted and no errors are reported.
    return new DeleteListResult(0, 0, 0, m_name);
  }

  /**
   * Get a path to the folder under the provider that represents the item pointed to by type/id.
   * Return null (or throw unimplemented exception) if not connected to the file system. The caller
   * should check the contents of the folder if it exists. If it does not exist, the caller can
   * call the provider.get() method.
   * @param siteContext site context identifier
   * @param type the type of the item
   * @param id the id of the item
   * @return the path to the folder otherwise null if this does not or cannot exist.
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.resolveFolderLocation")
  @SosApmEvent(value = "sos.provider.resolveFolderLocation")
  public String resolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    String result = onResolveFolderLocation(siteContext, type, id);
    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    // Callers must be ready for this exception as well as for a null return.
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * Get a path to the contents under the provider that represents the item pointed to by type/id.
   * Return null (or throw unimplemented exception) if not connected to the file system. The caller
   * should check the contents of the file. If it does not exist, the caller can call the
   * provider.get() method.
   * @param siteContext site context identifier
   * @param type the type of the item
   * @param id the id of the item
   * @return the path to the contents otherwise null if this does not or cannot exist.
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.resolveFileLocation")
  @SosApmEvent(value = "sos.provider.resolveFileLocation")
  public String resolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    String result = onResolveFileLocation(siteContext, type, id);
    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * Get a path underneath the provider that can be used to write a file.
   * Return null (or throw unimplemented exception) if not connected to the file system.
   * The provider will use the path when writing a new file.
   * @param siteContext site context identifier
   * @param type the type of the item
   * @param id the id of the item
   * @return the path where the object should be written that is potentially
   *         owned by the provider.
   * @throws ProviderException
   */
  @StructuredLogging(value = "sos.provider.generateFileLocation")
  @SosApmEvent(value = "sos.provider.generateFileLocation")
  public String generateFileLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    StructuredLogger.addData("name", m_name, "type", type, "id", id);
    SosApmEventPayload.addData(
      "tableau.sos.provider_name",
      m_name,
      "tableau.sos.item_type",
      type
    );

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    String result = onGenerateFileLocation(siteContext, type, id);
    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * Sanity test for provider.
   */
  public void runSanityTest() {
    // The sanity test only runs before the first successful init(). Any earlier call to an entry
    // point such as upload or list initializes the provider, and this method then returns without
    // testing.
    if (isInited()) {
      return;
    }

    //The sanity test can be turned off
    if (!m_sanityTestOnInit) {
      return;
    }

    getLogger().info("start runSanityTest for provider {}", getName());

    String failureMsgPrefix = "Failed sanity test for provider " + getName() + ": ";
    // init() runs here before the round trip, so the upload, download, list and delete calls below
    // find the provider already initialized.
    init();
    File srcFile = null;
    File destFile = null;
    try {
      String testId = UUID.randomUUID().toString();
      // A fresh "test" plus UUID type keeps the listing below limited to the one item uploaded
      // here. That is why exactly one item is expected.
      String testType = "test" + testId;
      ISosSiteContext siteContext = SharedConstants.S_GLOBAL_SITECONTEXT;
      Path tmpDir = Files.createTempDirectory(this.getName() + "sanitytest" + testId);
      String content = "this is sanity test file for provider " + this.getName();
      srcFile = tmpDir.resolve("src.tmp").toFile();
      Files.write(srcFile.toPath(), content.getBytes());
      destFile = tmpDir.resolve("dest.tmp").toFile();
      // The test relies on upload and download throwing on failure. A silent failure only shows up
      // as a content mismatch or a wrong listing.
      upload(siteContext, testType, testId, srcFile);
      download(siteContext, testType, testId, destFile);
      if (!FileUtils.contentEquals(destFile, srcFile)) {
        // Only the first 50 characters of the downloaded content go into the log, with lines
        // joined by "|".
        String destContent = String.join("|", Files.readAllLines(destFile.toPath()));
        getLogger().error(
                "{} Uploaded content is different from the downloaded content, dest content:{}",
                failureMsgPrefix,
                destContent.substring(0, Math.min(50, destContent.length())));
        throw new RuntimeException("Uploaded content has different content with the downloaded content");
      }

      ListResultV2 result = listForSanityTest(testType, null, siteContext);
      List<SosItemIdentifier> items = result.getItems();
      if (items.size() != 1) {
        getLogger().error("{} The number of items in the test type {} should be one, actual: {}",
          failureMsgPrefix,
          testType,
          items.size());
        throw new RuntimeException("The number of items in the test type should be one, actual:" + items.size());
      }

      // Ids are compared ignoring case, so a provider that changes the case of ids still passes.
      if (items.get(0).getId().compareToIgnoreCase(testId) != 0) {
        getLogger().error("{} The item in the test type {} is not expected, expected:{}, actual:{}",
          failureMsgPrefix,
          testType,
          testId,
          items.get(0));
        throw new RuntimeException("The item in the test type is not expected");
      }

      delete(siteContext, testType, testId);

      result = listForSanityTest(testType, null, siteContext);
      if (!result.getItems().isEmpty()) {
        getLogger().error("{} The item {} in the test type {} should be deleted",
          failureMsgPrefix,
          testId,
          testType);
        throw new RuntimeException("The item is not deleted from the provider");
      }

      // This is the same path as destFile, so the earlier download is overwritten and the finally
      // block still removes it. The check passes only if download throws or onDownload returns
      // null for a deleted item, because download returns true for any non-null result.
      File tempDestFile = tmpDir.resolve("dest.tmp").toFile();
      boolean downloadResult = true;
      try {
        downloadResult = download(siteContext, testType, testId, tempDestFile);
      } catch (Exception ex) {
        downloadResult = false;
      }

      if (downloadResult) {
        getLogger().error("{} The item {} in the test type {} should be deleted, but still downloadable",
          failureMsgPrefix,
          testId,
          testType);
        throw new RuntimeException("The item is not deleted from the provider");
      }

      getLogger().info("finished runSanityTest for provider {} successfully", getName());
    } catch (IOException ex) {
      getLogger().error("{} failed to create sanity test file", failureMsgPrefix, ex);
      throw new RuntimeException("failed to create sanity test file", ex);
    } finally {
      if (srcFile != null) {
        FileUtils.deleteQuietly(srcFile);
      }

      if (destFile != null) {
        FileUtils.deleteQuietly(destFile);
      }
    }
  }

  /**
   * setSanityTestOnInit method allows provider to turn on/off sanity test on init.
   * @param value true if running sanity test when init, false otherwise
   */
  @SuppressFBWarnings(value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE", justification = "m_sanityTestOnInit is set once during provider registration (RegistryHelper.register, a synchronized method) before the provider serves requests; it is not mutated concurrently with reads. Pre-existing pattern inherited from the source repo.")
  public void setSanityTestOnInit(boolean value) {
    m_sanityTestOnInit = value;
  }

  public boolean getUseLinkForVirtualFolder() {
    return m_useLinkForVirtualFolder;
  }

  /**
   * setUseLinkForVirtualFolder method allows provider to turn on/off create softlink for
   * each item in virutal folder.
   * @param value true if using soft-link for each item in virutal folder, false otherwise
   */
  @SuppressFBWarnings(value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE", justification = "m_useLinkForVirtualFolder is set once during provider registration (RegistryHelper.register, a synchronized method) before the provider serves requests; it is not mutated concurrently with reads. Pre-existing pattern inherited from the source repo.")
  public void setUseLinkForVirtualFolder(boolean value) {
    m_useLinkForVirtualFolder = value;
  }

  /**
   * Being synchronized means onInit runs at most once even when entry points race. m_inited is set
   * only after onInit returns, so if onInit throws, the provider stays uninitialized and the next
   * entry point call retries onInit. Every call takes the lock, even after initialization.
   */
  protected synchronized void init() {
    if (m_inited.get()) {
      return;
    }

    onInit();
    m_inited.set(true);
  }

  protected void onInit() {
  }

  /**
   * Is there anything to inject?  if we have a folder with contents, or if we
   * have a file, then we have something to inject.
   * @param target the file/directory to check for items
   * @return true if there's something to inject
   */
  public boolean hasContent(File target) {
    Preconditions.checkArgument(target != null, "target is null");
    // A missing target has no content. Any existing regular file counts as content, even a
    // zero-byte one. A directory counts only if it has at least one entry. listFiles returns null
    // on an I/O error, and that is treated as empty.
    boolean hasContent = target.exists();
    if (hasContent && target.isDirectory()) {
      File[] contents = target.listFiles();
      hasContent = contents != null && contents.length > 0;
    }
    return hasContent;
  }

  /**
   * get the name of the provider.
   * @return the name of the provider
   */
  public String getName() {
    return m_name;
  }

  protected Logger getLogger() {
    return m_logger;
  }

  protected boolean isInited() {
    return m_inited.get();
  }

  @Override
  public String toString() {
    // The string is "provider." followed by the name, for example "provider.local".
    return "provider." + m_name;
  }

  /**
   * If the object is stored on a file system (could be local or NFS),
   * this method will return the path of the location of the item. If it isn't, the
   * default is to return null. The caller should check the return value to ensure
   * that it is valid.
   * @param siteContext site context identifier
   * @param type the type of the object
   * @param id the id of the object
   * @param folder true if the item is a folder
   * @return the location underneath the provider of the object if the object is file system
   *          based; otherwise null
   * @throws ProviderException
   */
  public File getWorkingDest(ISosSiteContext siteContext, String type, String id,
      boolean folder) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");
    init();
    this.getLogger().debug("getWorkingDest {}/{}", type, id);
    SiteIsolationHelper.validateSiteContext(siteContext, type, id);
    // This entry point has no structured logging or APM annotation; it only writes a debug line.
    return onGetWorkingDest(siteContext, type, id, folder);
  }

  protected File onGetWorkingDest(ISosSiteContext siteContext, String type,
      String id, boolean folder) {
    return null;
  }

  public boolean isFileBased() {
    // By default the provider is not file based.
    return false;
  }

  /**
   * helper API for onDeleteList().
   * It basically traslates (type, itemId) to (type, siteContext, id) and
   * then calls delete().
   * @param type the type of the item
   * @param itemId identifier of the item
   * @return the size of the deleted item
   * @throws ProviderException
   */
  protected long deleteItem(String type,
      SosItemIdentifier itemId) {
    // Each item goes through the public delete(). The init check, logging, APM tagging and site
    // validation therefore run once per item, against that item's own site context.
    return delete(itemId.getSiteContext(), type, itemId.getId());
  }

  /**
   * delete storage that contains a com site.
   * default impl throws UnsupportedOperationException.
   *
   * @param siteContext siteContext of the site
   * @return the deletion result
   */
  @StructuredLogging(value = "sos.provider.deleteSite")
  @SosApmEvent(value = "sos.provider.deleteSite")
  public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
    Preconditions.checkArgument(siteContext != null,
        "site context is null");
    init();
    // The site context is logged before the hook runs, so it is recorded even when the hook
    // throws.
    SosUtils.addDataInStructuredLogger(siteContext);
    SiteDeletionStorageResult result = onDeleteSite(siteContext);
    SosUtils.addDataInStructuredLogger(result);
    return result;
  }

  protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * delete empty sites folder.
   * @param cutoffTime time befoer which we delete site folder
   * @return deletion result
   */
  @StructuredLogging(value = "sos.provider.deleteEmptyFolders")
  @SosApmEvent(value = "sos.provider.deleteEmptyFolders")
  public DeleteEmptySitesResult deleteEmptyFolders(FileTime cutoffTime) {
    init();
    // cutoffTime is not checked and may be null when it reaches the hook.
    StructuredLogger.addData("name", m_name, "cutoffTime", cutoffTime);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name);

    DeleteEmptySitesResult res = onDeleteEmptyFolders(cutoffTime);
    // The result is returned without logging any counts.
    return res;
  }

  protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
    throw new UnsupportedOperationException();
  }
}
