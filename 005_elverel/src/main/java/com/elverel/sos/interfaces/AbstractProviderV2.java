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
 * contains all logic for a sos provider to implement
 */
public abstract class AbstractProviderV2 {
  /**
   * The logger is named after the concrete subclass, not after this class.
   */
  private final Logger m_logger = LoggerFactory.getLogger(this.getClass());

  /**
   * indicate whether this provider is inited or not
   * each provider can only be inited once
   */
  private final AtomicBoolean m_inited = new AtomicBoolean(false);

  /**
   * The name of this provider
   * it is used to set the counter name
   * with format sos.provider.<name>
   */
  private final String m_name;

  /**
   * counter base name of this provider
   */
  private final String m_counterName;

  /**
   * a flag to indicate whether the provider should run sanity test on init
   */
  private boolean m_sanityTestOnInit;

  /**
   * a flag to indicate whether we should use (symbolic) links in
   * constructVirtualFolder. This can be configured via setUseLinkForVirtualFolder.
   * Note that the default is true
   */
  private boolean m_useLinkForVirtualFolder;

  /**
   * constructor of AbstractProviderV2
   *
   * @param name name of this provider
   */
  protected AbstractProviderV2(String name) {
    // The name must be non-empty because it forms the counter names and appears in every log
    // record.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");

    m_name = name;
    // For example, name "abc" gives "sos.provider.abc". The download, upload, downloadContent and
    // finishinjection counters append the operation and the type to this.
    m_counterName = "sos.provider." + m_name;
    m_sanityTestOnInit = false;
    // Links are the default; physical copies must be requested through setUseLinkForVirtualFolder.
    m_useLinkForVirtualFolder = true;
  }

  /**
   * downloads the item and recreates the folder hierarchy in the local destination
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param dest local directory of where to download files
   * @return true if the provider returned a result, false otherwise
   */
  @StructuredLogging("sos.provider.download")
  @SosApmEvent("sos.provider.download")
  public boolean download(ISosSiteContext siteContext, String type, String id, File dest) {
    Preconditions.checkArgument(dest != null, "dest is null");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    // The site check runs after the log data is added, so rejected calls still log name, type and
    // id. It runs before onDownload, so the provider is reached only after the check.
    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    PathVisitResult result = onDownload(siteContext, type, id, dest);
    // Counter names join provider, operation and type. Provider "abc" downloading type "workbook"
    // records under "sos.provider.abc.download.workbook".
    String counterPrefix = m_counterName + ".download." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData("numFiles", result.getNumFilesVisited(), "numDirs", result.getNumDirsVisited(),
          "totalSize", result.getSizeOfVisited());
    }

    // Any non-null result returns true, even one that isSuccessful rejects. Only a null result
    // from onDownload gives false, and step 6 of runSanityTest relies on that to detect a deleted
    // item.
    return result != null;
  }

  /**
   * method to be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param dest local directory of where to download files
   * @return the PathVisitResult from the implementation
   */
  protected abstract PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest);

  /**
   * uploads the content of the specified src to the provider
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param src local file location to upload from
   */
  @StructuredLogging("sos.provider.upload")
  @SosApmEvent("sos.provider.upload")
  public void upload(ISosSiteContext siteContext, String type, String id, File src) {
    Preconditions.checkArgument(src != null, "src is null");
    // src must exist, but an empty directory still passes and is uploaded, unlike in
    // finishInjection.
    Preconditions.checkArgument(src.exists(), "src does not exist");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    PathVisitResult result = onUpload(siteContext, type, id, src);
    String counterPrefix = m_counterName + ".upload." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData("numFiles", result.getNumFilesVisited(), "numDirs", result.getNumDirsVisited(),
          "totalSize", result.getSizeOfVisited());
    }
  }

  /**
   * method to be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param src local file location to upload from
   *
   * @return the PathVisitResult from the implementation
   */
  protected abstract PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src);

  /**
   * deletes item with type and id
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @return the size of the deleted item
   */
  @StructuredLogging("sos.provider.delete")
  @SosApmEvent("sos.provider.delete")
  public long delete(ISosSiteContext siteContext, String type, String id) {
    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    long size = onDelete(siteContext, type, id);
    StructuredLogger.addData("size", size);

    return size;
  }

  /**
   * method that should be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @return deleted item size
   */
  protected abstract long onDelete(ISosSiteContext siteContext, String type, String id);

  /**
   * deletes multiple items
   *
   * @param type item type
   * @param ids item ids and tenant specific information (site id, name)
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  @StructuredLogging("sos.provider.deletelist")
  @SosApmEvent("sos.provider.deletelist")
  public DeleteListResult deleteList(String type, List<SosItemIdentifier> ids) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(ids != null, "ids is null");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "listsize", ids.size());
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    // The default onDeleteList validates no site context here; each item is checked when
    // deleteItem calls delete.
    DeleteListResult result = onDeleteList(type, ids);
    if (result != null) {
      StructuredLogger.addData("numDeleted", result.getNumDeleted(), "sizeOfDeleted", result.getSizeOfDeleted(),
          "numErrors", result.getNumErrors());
    }

    return result;
  }

  /**
   * Delete a list of items with item id and site id
   *
   * @param type item type
   * @param ids item ids and tenant specific information (site id, name)
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids) {
    return deleteListHelper(this.getLogger(), type, ids, this::deleteItem);
  }

  /**
   * Deletes one item at a time and never stops early. Each failure is logged and counted, so
   * numDeleted + numErrors always equals ids.size(). A null size from delete fails on unboxing and
   * is counted as an error. Example: sizes 10 and 20 plus one failure give numDeleted 2,
   * sizeOfDeleted 30, numErrors 1.
   */
  protected DeleteListResult deleteListHelper(Logger logger, String type, List<SosItemIdentifier> ids, BiFunction<String, SosItemIdentifier, Long> delete) {
    long numDeleted = 0;
    long sizeOfDeleted = 0;
    long numErrors = 0;
    for (SosItemIdentifier id : ids) {
      try {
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
   * Delete a list of items with item type and id in parallel threads
   *
   * @param type item type
   * @param ids item ids and tenant specific information (site id, name)
   * @param threadPoolSize thread pool size for parallel deletion
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  @StructuredLogging("sos.provider.deleteListInParallel")
  @SosApmEvent("sos.provider.deleteListInParallel")
  public DeleteListResult deleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(ids != null, "ids is null");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "listsize", ids.size());
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    DeleteListResult result = onDeleteListInParallel(type, ids, threadPoolSize);
    if (result != null) {
      StructuredLogger.addData("numDeleted", result.getNumDeleted(), "sizeOfDeleted", result.getSizeOfDeleted(),
          "numErrors", result.getNumErrors());
    }

    return result;
  }

  /**
   * Delete a list of items with item id and site id
   *
   * @param type item type
   * @param ids item ids and tenant specific information (site id, name)
   * @param threadPoolSize thread pool size for parallel deletion
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  protected DeleteListResult onDeleteListInParallel(String type, List<SosItemIdentifier> ids, int threadPoolSize) {
    return deleteListInParallelHelper(this.getLogger(), type, threadPoolSize, ids, this::deleteItem);
  }

  /**
   * threadPoolSize must be at least 1, or newFixedThreadPool throws IllegalArgumentException
   * before any item is deleted. One task is submitted per id, so at most threadPoolSize deletions
   * run at once and the rest wait in the queue.
   */
  protected DeleteListResult deleteListInParallelHelper(Logger logger, String type, int threadPoolSize, List<SosItemIdentifier> ids, BiFunction<String, SosItemIdentifier, Long> delete) {
    long numDeleted = 0;
    long sizeOfDeleted = 0;
    long numErrors = 0;

    ExecutorService executorService = Executors.newFixedThreadPool(
        threadPoolSize, new ThreadFactoryBuilder().setNameFormat("sos-deleteList-threadPool-%d").setDaemon(true).build());
    try {
      // propagate the caller's MDC to the worker threads
      Map<String, String> parentMDC = MDC.getCopyOfContextMap();
      List<CompletableFuture<Long>> futures = new ArrayList<>();
      for (SosItemIdentifier id : ids) {
        futures.add(CompletableFuture.supplyAsync(() -> {
          if (parentMDC != null) {
            // Set on every task because one pool thread runs several tasks; each task starts from
            // the caller's context.
            MDC.setContextMap(parentMDC);
          }
          try {
            return delete.apply(type, id);
          } catch (Exception e) {
            logger.warn("failed to delete {}/{}", type, id, e);
            // Rethrown so the future completes exceptionally and the loop below counts it as an
            // error. The failure is logged only here, on the worker.
            throw e;
          }
        }, executorService));
      }

      // Futures are awaited in submission order. get blocks until that item finishes, so this loop
      // ends only after every task is done. Any exception from get, including an interrupt, counts
      // as one error, so numDeleted + numErrors equals ids.size().
      for (CompletableFuture<Long> result : futures) {
        try {
          sizeOfDeleted += result.get();
          ++numDeleted;
        } catch (Exception e) {
          ++numErrors;
        }
      }
    } finally {
      // shutdown neither waits nor cancels. On the normal path every task has already completed
      // through get above, so this only releases the idle threads.
      executorService.shutdown();
    }

    return new DeleteListResult(numDeleted, sizeOfDeleted, numErrors, m_name);
  }

  /**
   * lists objects with specified type
   * pass in null as second argument for first iteration, and lastResult from ListResultV2 for subsequent iterations
   * DO NOT MODIFY ITEMS INSIDE THE RESULT
   *
   * @param type item type
   * @param lastResult result from the last call to list method
   * @return tenant specific item list result and continuation token
   * null item list will be returned when last iteration is done
   */
  @StructuredLogging("sos.provider.list")
  @SosApmEvent("sos.provider.list")
  public ListResultV2 list(String type, ListResultV2 lastResult) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "firstIter", lastResult == null);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    // Paging: pass null for the first page and the previous result afterwards. The log records
    // whether this is the first page.
    return onList(type, lastResult);
  }

  /**
   * method to be implemented by extending classes
   *
   * @param type item type
   * @param lastResult result from the last call to list method
   * @return tenant specific item list result and continuation token
   * null item list will be returned when last iteration is done
   */
  protected abstract ListResultV2 onList(String type, ListResultV2 lastResult);

  /**
   * The same method as list(String type, ListResultV2 lastResult), except that it returns the ListResultStreamV2.
   * It is assumed that the stream outlasts the call to the method 'list'; it should only be collect'ed and returned to the caller
   * by the list stream evaluator.
   *
   * @param type item type
   * @return list stream with tenant specific items
   */
  @StructuredLogging("sos.provider.list")
  @SosApmEvent("sos.provider.list")
  public ListResultStreamV2 list(String type) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "returnStream", true);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    return onList(type);
  }

  /**
   * The same contract as in list
   *
   * @param type item type
   * @return list stream with tenant specific items
   */
  protected ListResultStreamV2 onList(String type) {
    // Stream listing is optional; providers that do not override this fail with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  /**
   * This special version of list is for the only purpose of sanity check. Some providers
   * may need site context to list items belong to the site
   *
   * @param type item type
   * @param lastResult result from the last call to list method
   * @param siteContext contains tenant specific information (site id, name)
   * @return tenant specific item list result and continuation token
   */
  @StructuredLogging("sos.provider.listForSanityTest")
  @SosApmEvent("sos.provider.listForSanityTest")
  protected ListResultV2 listForSanityTest(String type, ListResultV2 lastResult, ISosSiteContext siteContext) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "firstIter", lastResult == null);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    return onListForSanityTest(type, lastResult, siteContext);
  }

  /**
   * By default, call onList to list all items
   *
   * @param type item type
   * @param lastResult result from the last call to list method
   * @param siteContext contains tenant specific information (site id, name)
   * @return tenant specific item list result and continuation token
   */
  protected ListResultV2 onListForSanityTest(String type, ListResultV2 lastResult, ISosSiteContext siteContext) {
    // By default the sanity-test listing ignores the site context. Providers whose listing needs a
    // site must override this.
    return onList(type, lastResult);
  }

  /**
   * lists files in the specified virtual folder item
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @param lastResult result from the last call to this method on the specified folder
   * @return the list of files in the item
   */
  @StructuredLogging("sos.provider.listfilesinfolder")
  @SosApmEvent("sos.provider.listfilesinfolder")
  public ListResult listFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "firstIter", lastResult == null);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onListFilesInFolder(siteContext, type, id, lastResult);
  }

  /**
   * lists files in the specified virtual folder item
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @param lastResult result from the last call to this method on the specified folder
   * @return the list of files in the item
   */
  protected abstract ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult);

  /**
   * get a file from the item, if the item contains only one file
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return the file object contained by the item
   */
  @StructuredLogging("sos.provider.get")
  @SosApmEvent("sos.provider.get")
  public File get(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onGet(siteContext, type, id);
  }

  /**
   * get a file from the item, if the item contains only one file
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return the file object or null contained by the item
   * by default, null is returned
   */
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    return null;
  }

  /**
   * recreates the folder hierarchy with the list of files specified in filesToCopy to local directory
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param filesToCopy list of files to copy from the item
   * @param destination local directory of where to copy files to
   * @return list of locations of files that have been successfully copied
   * if nothing is copied, a null list will be returned
   */
  @StructuredLogging("sos.provider.getcontent")
  @SosApmEvent("sos.provider.getcontent")
  public List<String> getContent(ISosSiteContext siteContext, String type, String id, List<String> filesToCopy, File destination) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument(filesToCopy != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToCopy.isEmpty(), "filesToCopy is empty");
    Preconditions.checkArgument(destination != null, "destination is null");
    // The destination must already exist as a directory; nothing here creates it.
    Preconditions.checkArgument(destination.isDirectory(), "destination is not a directory");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id, "listsize", filesToCopy.size(),
        "dest", destination);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type, "tableau.sos.event.file_destination", destination);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    List<String> listOfFilesCopied = onGetContent(siteContext, type, id, filesToCopy, destination);
    // A null list is logged as zero copied files.
    StructuredLogger.addData("numCopiedFiles", listOfFilesCopied == null ? 0 : listOfFilesCopied.size());

    return listOfFilesCopied;
  }

  /**
   * By default, copy the requested files from the local directory returned by onGet to the destination
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param filesToCopy list of files to copy from the item
   * @param dest local directory of where to copy files to
   * @return list of locations of files that have been successfully copied
   * if nothing is copied, a null list will be returned
   */
  protected List<String> onGetContent(ISosSiteContext siteContext, String type, String id, List<String> filesToCopy, File dest) {
    File local = onGet(siteContext, type, id);
    // Gives null when onGet returns null or a plain file; only a directory is filtered and copied.
    if (local != null && local.isDirectory()) {
      PathVisitResult result = PathVisitResult.copyFilteredFilesFromDirectory(local.toPath(),
          dest.toPath(), pathname -> filesToCopy.contains(pathname.toString()));
      return result.getListOfFilesVisited();
    }
    return null;
  }

  /**
   * recreates the folder hierarchy with the list of files specified in filesToCopy to local directory
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param filesToDownload list of files to copy from the item
   * @param destination local directory of where to copy files to
   * @return list of locations of files that have been successfully copied
   * null is returned when the item is a single file
   */
  @StructuredLogging("sos.provider.downloadcontent")
  @SosApmEvent("sos.provider.downloadcontent")
  public List<String> downloadContent(ISosSiteContext siteContext, String type, String id, List<String> filesToDownload, File destination) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument(filesToDownload != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToDownload.isEmpty(), "filesToCopy is empty");
    Preconditions.checkArgument(destination != null, "destination is null");
    Preconditions.checkArgument(destination.isDirectory(), "destination is not a directory");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id, "listsize", filesToDownload.size(),
        "dest", destination);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type, "tableau.sos.event.file_destination", destination);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    PathVisitResult result = onDownloadContent(siteContext, type, id, filesToDownload, destination);
    String counterPrefix = m_counterName + ".downloadContent." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    if (PathVisitResult.isSuccessful(result)) {
      StructuredLogger.addData("numFiles", result.getNumFilesVisited(), "numDirs", result.getNumDirsVisited(),
          "totalSize", result.getSizeOfVisited());
    }

    // A null from onDownloadContent, which the default returns for a single-file item, comes back
    // as null rather than as an empty list.
    return result == null ? null : result.getListOfFilesVisited();
  }

  /**
   * By default, download the file tree of the item from storage first, then copy the files to the destination
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param filesToDownload list of files to copy from the item
   * @param destination local directory of where to copy files to
   * @return the result of copying the files, or null when the item is a single file
   */
  protected PathVisitResult onDownloadContent(ISosSiteContext siteContext, String type, String id, List<String> filesToDownload,
      File destination) {
    Path tempDir = null;
    PathVisitResult result = null;
    try {
      // createTempDirectory creates a new directory whose name starts with the provider name.
      // resolve(id) only builds the path of a child under it, and onDownload receives that path as
      // its destination.
      tempDir = Files.createTempDirectory(this.getName()).resolve(id);
      // try first see this item is a single file
      PathVisitResult retVal = onDownload(siteContext, type, id, tempDir.toFile());
      // A single-file item lands at tempDir as a plain file. Nothing is copied in that case, and
      // null tells the caller the file filter does not apply.
      if (PathVisitResult.isSuccessful(retVal) && retVal.getPath().toFile().isFile()) {
        // a null result means the item is a single file
        return null;
      }

      result = PathVisitResult.copyFilteredFilesFromDirectory(tempDir, destination.toPath(),
          pathname -> filesToDownload.contains(pathname.toString()));
    } catch (IOException e) {
      // Wrapped in an unchecked exception because the method declares no checked ones.
      throw Throwables.propagate(e);
    } finally {
      if (tempDir != null) {
        // Also runs when null is returned for a single file and when an exception is thrown, so
        // the downloaded copy is removed on every exit path. deleteQuietly swallows any failure to
        // delete.
        FileUtils.deleteQuietly(tempDir.toFile());
      }
    }

    return result;
  }

  /**
   * clone the content of an existing item
   * the new file hierarchy starts at a local file location
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param origId orig item id
   * @param filesToCopy list of files to copy from the item
   * @param newId new item id
   * @return the new file hierarchy location in local file system
   * if nothing is copied, a null location will be returned
   */
  @StructuredLogging("sos.provider.clonecontent")
  @SosApmEvent("sos.provider.clonecontent")
  public File cloneContent(ISosSiteContext siteContext, String type, String origId, List<String> filesToCopy, String newId) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(origId), "id is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(newId), "newId is null or empty");
    Preconditions.checkArgument(filesToCopy != null, "filesToCopy is null");
    Preconditions.checkArgument(!filesToCopy.isEmpty(), "filesToCopy is empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "origid", origId, "listsize", filesToCopy.size(),
        "newid", newId);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, origId);

    File result = onCloneContent(siteContext, type, origId, filesToCopy, newId);
    StructuredLogger.addData("location", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);

    return result;
  }

  /**
   * method to be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param origId orig item id
   * @param filesToCopy list of files to copy from the item
   * @param newId new item id
   * @return the new file hierarchy location in local file system
   * if nothing is copied, a null location will be returned
   */
  protected File onCloneContent(ISosSiteContext siteContext, String type, String origId, List<String> filesToCopy, String newId) {
    return null;
  }

  /**
   * inject the folder hierarchy specified by item type and item id to local file system
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param folder whether to inject the item as a folder.
   * if set to false, the caller must guarantee that the item only contains
   * one file and it is a zip file. The provider may unzip the files in the zip
   * file if it considers it appropriate
   * @return the location of the file hierarchy in local file system
   * if there're errors happen, a null location will be returned
   */
  @StructuredLogging("sos.provider.inject")
  @SosApmEvent("sos.provider.inject")
  public File inject(ISosSiteContext siteContext, String type, String id, boolean folder) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onInject(siteContext, type, id, folder);
  }

  /**
   * method to be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param folder whether to inject the item as a folder.
   * if set to false, the caller must guarantee that the item only contains
   * one file and it is a zip file. The provider may unzip the files in the zip
   * file if it considers it appropriate
   * @return the location of the file hierarchy in local file system
   * if there're errors happen, a null location will be returned
   */
  protected File onInject(ISosSiteContext siteContext, String type, String id, boolean folder) {
    return null;
  }

  /**
   * indicate that the injection/upload is done and thus any resources on that folder can be released
   * by default, the data is uploaded to the provider if it has content
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param src local file location to upload from
   * @return true if the item is non-empty, false otherwise
   */
  @StructuredLogging("sos.provider.finishinjection")
  @SosApmEvent("sos.provider.finishinjection")
  public boolean finishInjection(ISosSiteContext siteContext, String type, String id, File src) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument(src != null, "src is null");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id, "file", src);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type, "tableau.sos.event.file_location", src);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    PathVisitResult result = onFinishInjection(siteContext, type, id, src);
    String counterPrefix = m_counterName + ".finishinjection." + type;
    PathVisitResult.recordResult(result, counterPrefix);
    // True only for a successful result with content. A null result also ends below with
    // hasContent false.
    if (PathVisitResult.isSuccessful(result) && result.hasContent()) {
      StructuredLogger.addData("numFiles", result.getNumFilesVisited(), "numDirs", result.getNumDirsVisited(),
          "totalSize", result.getSizeOfVisited(), "hasContent", true);
      return true;
    }

    StructuredLogger.addData("hasContent", false);
    return false;
  }

  /**
   * method to be implemented by extending classes
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type item type
   * @param id item id
   * @param src local file location to upload from
   * @return the PathVisitResult from the implementation
   */
  protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
    // A missing src or an empty directory is not uploaded. It yields a zero-count result at src,
    // which finishInjection reports as having no content.
    return hasContent(src) ? onUpload(siteContext, type, id, src)
        : new PathVisitResult(src.toPath(), 0, 0, 0);
  }

  /**
   * remove items last modified too early in the specified list of item ids
   *
   * @param type item type
   * @param ids item ids
   * @param options archiver options
   * @return filtered list of item ids
   */
  @StructuredLogging("sos.provider.filterforarchive")
  @SosApmEvent("sos.provider.filterforarchive")
  public List<SosItemIdentifier> filterForArchive(String type, List<SosItemIdentifier> ids, ArchiverOptions options) {
    // This method does not call init, so onFilterForArchive must not depend on onInit having run.
    Preconditions.checkArgument(ids != null, "ids is null");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(options != null, "options is null");

    StructuredLogger.addData("name", this.m_name, "type", type, "options", options);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    // With the default onFilterForArchive, the caller gets back the very list instance it passed
    // in.
    return onFilterForArchive(type, ids, options);
  }

  /**
   * method to be implemented by extending classes
   *
   * @param type item type
   * @param ids item ids
   * @param options archiver options
   * @return filtered list of item ids
   */
  protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> ids, ArchiverOptions options) {
    // by default, do not filter out any items
    return ids;
  }

  /**
   * gets the item creation date timestamp
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return date the item was created
   */
  @StructuredLogging("sos.provider.getcreatedat")
  @SosApmEvent("sos.provider.getcreatedat")
  public Date getCreatedAt(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onGetCreatedAt(siteContext, type, id);
  }

  /**
   * method to be implemented by extending classes, by default, returns null
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return date the item was created (if available), null otherwise
   */
  protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
    return null;
  }

  /**
   * gets the size of the item
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return size of the item
   */
  @StructuredLogging("sos.provider.getSize")
  @SosApmEvent("sos.provider.getSize")
  public long getSize(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onGetSize(siteContext, type, id);
  }

  /**
   * method to be implemented by extending classes, by default, not implemented
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the id of the item
   * @return size of the item
   */
  protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * constructs virtual folder with specified path and top level file object map
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @param fileList the file list to build the virtual folder
   * @return a File object representing the location of the virtual folder
   * this file object is needed in order to delete the virtual folder
   */
  @StructuredLogging("sos.provider.constructVirtualFolder")
  @SosApmEvent("sos.provider.constructVirtualFolder")
  public File constructVirtualFolder(ISosSiteContext siteContext, String type, String id, Map<java.nio.file.Path, File> fileList) {
    // Uses the per-instance setting, which is true unless setUseLinkForVirtualFolder changed it.
    return this.constructVirtualFolder(siteContext, type, id, fileList, this.getUseLinkForVirtualFolder());
  }

  /**
   * constructs virtual folder with specified path and top level file object map
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @param fileList the file list to build the virtual folder
   * @param useLinks whether or not physical copies of files should be created in filesystem or a link constructed
   * @return a File object representing the location of the virtual folder
   * this file object is needed in order to delete the virtual folder
   */
  @StructuredLogging("sos.provider.constructVirtualFolder")
  @SosApmEvent("sos.provider.constructVirtualFolder")
  public File constructVirtualFolder(ISosSiteContext siteContext, String type, String id, Map<java.nio.file.Path, File> fileList, boolean useLinks) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument(fileList != null, "the file list is null");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    final File location = onGetVirtualFolderInjectionLocation(siteContext, type, id);
    StructuredLogger.addData("file", location);
    SosApmEventPayload.addData("tableau.sos.event.file_location", location);

    // The default onGetVirtualFolderInjectionLocation returns null. Unless a subclass overrides
    // it, this returns null without ever calling onBuildVirtualFolder.
    if (location == null) {
      return null;
    }

    onBuildVirtualFolder(location, fileList, useLinks);

    return location;
  }

  /**
   * method to be implemented by extending class to build the virtual folder
   *
   * @param location the location of the file hierarchy
   * @param fileList the virtual folder's file list
   * @param useLinks whether or not physical copies of files should be created in filesystem or a link constructed
   */
  protected void onBuildVirtualFolder(File location, Map<java.nio.file.Path, File> fileList, boolean useLinks) {
  }

  /**
   * get a file in file system to represent the location of the file hierarchy, providers should override
   * onBuildVirtualFolder accordingly
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the file object
   * if there are errors happen, a null file will be returned
   */
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
    return null;
  }

  /**
   * deletes virtual folder with specified location
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  @StructuredLogging("sos.provider.deleteVirtualFolder")
  @SosApmEvent("sos.provider.deleteVirtualFolder")
  public DeleteListResult deleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    this.init();

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onDeleteVirtualFolder(siteContext, type, id);
  }

  /**
   * by default, nothing is deleted; providers may override based on protocol
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return deleted item size and count, plus number of items that failed to be deleted
   */
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    // A zero-count result tagged with the provider name, so callers always get a non-null result
    // even when nothing is deleted.
    return new DeleteListResult(0, 0, 0, m_name);
  }

  /**
   * resolves the location of a folder
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  @StructuredLogging("sos.provider.resolveFolderLocation")
  @SosApmEvent("sos.provider.resolveFolderLocation")
  public String resolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    final String location = onResolveFolderLocation(siteContext, type, id);
    StructuredLogger.addData("file", location);
    SosApmEventPayload.addData("tableau.sos.event.file_location", location);

    return location;
  }

  /**
   * resolves the location to be a path to a local folder that can be used by external
   * programs outside the jvm; by default, not supported
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * resolves the location of a file
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  @StructuredLogging("sos.provider.resolveFileLocation")
  @SosApmEvent("sos.provider.resolveFileLocation")
  public String resolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    final String location = onResolveFileLocation(siteContext, type, id);
    StructuredLogger.addData("file", location);
    SosApmEventPayload.addData("tableau.sos.event.file_location", location);

    return location;
  }

  /**
   * resolves the location to be a path to a local file that can be used by external
   * programs outside the jvm; by default, not supported
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * generates the location for a file that can be used by external programs outside the jvm.
   * This method doesn't make any readonly guarantees on the file at the location; for that use resolveFileLocation
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  @StructuredLogging("sos.provider.generateFileLocation")
  @SosApmEvent("sos.provider.generateFileLocation")
  public String generateFileLocation(ISosSiteContext siteContext, String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    StructuredLogger.addData("name", this.m_name, "type", type, "id", id);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
        "tableau.sos.item_type", type);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    final String location = onGenerateFileLocation(siteContext, type, id);
    StructuredLogger.addData("file", location);
    SosApmEventPayload.addData("tableau.sos.event.file_location", location);

    return location;
  }

  /**
   * generates a path to a local file that can be used by external
   * programs outside the jvm; by default, not supported
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the item
   * @param id the item id
   * @return the path as a string that can be used by external programs outside the jvm
   * if there are errors happen, a null will be returned
   */
  protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
    throw new NotImplementedException("the feature is not supported for provider " + this.getName());
  }

  /**
   * runs a basic sanity test for this provider
   * sanity test mimics the sos workflow with a random string to make sure the provider is functioning correctly
   *
   * the basic assumption to make this test valid is that listing for sanity test should be consistent in terms of item number
   * and type of the listed result. If this does not hold or does not make sense for some providers, then method
   * onListForSanityTest should be overridden. Or disabling this test for that provider is another option
   */
  public void runSanityTest() {
    // The sanity test only runs before the first init. Every public method calls init, so once any
    // of them has been used, this returns without testing. setSanityTestOnInit must therefore be
    // called before the provider is first used.
    if (this.isInited()) {
      // directly return if init is already called
      return;
    }

    if (!m_sanityTestOnInit) {
      // directly return if its sanity check on init flag is false
      return;
    }

    this.getLogger().info("start runSanityTest for provider {}", this.getName());

    File srcFile = null;
    File destFile = null;
    final String failureMsgPrefix = "Failed sanity test for provider " + this.getName() + ": ";

    // The provider is marked inited before the test steps run. Any later call to runSanityTest
    // then returns at the isInited check, so the test runs at most once per provider, even when it
    // fails.
    this.init();

    try {
      String testId = UUID.randomUUID().toString();
      // A fresh UUID inside the type gives this test its own namespace. The listing in step 3
      // should then hold only the one uploaded item, and concurrent tests do not see each other's
      // items.
      String testType = "test" + testId;

      ISosSiteContext siteContext = SharedConstants.S_GLOBAL_SITECONTEXT;

      Path tmpDir = Files.createTempDirectory(this.getName() + "sanitytest" + testId);

      // 1. upload a src file
      String str = "this is sanity test file for provider " + this.getName();

      srcFile = tmpDir.resolve("src.tmp").toFile();
      // Written with the platform default charset. contentEquals below compares raw bytes, so the
      // check does not depend on which charset that is.
      Files.write(srcFile.toPath(), str.getBytes());

      destFile = tmpDir.resolve("dest.tmp").toFile();

      this.upload(siteContext, testType, testId, srcFile);

      // 2. download the uploaded file, and verify its content is correct
      this.download(siteContext, testType, testId, destFile);

      if (!FileUtils.contentEquals(destFile, srcFile)) {
        String destContent = String.join("|", Files.readAllLines(destFile.toPath()));
        // Only the first 50 characters of the downloaded content are logged; a 200-character file
        // logs characters 0 to 49. Lines are joined with "|" so multi-line content stays on one
        // log line.
        this.getLogger().error("{} Uploaded content is different from the downloaded content, dest content:{}",
            failureMsgPrefix, destContent.substring(0, Math.min(50, destContent.length())));
        throw new RuntimeException("Uploaded content has different content with the downloaded content");
      }

      // 3. list the uploaded file, and verify its identifier is correct
      ListResultV2 result = this.listForSanityTest(testType, null, siteContext);
      List<SosItemIdentifier> items = result.getItems();

      // The type is unique to this run, so any count other than one means the listing adds or
      // misses items for that type.
      if (items.size() != 1) {
        this.getLogger().error("{} The number of items in the test type {} should be one, actual: {}",
            failureMsgPrefix, testType, items.size());
        throw new RuntimeException("The number of items in the test type should be one, actual:" + items.size());
      }

      // Ids are compared ignoring case, so a provider that changes the case of an id still passes.
      if (items.get(0).getId().compareToIgnoreCase(testId) != 0) {
        this.getLogger().error("{} The item in the test type {} is not expected, expected:{}, actual:{}",
            failureMsgPrefix, testType, testId, items.get(0));
        throw new RuntimeException("The item in the test type is not expected");
      }

      // 4. delete the item
      this.delete(siteContext, testType, testId);

      // 5. list again to make sure that this item does not exist anymore
      result = this.list(testType, null);
      if (!result.getItems().isEmpty()) {
        this.getLogger().error("{} The item {} in the test type {} should be deleted", failureMsgPrefix, testId, testType);
        throw new RuntimeException("The item is not deleted from the provider");
      }

      // 6. download file again and see that it is not found
      File tempDestFile = tmpDir.resolve("dest.tmp").toFile();
      // The item counts as gone when download either returns false or throws. Any non-null result
      // from onDownload fails the test.
      boolean downloadResult = true;
      try {
        // Reuses the dest.tmp path from step 2. The finally block below removes that path
        // whichever download wrote it.
        downloadResult = this.download(siteContext, testType, testId, tempDestFile);
      } catch (Exception ex) {
        downloadResult = false;
      }

      if (downloadResult) {
        this.getLogger().error("{} The item {} in the test type {} should be deleted, but still downloadable", failureMsgPrefix, testId, testType);
        throw new RuntimeException("The item is not deleted from the provider");
      }

      this.getLogger().info("finished runSanityTest for provider {} successfully", this.getName());
    } catch (IOException ex) {
      this.getLogger().error("{} failed to create sanity test file", failureMsgPrefix, ex);
      throw new RuntimeException("failed to create sanity test file", ex);
    } finally {
      // cleanup temp src and dest file if they are created
      if (srcFile != null) {
        FileUtils.deleteQuietly(srcFile);
      }

      if (destFile != null) {
        FileUtils.deleteQuietly(destFile);
      }
    }
  }

  public void setSanityTestOnInit(boolean value) {
    m_sanityTestOnInit = value;
  }

  public boolean getUseLinkForVirtualFolder() {
    return this.m_useLinkForVirtualFolder;
  }

  public void setUseLinkForVirtualFolder(boolean value) {
    this.m_useLinkForVirtualFolder = value;
  }

  /**
   * will do some initialization for this provider
   * if this is not called explicitly, it will be called during
   * the first method access to this provider
   */
  protected synchronized void init() {
    // Double-checked under the monitor. The AtomicBoolean lets isInited read the state without
    // locking, and synchronized makes sure only one thread runs onInit at a time. The flag is set
    // only after onInit returns, so if onInit throws, the provider stays uninited and the next
    // public call runs onInit again.
    if (m_inited.get()) {
      return;
    }

    this.onInit();
    m_inited.set(true);
  }

  /**
   * can be implemented by extending classes if something needs
   * to be done as part of initialization
   */
  protected void onInit() {
  }

  /**
   * returns true if the target location contains files
   * that need to be uploaded, false otherwise
   *
   * @param target directory or file to check for files
   * @return true if there are files, false if target
   * is an empty directory
   */
  public boolean hasContent(File target) {
    Preconditions.checkArgument(target != null, "target is null");

    // A missing target has no content and an existing plain file always has. For a directory, any
    // entry counts, including an empty subdirectory. listFiles returns null on an I/O error, and
    // that is treated as empty.
    boolean hasContent = target.exists();
    if (hasContent && target.isDirectory()) {
      File[] contents = target.listFiles();
      hasContent = contents != null && contents.length > 0;
    }

    return hasContent;
  }

  /**
   * returns the provider name
   *
   * @return provider name
   */
  public String getName() {
    return m_name;
  }

  /**
   * returns the logger for this provider
   *
   * @return logger
   */
  protected Logger getLogger() {
    return m_logger;
  }

  /**
   * returns true if this provider has already inited
   *
   * @return true if this provider has already inited
   */
  protected boolean isInited() {
    // Reads the flag without the lock, so it can return false while another thread is still inside
    // onInit.
    return m_inited.get();
  }

  /**
   * return a string representation of the provider
   */
  @Override
  public String toString() {
    return "provider." + m_name;
  }

  /**
   * returns the working destination given the input parameters
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @param type the type of the content
   * @param id the actual name of the content
   * @param folder whether the content is a folder
   * @return new location for the content, or null if there is none
   */
  public File getWorkingDest(ISosSiteContext siteContext, String type, String id, boolean folder) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

    this.init();

    // Unlike the other entry points, this adds no structured log or APM data, only a debug line.
    this.getLogger().debug("getWorkingDest {}/{}", type, id);

    SiteIsolationHelper.validateSiteContext(siteContext, type, id);

    return onGetWorkingDest(siteContext, type, id, folder);
  }

  protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean folder) {
    return null;
  }

  public boolean isFileBased() {
    return false;
  }

  protected long deleteItem(String type, SosItemIdentifier itemId) {
    // Goes through the public delete, so each item gets its own init check, log data and
    // site-context validation. The site context is the one carried by that identifier.
    return delete(itemId.getSiteContext(), type, itemId.getId());
  }

  /**
   * delete all the storage entities belong to the site
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @return properties of deleted sites and items
   */
  @StructuredLogging("sos.provider.deleteSite")
  @SosApmEvent("sos.provider.deleteSite")
  public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
    Preconditions.checkArgument(siteContext != null, "site context is null");

    this.init();

    // siteContext is only checked for null here and is not passed to validateSiteContext;
    // onDeleteSite receives it as given.
    SosUtils.addDataInStructuredLogger(siteContext);
    SiteDeletionStorageResult result = onDeleteSite(siteContext);
    SosUtils.addDataInStructuredLogger(result);

    return result;
  }

  /**
   * delete all the storage entities belong to the site
   *
   * @param siteContext contains tenant specific information (site id, name)
   * @return SiteDeletionStorageResult
   */
  protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * deletes empty folders that are older than the specified cutoff time
   *
   * @param cutoffTime is the cutoff time to delete old content
   * @return DeleteEmptySitesResult
   */
  @StructuredLogging("sos.provider.deleteEmptyFolders")
  @SosApmEvent("sos.provider.deleteEmptyFolders")
  public DeleteEmptySitesResult deleteEmptyFolders(FileTime cutoffTime) {
    this.init();

    StructuredLogger.addData("name", this.m_name, "cutoffTime", cutoffTime);
    SosApmEventPayload.addData("tableau.sos.provider_name", m_name);

    return onDeleteEmptyFolders(cutoffTime);
  }

  /**
   * deletes empty folders that are older than the specified cutoff time
   *
   * @param cutoffTime is the cutoff time to delete old content
   * @return DeleteEmptySitesResult
   */
  protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
    throw new UnsupportedOperationException();
  }
}
