/*
 * Stores and retrieves items of one type using a local cache (AbstractCacheV2) and an ordered list
 * of providers, where the provider at index 0 acts as the primary. Reads check the cache first,
 * then each provider's local copy, then download into a location the cache prepares; the cache's
 * in-progress markers, plus retry and wait limits that init() reads lazily, keep concurrent
 * readers, downloaders and deleters of the same id apart. Writes take a fresh id from the type and
 * upload to the primary. When the type configuration enables writing to secondaries, they upload
 * to all providers in parallel on the executor instead, and then may place a copy in the cache.
 * Most operations have one overload that derives the site context and one that takes it
 * explicitly. Virtual folders are records in the virtual folder manager that map relative paths to
 * the ids of items stored as ordinary files. A GetResponse in the TEMP location must be passed to
 * cleanup() once its content has been used.
 */
package com.elverel.sos;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Strings.isNullOrEmpty;
import static com.google.common.base.Throwables.propagate;
import static com.elverel.sos.SosUtils.addDataInStructuredLogger;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumentation;
import com.elverel.instrumentation.Instrumented;
import com.elverel.siteisolation.ISiteContextProviderService;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.sos.interfaces.type.ISupportsListIter;
import com.elverel.sos.interfaces.type.ISupportsListPaged;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Responsible for retrieving and adding SOS items to the storage.
 */
public final class Access implements IAccess {
  /**
   * Settings are looked up as CONFIG_PREFIX + type name + "." + key first, then as CONFIG_PREFIX +
   * key; for type "foo" the retry lookup tries "sos.access.foo.retryAttempts" and then
   * "sos.access.retryAttempts".
   */
  private final static String CONFIG_PREFIX = "sos.access.";
  private final static String PROGRESS_RETRY_TIMEOUT_KEY = "progressRetryTimeout";
  private final static String RETRY_ATTEMPTS_KEY = "retryAttempts";
  /**
   * Applies only when neither the type-specific nor the general retry-attempts property is set;
   * init() still checks that the result is positive.
   */
  private final static int DEFAULT_RETRY_ATTEMPTS = 10;
  /**
   * Used as the context whenever site isolation is off. The deprecated siteId-based virtual folder
   * methods also pass it to providers and the cache in place of a real context.
   */
  private final static ISosSiteContext DUMMY_SITECONTEXT = SiteIsolationHelper.getDummySiteContext();
  /**
   * Passed as the site LUID by the deprecated updateVirtualFolder, which only receives a numeric
   * site id.
   */
  private final static String NULL_SITE_LUID = null;

  /**
   * Tells who owns a GetResponse's file: CACHE is owned by the cache and LOCAL is a provider's
   * persistent copy, so both are left alone. TEMP is a download the cache did not keep, and
   * cleanup() deletes only this location.
   */
  private enum Location {
    LOCAL,
    CACHE,
    TEMP,
  }

  /**
   * @param app app configuration
   * @param type SOS type for which this access is created.
   * @param cache cache managed by the SOS type to hold local representations of remote items.
   * @param providers a list of the providers managed by the SOS type.
   * @param virtualFolderManager manager of the virtual folder metadata
   * @param typeConfiguration optional configuration with type
   * @param siteContextProviderService site context provider service
   * @param executorService the executor service to use.
   */
  public Access(final IAppConfig app, final Type type, final AbstractCacheV2 cache,
          final List<AbstractProviderV2> providers, final IVirtualFolderManager virtualFolderManager,
          final TypeConfiguration typeConfiguration, final ISiteContextProviderService siteContextProviderService,
          final ExecutorService executorService) {
    // All collaborators except the type configuration and the site context provider service are
    // mandatory. An empty provider list is rejected because many methods address
    // m_providers.get(0) directly.
    checkArgument(app != null, "app is null");
    checkArgument(type != null, "type is null");
    checkArgument(cache != null, "cache is null");
    checkArgument(providers != null, "providers is null");
    checkArgument(!providers.isEmpty(), "providers is empty");
    checkArgument(virtualFolderManager != null, "virtualFolderManager is null");
    checkArgument(executorService != null, "executorService is null");

    m_app = app;
    m_type = type;
    m_cache = cache;
    m_providers = providers;
    m_virtualFolderManager = virtualFolderManager;
    m_typeConfiguration = typeConfiguration;
    // Without a type configuration, site isolation is off and isWriteToSecondaries() returns
    // false, so writes go only to the primary provider.
    if (m_typeConfiguration == null) {
      m_siteIsolationEnabled = false;
    } else {
      m_siteIsolationEnabled = m_typeConfiguration.getSiteIsolationEnabled();
    }

    // With isolation on, a site context provider is required because getSiteContext() reaches
    // fetchSiteContext() for non-global types, and the type must implement at least one of the
    // three listing interfaces.
    if (m_siteIsolationEnabled) {
      checkArgument(siteContextProviderService != null,
                    "siteContextProviderService is null though siteIsolationEnabled flag is set.");
      checkArgument(type instanceof ISupportsListPaged || type instanceof ISupportsListAll
                    || type instanceof ISupportsListIter,
                    "type must implement ISupportsListPaged or ISupportsListAll or ISupportsListIter");
    } else {
      // With isolation off, the cache name and every provider name are checked against SosUtils'
      // V2 name sets, and construction fails on any match.
      checkArgument(!SosUtils.S_V2_CACHES.contains(cache.getName()),
                    "access does not support cache v2:" + cache.getName());
      checkArgument(!providers.stream().filter(x -> SosUtils.S_V2_PROVIDERS.contains(x.getName())).findAny()
                              .isPresent(), "access does not support provider v2");
    }

    // May be null when site isolation is off, because only the isolation branch above checks it.
    m_siteContextProviderService = siteContextProviderService;
    m_executorService = executorService;
    // The logger is named per type, e.g. "com.elverel.sos.Access.foo" for type "foo".
    m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
  }

  /**
   * Initializes the 'access' instance. This method is invoked any time this component is accessed; only the first
   * call has an effect.
   */
  protected synchronized void init() {
    // if this access has already been initialized then there is nothing more
    // to do
    if (m_inited.get()) {
      // init() is synchronized, so concurrent first callers run one after another and only one of
      // them reads configuration and runs the sanity tests. m_inited is set only at the end, so if
      // a checkArgument below throws, the next call repeats the whole setup.
      return;
    }

    // pull the "progress retry timeout" setting from the app configuration,
    // either from the sos types specific setting or the general sos setting.
    // if the timeout exceeds this duration throw an exception
    final String typePrefix = CONFIG_PREFIX + m_type.getName() + ".";
    // A positive type-specific value wins even when a general value is also set. If both are
    // absent the field stays null, and waitForProgress() then uses the cache's untimed wait
    // instead of a millisecond timeout.
    m_progressRetryTimeout = m_app.getProperty(typePrefix + PROGRESS_RETRY_TIMEOUT_KEY, Long.class).orElse(null);
    if (m_progressRetryTimeout != null) {
      // A zero or negative configured timeout raises IllegalArgumentException, which leaves the
      // access uninitialized for the next caller.
      checkArgument(m_progressRetryTimeout > 0, typePrefix + PROGRESS_RETRY_TIMEOUT_KEY + " <= 0");
    } else {
      m_progressRetryTimeout = m_app.getProperty(CONFIG_PREFIX + PROGRESS_RETRY_TIMEOUT_KEY, Long.class).orElse(null);
      if (m_progressRetryTimeout != null) {
        checkArgument(m_progressRetryTimeout > 0, CONFIG_PREFIX + PROGRESS_RETRY_TIMEOUT_KEY + " <= 0");
      }
    }

    // pull the "retry attempts" setting from the app configuration, either
    // from the sos types specific setting or the general sos setting.
    // if the retries exceed this limit throw an exception
    final Integer retryAttempts = m_app.getProperty(typePrefix + RETRY_ATTEMPTS_KEY, Integer.class).orElse(null);
    // Example: a type-specific value of 3 gives m_retryAttempts = 3; with no setting at either
    // level it becomes DEFAULT_RETRY_ATTEMPTS, 10. A zero or negative value at either level
    // throws.
    if (retryAttempts != null) {
      checkArgument(retryAttempts > 0, typePrefix + RETRY_ATTEMPTS_KEY + " <= 0");
      m_retryAttempts = retryAttempts;
    } else {
      m_retryAttempts = m_app.getProperty(CONFIG_PREFIX + RETRY_ATTEMPTS_KEY, Integer.class)
        .orElse(DEFAULT_RETRY_ATTEMPTS);
      checkArgument(m_retryAttempts > 0, CONFIG_PREFIX + RETRY_ATTEMPTS_KEY + " <= 0");
    }

    // Run the sanity test for each provider.
    // A failing sanity test is only logged
    for (AbstractProviderV2 provider : m_providers) {
      // A sanity test that throws does not stop initialization, and the remaining providers are
      // still tested.
      try {
        provider.runSanityTest();
      } catch (Exception ex) {
        m_logger.error("Sanity test failed for provider {}", provider.getName(), ex);
      }
    }

    // this access is marked as initialized
    m_inited.set(true);
  }

  /**
   * The context comes from getSiteContext(): the global context for global types, the current
   * request's context for other types when isolation is on, and the dummy context otherwise.
   */
  @Override
  @Instrumented("sos.access.getFile")
  @StructuredLogging("sos.access.getfile")
  @SosApmEvent("sos.access.getfile")
  public File getFile(final String id) {
    return getFile(getSiteContext(), id);
  }

  /**
   * The response is never passed to cleanup, so the returned file stays on disk even when it was
   * downloaded to a temporary location the cache did not keep. The ReadOnlyFile wrapper receives
   * true here, where getFolder passes false.
   */
  public File getFile(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    // Structured log data is added before validation, so a request rejected for its site context
    // is still logged with its type and id.
    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // get the file or folder
    final GetResponse response = getFileInternal(siteContext, id);
    // Null means the item is absent from the cache and all providers, or that it exists but is not
    // a regular file; getFileInternal makes that second check.
    if (response == null) {
      return null;
    }

    // update the response context
    StructuredLogger.addData("file", response.m_file);
    SosApmEventPayload.addData("tableau.sos.event.file_location", response.m_file);

    // return the file and mark it as read only
    return new ReadOnlyFile(response.m_file, true);
  }

  @Override
  @Instrumented("sos.access.copyFile")
  @StructuredLogging("sos.access.copyfile")
  @SosApmEvent("sos.access.copyfile")
  public File copyFile(final String id) {
    return copyFile(getSiteContext(), id);
  }

  /**
   * The caller owns the returned file in both branches: a TEMP download is handed over as is, and
   * any other location is copied to a new temp file. The caller is therefore responsible for
   * deleting the result.
   */
  public File copyFile(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // get the item
    final GetResponse response = getFileInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    // if the item location is already temporary then there is no need to make
    // a copy
    if (response.m_loc == Location.TEMP) {
      // update the logging context and return the file
      StructuredLogger.addData("file", response.m_file);
      SosApmEventPayload.addData("tableau.sos.event.file_location", response.m_file);
      return response.m_file;
    }

    // create a temp file and copy the item to it
    File dest = null;
    try {
      // The prefix is type name + "_" + id, so type "foo" and id "abc" give a file like
      // foo_abc<random>.tmp in the default temp directory. The copy that follows preserves the
      // last-modified date.
      dest = File.createTempFile(m_type.getName() + "_" + id, ".tmp");
      FileUtils.copyFile(response.m_file, dest, true);
      StructuredLogger.addData("file", dest);
      SosApmEventPayload.addData("tableau.sos.event.file_location", dest);
      return dest;
    } catch (final IOException e) {
      // Removes the partially written copy. deleteQuietly also accepts null, which is the case
      // when createTempFile itself failed.
      FileUtils.deleteQuietly(dest);
      throw propagate(e);
    } finally {
      // cleanup any temporary locations
      cleanup(response);
    }
  }

  @Override
  @Instrumented("sos.access.copyFile")
  @StructuredLogging("sos.access.copyfile")
  @SosApmEvent("sos.access.copyfile")
  public boolean copyFile(final String id, final File dest) {
    return copyFile(getSiteContext(), id, dest);
  }

  /**
   * Unlike the one-argument overload, this reports a missing item as false rather than null. The
   * copy overwrites dest, and the finally block deletes a TEMP source once it has been copied.
   */
  public boolean copyFile(ISosSiteContext siteContext, final String id, final File dest) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(dest != null, "dest is null");

    init();

    addDataInStructuredLogger(m_type.getName(), id, dest);
    validateSiteContext(siteContext, id);

    // get the content and copy it to the specified location
    final GetResponse response = getFileInternal(siteContext, id);
    if (response == null) {
      StructuredLogger.addData("completed", false);
      return false;
    }

    try {
      FileUtils.copyFile(response.m_file, dest, true);
      StructuredLogger.addData("completed", true);
      return true;
    } catch (final IOException e) {
      throw propagate(e);
    } finally {
      // cleanup any temporary locations
      cleanup(response);
    }
  }

  /**
   * Return contents if not null.
   *
   * @param id the folder identifier
   * @param filesToCopy the file name list
   * @param dest the place to put the folder
   * @return a list of names of copied files
   */
  @Override
  @Instrumented("sos.access.copyFilesFromFolder")
  @StructuredLogging("sos.access.copyfilesfromfolder")
  @SosApmEvent("sos.access.copyfilesfromfolder")
  public List<String> copyFilesFromFolder(final String id, final List<String> filesToCopy, final File dest) {
    return copyFilesFromFolder(getSiteContext(), id, filesToCopy, dest);
  }

  /**
   * Return contents if not null.
   *
   * @param siteContext the site context
   * @param id the folder identifier
   * @param filesToCopy the file name list
   * @param dest the place to put the folder
   * @return a list of names of copied files
   */
  public List<String> copyFilesFromFolder(ISosSiteContext siteContext, final String id, final List<String> filesToCopy,
      final File dest) {
    // dest must already exist as a directory and filesToCopy must hold at least one name; these
    // checks run before init(), so bad arguments never trigger configuration loading.
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(filesToCopy != null, "fileNames is null");
    checkArgument(!filesToCopy.isEmpty(), "fileNames is empty");
    checkArgument(dest != null, "dest is null");
    checkArgument(dest.isDirectory(), "dest is not directory");

    init();

    addDataInStructuredLogger(m_type.getName(), id, dest);
    validateSiteContext(siteContext, id);

    // go through the providers and return the first non null result
    List<String> result = null;
    // Providers are asked in list order, and the first non-null list is returned even if it is
    // shorter than requested; a size mismatch only produces a warning. A null result moves on to
    // the next provider.
    for (final AbstractProviderV2 provider : m_providers) {
      result = provider.getContent(siteContext, m_type.getName(), id, filesToCopy, dest);
      if (result != null) {
        if (result.size() != filesToCopy.size()) {
          m_logger.warn("expected to copy {} files from {} to {}, actually copied: {} files", filesToCopy.size(), id,
              dest.getPath(), result.size());
        }
        StructuredLogger.addData("numCopiedFiles", result.size());
        return result;
      }
    }

    // redo the request to providers but no caching
    for (final AbstractProviderV2 provider : m_providers) {
      // This second pass is reached only when every provider's getContent returned null. It stops
      // at the first provider whose downloadContent gives a non-null list.
      result = provider.downloadContent(siteContext, m_type.getName(), id, filesToCopy, dest);
      if (result != null) {
        break;
      }
    }

    if (result != null) {
      if (result.size() != filesToCopy.size()) {
        m_logger.warn("expected to copy {} files from {} to {}, actually copied: {} files", filesToCopy.size(), id,
            dest.getPath(), result.size());
      }
    } else {
      m_logger.warn("expected to copy {} files from {} to {}, actually returned null", filesToCopy.size(), id, dest
        .getPath());
    }
    // The result can still be null here. The log then records 0 copied files and null is returned
    // to the caller, which cloneFolder passes straight to size().
    StructuredLogger.addData("numCopiedFiles", result == null ? 0 : result.size());
    return result;
  }

  @Override
  @Instrumented("sos.access.getFolder")
  @StructuredLogging("sos.access.getfolder")
  @SosApmEvent("sos.access.getfolder")
  public File getFolder(final String id) {
    return getFolder(getSiteContext(), id);
  }

  /**
   * Like getFile, no cleanup runs, so the directory stays in place. getFolderInternal returns null
   * when the item exists but is not a directory.
   */
  public File getFolder(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // get the folder
    final GetResponse response = getFolderInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    // update the log context
    StructuredLogger.addData("file", response.m_file);
    SosApmEventPayload.addData("tableau.sos.event.file_location", response.m_file);
    // return the item as read only
    return new ReadOnlyFile(response.m_file, false);
  }

  @Override
  @Instrumented("sos.access.copyFolder")
  @StructuredLogging("sos.access.copyfolder")
  @SosApmEvent("sos.access.copyfolder")
  public File copyFolder(final String id) {
    return copyFolder(getSiteContext(), id);
  }

  /**
   * Same ownership rule as copyFile: a TEMP directory is handed to the caller, and any other
   * location is copied into a new temp directory named from the type and id. Either way the caller
   * must delete the result.
   */
  public File copyFolder(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // get the folder
    final GetResponse response = getFolderInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    // if the folder is temporary then there is no need to make a copy
    if (response.m_loc == Location.TEMP) {
      // update the logging context and return the folder
      StructuredLogger.addData("file", response.m_file);
      SosApmEventPayload.addData("tableau.sos.event.file_location", response.m_file);
      return response.m_file;
    }

    // make a temporary copy of the folder and return it
    File dest = null;
    try {
      dest = Files.createTempDirectory(m_type.getName() + "_" + id).toFile();
      // The whole tree is copied with file dates preserved. On IOException the catch removes the
      // partial tree, and the finally deletes the source if it was TEMP.
      FileUtils.copyDirectory(response.m_file, dest, true);
      StructuredLogger.addData("file", dest);
      SosApmEventPayload.addData("tableau.sos.event.file_location", dest);
      return dest;
    } catch (final IOException e) {
      FileUtils.deleteQuietly(dest);
      throw propagate(e);
    } finally {
      // cleanup any temporary locations
      cleanup(response);
    }
  }

  @Override
  @Instrumented("sos.access.copyFolder")
  @StructuredLogging("sos.access.copyfolder")
  @SosApmEvent("sos.access.copyfolder")
  public boolean copyFolder(final String id, final File dest) {
    return copyFolder(getSiteContext(), id, dest);
  }

  /**
   * FileUtils.copyDirectory creates dest if needed and copies into it, so files already in dest
   * that do not appear in the source stay in place.
   */
  public boolean copyFolder(ISosSiteContext siteContext, final String id, final File dest) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(dest != null, "dest is null");

    init();

    addDataInStructuredLogger(m_type.getName(), id, dest);
    validateSiteContext(siteContext, id);

    // get the folder and recursively copy it to the specified location
    final GetResponse response = getFolderInternal(siteContext, id);
    if (response == null) {
      StructuredLogger.addData("completed", false);
      return false;
    }

    try {
      FileUtils.copyDirectory(response.m_file, dest, true);
      StructuredLogger.addData("completed", true);
      return true;
    } catch (final IOException e) {
      throw propagate(e);
    } finally {
      // cleanup any temporary locations
      cleanup(response);
    }
  }

  @Override
  @Instrumented("sos.access.cloneFolder")
  @StructuredLogging("sos.access.clonefolder")
  @SosApmEvent("sos.access.clonefolder")
  public CloneResult cloneFolder(final String origId, final List<String> filesToCopy) {
    return cloneFolder(getSiteContext(), origId, filesToCopy);
  }

  /**
   * Tries a provider-side clone first; if no provider manages one, it falls back to copying the
   * requested files into a new folder injection and uploading that.
   */
  public CloneResult cloneFolder(ISosSiteContext siteContext, final String origId, final List<String> filesToCopy) {
    checkArgument(!isNullOrEmpty(origId), "id is null or empty");

    init();

    // filesToCopy is dereferenced here without a null check, so a null list fails with
    // NullPointerException instead of an argument error.
    addDataInStructuredLogger(m_type.getName(), filesToCopy.size());
    StructuredLogger.addData("origid", origId);
    validateSiteContext(siteContext, origId);

    // go through the providers and return the first non null result
    for (final AbstractProviderV2 provider : m_providers) {
      try {
        // A fresh id is generated on every attempt, so the id in the returned CloneResult is
        // always the one given to the provider that succeeded. Ids from null or failed attempts
        // are simply dropped.
        final String id = m_type.generateId();
        File location = provider.cloneContent(siteContext, m_type.getName(), origId, filesToCopy, id);
        if (location == null) {
          continue;
        }

        return new CloneResult(id, location);
      } catch (Exception ex) {
        m_logger.error("failed to clone item {} with provider {}", origId, provider.getName());
      }
    }

    // The fallback path: injectFolder gives a new id with a destination and a working destination.
    // The working destination is created first because copyFilesFromFolder requires dest to be an
    // existing directory.
    final Injection injection = injectFolder(siteContext);
    File workingDest = injection.getWorkingDest();
    try {
      Files.createDirectories(workingDest.toPath());
    } catch (Exception ex) {
      m_logger.error("failed to create working dir for cloning folder, folderId={}, workingDest={}", origId,
          injection.getWorkingDest().toString(), ex);
      throw new RuntimeException("failed to clone folder " + origId, ex);
    }

    List<String> downloadedFiles = copyFilesFromFolder(siteContext, origId, filesToCopy, workingDest);
    // Example: requesting [a, b, c] and receiving [a, c] leaves missing = [b]. The error lists b
    // and the clone aborts before upload, leaving the injection unfinished.
    if (downloadedFiles.size() != filesToCopy.size()) {
      List<String> missingFiles = new ArrayList(filesToCopy);
      filesToCopy.forEach(f -> {
        if (downloadedFiles.contains(f)) {
          missingFiles.remove(f);
        }
      });
      m_logger.error("there are {} files missing in the existing item {}, {}", missingFiles.size(), origId,
        String.join(",", missingFiles));
      throw new RuntimeException("there is file missing in the existing item " + origId);
    }

    // Finishing the injection happens only once every requested file is present, and the result
    // reports the injection's id and final destination rather than the working directory.
    injection.upload();
    StructuredLogger.addData("newid", injection.getId());
    return new CloneResult(injection.getId(), injection.getDest());


  }

  @Override
  @Instrumented("sos.access.getBytes")
  @StructuredLogging("sos.access.getbytes")
  @SosApmEvent("sos.access.getbytes")
  public byte[] getBytes(final String id) {
    return getBytes(getSiteContext(), id);
  }

  /**
   * Reads the whole file into memory, so the item must fit in the heap. The finally deletes a TEMP
   * download once its bytes have been copied.
   */
  public byte[] getBytes(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    final GetResponse response = getFileInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    try (final FileInputStream in = new FileInputStream(response.m_file);
        final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      IOUtils.copy(in, out);
      out.flush();
      return out.toByteArray();
    } catch (final IOException e) {
      throw propagate(e);
    } finally {
      // cleanup any temporary locations
      cleanup(response);
    }
  }

  @Override
  @Instrumented("sos.access.getString")
  @StructuredLogging("sos.access.getstring")
  @SosApmEvent("sos.access.getstring")
  public String getString(final String id) {
    return getString(getSiteContext(), id);
  }

  /**
   * getBytes runs init() and site validation again, which costs little because init() returns
   * early once it has run. The UTF-8 decoding matches putString, so a string survives the round
   * trip.
   */
  public String getString(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // get the bytes
    final byte[] data = getBytes(siteContext, id);
    if (data == null) {
      return null;
    }

    // construct and return a string from the UTF-8 encoded bytes
    return new String(data, UTF_8);
  }

  @Instrumented("sos.access.getFileOrFolder")
  @StructuredLogging("sos.access.getfileorfolder")
  @SosApmEvent("sos.access.getfileorfolder")
  File getFileOrFolder(final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);

    final GetResponse response = getInternal(getSiteContext(), id);
    StructuredLogger.addData("file", response == null ? "null" : response.m_file);
    SosApmEventPayload
      .addData("tableau.sos.event.file_location", response == null ? "null" : response.m_file);
    return response != null ? response.m_file : null;
  }

  @Override
  @Instrumented("sos.access.operateOnFile")
  @StructuredLogging("sos.access.operateonfile")
  @SosApmEvent("sos.access.operateonfile")
  public boolean operateOnFile(final String id, final Consumer<File> itemOperation) {
    return operateOnFile(getSiteContext(), id, itemOperation);
  }

  /**
   * Lets the caller work on the content in place instead of copying it. It does not use
   * getInternal's in-progress marker, and a download here is never put into the cache.
   */
  public boolean operateOnFile(ISosSiteContext siteContext, final String id, final Consumer<File> itemOperation) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(itemOperation != null, "itemOperation is null");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    File cached = m_cache.get(siteContext, m_type.getName(), id);
    // The access total is counted on every call and the hit counter only on a cache hit, so
    // hit/accesstotal gives the cache hit rate for this path.
    Instrumentation.meter("sos.access.operateOnFile.cache.accesstotal." + m_type.getName());
    if (cached != null) {
      Instrumentation.meter("sos.access.operateOnFile.cache.hit." + m_type.getName());
      itemOperation.accept(cached);
      return true;
    }

    for (AbstractProviderV2 provider : m_providers) {
      // A provider's persistent local copy is passed to the consumer directly; nothing here stops
      // the consumer from changing it.
      File local = provider.get(siteContext, m_type.getName(), id);
      if (local != null) {
        itemOperation.accept(local);
        return true;
      }
    }

    // download into a temporary file which is deleted once the operation is done
    File tmpFile = FileUtils.getFile(FileUtils.getTempDirectory(), id);
    try {
      for (AbstractProviderV2 provider : m_providers) {
        if (provider.download(siteContext, m_type.getName(), id, tmpFile)) {
          itemOperation.accept(tmpFile);
          return true;
        }
      }
    } finally {
      // Runs after a successful operation, after a consumer exception, and when every download
      // failed. deleteQuietly also removes a directory if the download produced one.
      if (tmpFile.exists() && !FileUtils.deleteQuietly(tmpFile)) {
        m_logger.warn("operateOnFile could not delete temp file {}", tmpFile.getAbsolutePath());
      }
    }

    // Reached only when there is no cache hit, no provider local copy, and every provider's
    // download returned false.
    return false;
  }

  @Override
  @Instrumented("sos.access.putFile")
  @StructuredLogging("sos.access.putfile")
  @SosApmEvent("sos.access.putfile")
  public String putFile(final File src) {
    return putFile(getSiteContext(), src);
  }

  /**
   * Site validation gets a null id because the id is generated afterwards inside putInternal.
   */
  public String putFile(ISosSiteContext siteContext, File src) {
    checkArgument(src != null, "src is null");
    checkArgument(src.exists(), "src does not exist");
    checkArgument(src.isFile(), "src is not a file");

    init();

    StructuredLogger.addData("type", m_type.getName(), "file", src);
    SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName(), "tableau.sos.event.file_location", src);

    // sanity check siteContext wrt. site specific types
    validateSiteContext(siteContext, null);

    final String id = putInternal(siteContext, src);

    StructuredLogger.addData("id", id);
    return id;
  }

  @Override
  @Instrumented("sos.access.putFolder")
  @StructuredLogging("sos.access.putfolder")
  @SosApmEvent("sos.access.putfolder")
  public String putFolder(final File src) {
    return putFolder(getSiteContext(), src);
  }

  public String putFolder(ISosSiteContext siteContext, File src) {
    checkArgument(src != null, "src is null");
    checkArgument(src.exists(), "src does not exist");
    checkArgument(src.isDirectory(), "src is not a folder");

    init();
    // File.list() returns null on an I/O error, so both that case and an empty directory are
    // rejected as "src is empty".
    final String[] files = src.list();
    checkArgument(files != null && files.length != 0, "src is empty");

    StructuredLogger.addData("type", m_type.getName(), "file", src);
    SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName(), "tableau.sos.event.file_location", src);

    // sanity check siteContext wrt. site specific types
    validateSiteContext(siteContext, null);

    final String id = putInternal(siteContext, src);

    StructuredLogger.addData("id", id);
    return id;
  }

  @Override
  @Instrumented("sos.access.putBytes")
  @StructuredLogging("sos.access.putbytes")
  @SosApmEvent("sos.access.putbytes")
  public String putBytes(final byte[] src) {
    return putBytes(getSiteContext(), src);
  }

  /**
   * The bytes go into a temp file with default name parts, putFile stores it under a new id, and
   * the finally deletes the temp file whether or not the store succeeded. Site validation happens
   * inside putFile.
   */
  public String putBytes(ISosSiteContext siteContext, final byte[] src) {
    checkArgument(src != null, "src is null");

    init();

    // create a temporary file to hold the bytes
    File temp = null;
    try {
      temp = Files.createTempFile(null, null).toFile();

      // write to the file
      try (final InputStream in = new ByteArrayInputStream(src);
          final OutputStream out = new FileOutputStream(temp)) {
        IOUtils.copy(in, out);
        out.flush();
      }

      // store the file
      return putFile(siteContext, temp);
    } catch (final IOException e) {
      throw propagate(e);
    } finally {
      // delete the temporary file
      FileUtils.deleteQuietly(temp);
    }
  }

  @Override
  @Instrumented("sos.access.putString")
  @StructuredLogging("sos.access.putstring")
  @SosApmEvent("sos.access.putstring")
  public String putString(final String src) {
    return putString(getSiteContext(), src);
  }

  /**
   * UTF-8 encoding mirrors getString, so putString followed by getString returns the same text.
   */
  public String putString(ISosSiteContext siteContext, final String src) {
    checkArgument(src != null, "src is null");

    init();

    // UTF-8 encode the string and put it as a file;
    return putBytes(siteContext, src.getBytes(UTF_8));
  }

  @Override
  @Instrumented("sos.access.injectFile")
  @StructuredLogging("sos.access.injectfile")
  @SosApmEvent("sos.access.injectfile")
  public Injection injectFile() {
    return injectFile(getSiteContext());
  }

  /**
   * Returns a new id with its locations so the caller can write content before the injection is
   * finished through upload(Injection); nothing is stored until then.
   */
  public Injection injectFile(ISosSiteContext siteContext) {
    init();

    final Injection injection = injectInternal(siteContext, false);
    addDataInStructuredLogger(m_type.getName(), injection.getId(), injection.getDest());

    return injection;
  }

  @Override
  @Instrumented("sos.access.injectFolder")
  @StructuredLogging("sos.access.injectfolder")
  @SosApmEvent("sos.access.injectfolder")
  public Injection injectFolder() {
    return injectFolder(getSiteContext());
  }

  public Injection injectFolder(ISosSiteContext siteContext) {
    init();

    final Injection injection = injectInternal(siteContext, true);
    addDataInStructuredLogger(m_type.getName(), injection.getId(), injection.getDest());

    return injection;
  }

  @Override
  @Instrumented("sos.access.delete")
  @StructuredLogging("sos.access.delete")
  @SosApmEvent("sos.access.delete")
  public void delete(final String id) {
    delete(getSiteContext(), id);
  }

  /**
   * Deletion first takes the item's in-progress marker so it cannot run alongside a download or
   * another delete of the same id. The marker is released in the finally below.
   */
  public void delete(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // gain exclusive access to this item. If this fails after the retry count then
    // throw an exception
    int count = 0;
    while (!m_cache.markInProgress(siteContext, m_type.getName(), id)) {
      m_logger.debug("{} is in progress; attempt {} of {}.", id, count, m_retryAttempts);
      // Example with m_retryAttempts = 10: the first ten failed markInProgress calls each wait via
      // waitForProgress and retry, and the eleventh failure throws.
      if (++count > m_retryAttempts) {
        throw new RuntimeException("unable to gain exclusive access "
                                   + "to " + m_type.getName() + "/" + id);
      }
      waitForProgress(siteContext, id);
    }

    try {
      // delete from all providers
      for (final AbstractProviderV2 provider : m_providers) {
        try {
          // A failure in one provider is only logged, so the other providers and the cache are
          // still cleared and delete() does not throw for provider errors.
          provider.delete(siteContext, m_type.getName(), id);
        } catch (Exception e) {
          m_logger.warn("failed to delete {}/{} from {}", m_type.getName(), id, provider.getName(), e);
        }
      }

      // delete from cache
      m_cache.delete(siteContext, m_type.getName(), id);
    } finally {
      // mark this item as no longer in progress
      m_cache.clearInProgress(siteContext, m_type.getName(), id);
    }
  }

  @Override
  @Instrumented("sos.access.listFilesInFolder")
  @StructuredLogging("sos.access.listfilesinfolder")
  @SosApmEvent("sos.access.listfilesinfolder")
  public List<String> listFilesInFolder(final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    addDataInStructuredLogger(m_type.getName(), id);

    // sanity check if type supports site isolation and handle accordingly!
    ISosSiteContext siteContext = getSiteContext();
    validateSiteContext(siteContext, id);

    // FIXME: should this be lazy loading? So dont build the entire result set in a list?
    AbstractProviderV2 provider = m_providers.get(0);
    final Set<String> ids = new HashSet<>();
    ListResult page = provider.listFilesInFolder(siteContext, m_type.getName(), id, null);

    // Currently we only async replicate to the first provider, so if first returns null try others
    int i = 1;
    while (page == null && i < m_providers.size()) {
      provider = m_providers.get(i);
      page = provider.listFilesInFolder(siteContext, m_type.getName(), id, null);
      i++;
    }
    if (page == null) {
      m_logger.error("listFilesInFolder for type: {}, id:{} failed. Content was not located in sos", m_type.getName(),
          id);
      return Collections.emptyList();
    }

    int errors = 0;

    // Paging stops on a null page or an empty page; errors reported by each page are added up for
    // the log.
    while (page != null && !page.isEmpty()) {
      ids.addAll(page.getItems());
      errors += page.getErrors();
      page = provider.listFilesInFolder(siteContext, m_type.getName(), id, page);
    }

    StructuredLogger.addData("filecount", ids.size());
    StructuredLogger.addData("errorcount", errors);

    return new ArrayList(ids);
  }

  @Override
  @Deprecated
  public File getVirtualFolder(final int siteId, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id);

    Map<Path, File> fileList = null;
    try {
      fileList = getVirtualFolderFileList(siteId, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteId, m_type.getName(), id);
      return null;
    }

    StructuredLogger.addData("filecount", fileList.size());

    File result = null;
    // The first provider that returns a non-null folder wins; a provider that throws is logged and
    // the next one is tried.
    for (AbstractProviderV2 provider : m_providers) {
      try {
        result = provider.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList);
      } catch (Exception ex) {
        m_logger.error("failed to construct virtual folder, provider:{} type:{} id:{} location:{}", provider
          .getName(), m_type.getName(), id, result, ex);
      }

      if (result != null) {
        break;
      }
    }

    if (result == null) {
      // The cache builds the folder from the same path-to-file map only when no provider produced
      // one.
      result = m_cache.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.getVirtualFolder")
  @StructuredLogging("sos.access.getVirtualFolder")
  @SosApmEvent("sos.access.getVirtualFolder")
  public File getVirtualFolder(final String id) {
    return getVirtualFolder(fetchSiteContext(), id);
  }

  /**
   * Uses the strict site check, so the context must carry what validateSiteContextStrict requires
   * before the metadata is read with its site id.
   */
  public File getVirtualFolder(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContextStrict(siteContext, id);

    Map<Path, File> fileList = null;
    try {
      fileList = getVirtualFolderFileList(siteContext, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteContext.getSiteId().get(),
        m_type.getName(), id);
      return null;
    }

    StructuredLogger.addData("filecount", fileList.size());

    File result = null;
    for (AbstractProviderV2 provider : m_providers) {
      try {
        result = provider.constructVirtualFolder(siteContext, m_type.getName(), id, fileList);
      } catch (Exception ex) {
        m_logger.error("failed to construct virtual folder, provider:{} type:{} id:{} location:{}", provider
          .getName(), m_type.getName(), id, result, ex);
      }

      if (result != null) {
        break;
      }
    }

    if (result == null) {
      result = m_cache.constructVirtualFolder(siteContext, m_type.getName(), id, fileList);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Deprecated
  public Date copyVirtualFolder(final int siteId, final String id, final File dest, final Date lastCopyUpdatedAt) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(dest != null, "dest is null");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id, dest);

    FolderResponseMetadata folderMetadata;
    try {
      folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
    } catch (VirtualFolderNotFoundException ex) {
      return null;
    }

    Date lastUpdatedAt = folderMetadata.getLastUpdatedAt();
    // Skips when the previous copy is not older than the last update. Example: lastCopyUpdatedAt =
    // 2000 ms and lastUpdatedAt = 1000 ms skips, equal times skip too, and 500 ms against 1000 ms
    // copies again.
    if (lastCopyUpdatedAt != null && lastUpdatedAt != null && !lastCopyUpdatedAt.before(lastUpdatedAt)) {
      m_logger
        .info("Virtual folder was last copied at {} following the last update at {}. Skipping. type={} siteid={} id={} dest={}",
          lastCopyUpdatedAt, lastUpdatedAt, m_type.getName(), siteId, id, dest);
      return lastUpdatedAt;
    }

    File target = null;
    File tempCopy = null;
    try {
      target = dest;

      // When dest already exists, the files are assembled in a fresh temp directory, dest is
      // deleted, and the temp directory is moved into its place. dest is therefore replaced as a
      // whole, not merged, and a failure part way leaves the old dest untouched.
      boolean useTempCopy = dest.exists();
      if (useTempCopy) {
        tempCopy = Files.createTempDirectory("copyVirtualFolder").toFile();
        target = tempCopy;
      }

      Files.createDirectories(target.toPath());
      for (FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        // Each file's parent folders are created first; a relative path "a/b/c.txt" creates
        // target/a/b and then writes target/a/b/c.txt.
        Path fileSubDir = target.toPath().resolve(fileMetadata.getRelativePath()).getParent();
        Files.createDirectories(fileSubDir);
        File fileDest = target.toPath().resolve(fileMetadata.getRelativePath()).toFile();
        // A member file that cannot be found aborts the copy with an exception. Files already
        // written stay in dest if there was no temp copy; with a temp copy the finally removes
        // them.
        if (!copyFile(fileMetadata.getId(), fileDest)) {
          throw new RuntimeException("fail to copy file " + fileMetadata.getRelativePath() + " in " + m_type.getName() +
            " siteid:" + siteId + " id:" + id + " dest:" + dest + " target:" + target);
        }
      }

      if (useTempCopy) {
        if (dest.isDirectory()) {
          FileUtils.deleteDirectory(dest);
        } else {
          Files.delete(dest.toPath());
        }
        // FileUtils.moveDirectory fails if the destination exists, which is why dest is deleted
        // first, whether it is a directory or a plain file.
        FileUtils.moveDirectory(target, dest);
      }
    } catch (IOException ex) {
      String errorMessage = "Failed in copyVirtualFolder in " + m_type.getName() + " siteid:" + siteId + " id:" + id +
        " dest:" + dest + " target:" + target;
      m_logger.error(errorMessage, ex);
      throw new RuntimeException(errorMessage, ex);
    } finally {
      // After a successful move the temp directory no longer exists, so this is a no-op. On
      // failure it removes the partially assembled copy.
      if (tempCopy != null) {
        FileUtils.deleteQuietly(tempCopy);
      }
    }

    return lastUpdatedAt;
  }

  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public Date copyVirtualFolder(final String id, final File dest, final Date lastCopyUpdatedAt) {
    return copyVirtualFolder(fetchSiteContext(), id, dest, lastCopyUpdatedAt);
  }

  /**
   * Same flow as the deprecated siteId overload, except that the site id comes from the strictly
   * validated context and each member file is copied with that context.
   */
  public Date copyVirtualFolder(ISosSiteContext siteContext, final String id, final File dest,
      final Date lastCopyUpdatedAt) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(dest != null, "dest is null");

    init();

    addDataInStructuredLogger(m_type.getName(), id, dest);
    validateSiteContextStrict(siteContext, id);
    int siteId = siteContext.getSiteId().get();

    FolderResponseMetadata folderMetadata;
    try {
      folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
    } catch (VirtualFolderNotFoundException ex) {
      return null;
    }

    Date lastUpdatedAt = folderMetadata.getLastUpdatedAt();
    if (lastCopyUpdatedAt != null && lastUpdatedAt != null && !lastCopyUpdatedAt.before(lastUpdatedAt)) {
      m_logger
        .info("Virtual folder was last copied at {} following the last update at {}. Skipping. type={} siteid={} id={} dest={}",
          lastCopyUpdatedAt, lastUpdatedAt, m_type.getName(), siteContext.getSiteId().get(), id, dest);
      return lastUpdatedAt;
    }

    File target = null;
    File tempCopy = null;
    try {
      target = dest;

      boolean useTempCopy = dest.exists();
      if (useTempCopy) {
        tempCopy = Files.createTempDirectory("copyVirtualFolder").toFile();
        target = tempCopy;
      }

      Files.createDirectories(target.toPath());
      for (FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        Path fileSubDir = target.toPath().resolve(fileMetadata.getRelativePath()).getParent();
        Files.createDirectories(fileSubDir);
        File fileDest = target.toPath().resolve(fileMetadata.getRelativePath()).toFile();
        if (!copyFile(siteContext, fileMetadata.getId(), fileDest)) {
          throw new RuntimeException("fail to copy file " + fileMetadata.getRelativePath() + " in " + m_type.getName() +
            " siteid:" + siteId + " id:" + id + " dest:" + dest + " target:" + target);
        }
      }

      if (useTempCopy) {
        if (dest.isDirectory()) {
          FileUtils.deleteDirectory(dest);
        } else {
          Files.delete(dest.toPath());
        }
        FileUtils.moveDirectory(target, dest);
      }
    } catch (IOException ex) {
      String errorMessage = "Failed in copyVirtualFolder in " + m_type.getName() + " siteid:" + siteId + " id:" + id +
        " dest:" + dest + " target:" + target;
      m_logger.error(errorMessage, ex);
      throw new RuntimeException(errorMessage, ex);
    } finally {
      if (tempCopy != null) {
        FileUtils.deleteQuietly(tempCopy);
      }
    }

    return lastUpdatedAt;
  }

  @Override
  @Deprecated
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public boolean copyVirtualFolder(final int siteId, final String id, final File dest) {
    // A null Date becomes false. That happens when the folder record is missing, and also when the
    // record has no last-updated time even though the copy succeeded.
    return copyVirtualFolder(siteId, id, dest, null) != null;
  }

  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public boolean copyVirtualFolder(final String id, final File dest) {
    return copyVirtualFolder(id, dest, null) != null;
  }

  @Override
  @Deprecated
  public File copyVirtualFolder(final int siteId, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id);

    Map<Path, File> fileList = null;
    try {
      fileList = getVirtualFolderFileList(siteId, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteId, m_type.getName(), id);
      return null;
    }

    File result = null;
    try {
      result = m_cache.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList, false);
    } catch (Exception ex) {
      m_logger.error("failed to construct virtual folder, type:{} id:{}, location:{}", m_type.getName(), id, result,
        ex);
      throw new RuntimeException(
        "failed to construct virtual folder, type:" + m_type.getName() + " id:" + id + " location:" + result, ex);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public File copyVirtualFolder(final String id) {
    return copyVirtualFolder(fetchSiteContext(), id);
  }

  /**
   * The site-context form of the cache-only copy; the strict validation runs both here and again
   * inside getVirtualFolderFileList.
   */
  public File copyVirtualFolder(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContextStrict(siteContext, id);

    Map<Path, File> fileList = null;
    try {
      fileList = getVirtualFolderFileList(siteContext, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteContext.getSiteId().get(),
        m_type.getName(), id);
      return null;
    }

    File result = null;
    try {
      result = m_cache.constructVirtualFolder(siteContext, m_type.getName(), id, fileList, false);
    } catch (Exception ex) {
      m_logger.error("failed to construct virtual folder, type:{} id:{}, location:{}", m_type.getName(), id, result,
        ex);
      throw new RuntimeException(
        "failed to construct virtual folder, type:" + m_type.getName() + " id:" + id + " location:" + result, ex);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Deprecated
  public String putVirtualFolder(final int siteId, final File src) {
    // A null src reaches src.exists() directly, so it fails with NullPointerException rather than
    // an argument error.
    checkArgument(src.exists(), "src does not exist");
    checkArgument(src.isDirectory(), "src is not a directory");

    init();

    final List<FileRequestMetadata> fileList = new ArrayList<>();
    try {
      // Only regular-file visits upload content, so empty subdirectories are not recorded. Each
      // file is stored under its own id with its path relative to src, so "src/x/y.txt" is
      // recorded as "x/y.txt".
      Files.walkFileTree(src.toPath(), new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          String fileId = putFile(file.toFile());
          FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withId(fileId)
            .withRelativePath(src.toPath().relativize(file));
          fileList.add(fileMetadataBuilder.build());

          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException ex) {
      m_logger.error("failed to walk throught the src folder, type:{} filepath:{}", m_type.getName(), src);
      throw new RuntimeException(
        "failed to walk throught the src folder, type:" + m_type.getName() + " filepath:" + src);
    }

    // The folder id is generated only after every file has been uploaded, and the metadata record
    // is created last.
    final String id = m_type.generateId();
    final FolderRequestMetadata.Builder folderMetadataBuilder = FolderRequestMetadata.builder().withSiteId(siteId)
      .withId(id).withFiles(fileList);

    m_virtualFolderManager.createVirtualFolder(m_type.getName(), folderMetadataBuilder.build());

    addDataInStructuredLogger(m_type.getName(), siteId, id, src);

    return id;
  }

  @Override
  @Instrumented("sos.access.putVirtualFolder")
  @StructuredLogging("sos.access.putVirtualFolder")
  @SosApmEvent("sos.access.putVirtualFolder")
  public String putVirtualFolder(final File src) {
    return putVirtualFolder(fetchSiteContext(), src);
  }

  /**
   * Uses the strict site check with a null id, so the context's site id and site LUID are both
   * read with get() when the record is built.
   */
  public String putVirtualFolder(ISosSiteContext siteContext, final File src) {
    checkArgument(src.exists(), "src does not exist");
    checkArgument(src.isDirectory(), "src is not a directory");

    init();

    validateSiteContextStrict(siteContext, null);

    final List<FileRequestMetadata> fileList = new ArrayList<>();
    try {
      Files.walkFileTree(src.toPath(), new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          String fileId = putFile(siteContext, file.toFile());
          FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withId(fileId)
            .withRelativePath(src.toPath().relativize(file));
          fileList.add(fileMetadataBuilder.build());

          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException ex) {
      m_logger.error("failed to walk throught the src folder, type:{} filepath:{}", m_type.getName(), src);
      throw new RuntimeException(
        "failed to walk throught the src folder, type:" + m_type.getName() + " filepath:" + src);
    }

    final String id = m_type.generateId();
    final int siteId = siteContext.getSiteId().get();
    // Unlike the deprecated variant, the site LUID is stored in the folder record next to the
    // numeric site id.
    final String siteLuid = siteContext.getSiteLuid().get();
    final FolderRequestMetadata.Builder folderMetadataBuilder = FolderRequestMetadata.builder().withSiteId(siteId)
      .withSiteLuid(siteLuid).withId(id).withFiles(fileList);

    m_virtualFolderManager.createVirtualFolder(m_type.getName(), folderMetadataBuilder.build());

    addDataInStructuredLogger(m_type.getName(), siteId, id, src);

    return id;
  }

  @Override
  @Deprecated
  @Instrumented("sos.access.updateVirtualFolder")
  @StructuredLogging("sos.access.updateVirtualFolder")
  @SosApmEvent("sos.access.updateVirtualFolder")
  public boolean updateVirtualFolder(final int siteId, final String id, final List<Path> filesToDelete,
      final Map<Path, File> filesToAdd) {
    // Files to delete are identified by relative path only, while files to add are uploaded first
    // under new ids and then handed to the manager in a single update call.
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id);

    final Set<FileRequestMetadata> toDeleteFileList = new HashSet<>();
    // A null list or map is treated as empty, so either side of the update may be omitted.
    if (filesToDelete != null) {
      for (Path filePath : filesToDelete) {
        FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withRelativePath(filePath);
        toDeleteFileList.add(fileMetadataBuilder.build());
      }
    }

    final Set<FileRequestMetadata> toAddFileList = new HashSet<>();
    if (filesToAdd != null) {
      for (Path filePath : filesToAdd.keySet()) {
        // An absolute path aborts the update. Files added earlier in this loop have already been
        // uploaded by then and are not removed.
        if (filePath.isAbsolute()) {
          m_logger
            .error("the file path to add is absolute, should be relative path, type:{} folderid:{} filepath:{} file:{}",
              m_type.getName(), id, filePath, filesToAdd.get(filePath));
          throw new RuntimeException("the path of the file to add is absolute, should be relative path ");
        }

        String fileId = putFile(filesToAdd.get(filePath));
        FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withId(fileId)
          .withRelativePath(filePath);
        toAddFileList.add(fileMetadataBuilder.build());
      }
    }

    StructuredLogger.addData("toDeleteFileCount", toDeleteFileList.size());
    StructuredLogger.addData("toAddFileCount", toAddFileList.size());

    boolean result = false;
    try {
      result =
        m_virtualFolderManager.updateVirtualFolder(m_type.getName(), id, siteId, NULL_SITE_LUID, toDeleteFileList,
          toAddFileList);
    } catch (Exception ex) {
      // if failed above for any reason, rollback the new added file by removing them for the SOS service
      for (FileRequestMetadata file : toAddFileList) {
        delete(file.getId());
      }

      m_logger.error("failed in updatevirtualfolder, virtualfoldermanager:{}, type:{}, id:{}", m_virtualFolderManager
        .getName(), m_type.getName(), id);
      throw new RuntimeException("Failed in updatevirtualfolder", ex);
    }

    StructuredLogger.addData("result", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.updateVirtualFolder")
  @StructuredLogging("sos.access.updateVirtualFolder")
  @SosApmEvent("sos.access.updateVirtualFolder")
  public boolean updateVirtualFolder(final String id, final List<Path> filesToDelete,
      final Map<Path, File> filesToAdd) {
    return updateVirtualFolder(fetchSiteContext(), id, filesToDelete, filesToAdd);
  }

  /**
   * Same as the deprecated update, but uploads, the manager call and the rollback deletes all use
   * the strictly validated context and its site LUID.
   */
  public boolean updateVirtualFolder(ISosSiteContext siteContext, final String id, final List<Path> filesToDelete,
      final Map<Path, File> filesToAdd) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContextStrict(siteContext, id);

    final Set<FileRequestMetadata> toDeleteFileList = new HashSet<>();
    if (filesToDelete != null) {
      for (Path filePath : filesToDelete) {
        FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withRelativePath(filePath);
        toDeleteFileList.add(fileMetadataBuilder.build());
      }
    }

    final Set<FileRequestMetadata> toAddFileList = new HashSet<>();
    if (filesToAdd != null) {
      for (Path filePath : filesToAdd.keySet()) {
        if (filePath.isAbsolute()) {
          m_logger
            .error("the file path to add is absolute, should be relative path, type:{} folderid:{} filepath:{} file:{}",
              m_type.getName(), id, filePath, filesToAdd.get(filePath));
          throw new RuntimeException("the path of the file to add is absolute, should be relative path ");
        }

        String fileId = putFile(siteContext, filesToAdd.get(filePath));
        FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder().withId(fileId)
          .withRelativePath(filePath);
        toAddFileList.add(fileMetadataBuilder.build());
      }
    }

    StructuredLogger.addData("toDeleteFileCount", toDeleteFileList.size());
    StructuredLogger.addData("toAddFileCount", toAddFileList.size());

    boolean result = false;
    try {
      result =
        m_virtualFolderManager.updateVirtualFolder(m_type.getName(), id, siteContext.getSiteId().get(),
          siteContext.getSiteLuid().get(), toDeleteFileList, toAddFileList);
    } catch (Exception ex) {
      // if failed above for any reason, rollback the new added file by removing them for the SOS service
      for (FileRequestMetadata file : toAddFileList) {
        delete(siteContext, file.getId());
      }

      m_logger.error("failed in updatevirtualfolder, virtualfoldermanager:{}, type:{}, id:{}", m_virtualFolderManager
        .getName(), m_type.getName(), id);
      throw new RuntimeException("Failed in updatevirtualfolder", ex);
    }

    StructuredLogger.addData("result", result);
    return result;
  }

  @Override
  @Deprecated
  @Instrumented("sos.access.deleteVirtualFolder")
  @StructuredLogging("sos.access.deleteVirtualFolder")
  @SosApmEvent("sos.access.deleteVirtualFolder")
  public boolean deleteVirtualFolder(final int siteId, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id);

    boolean deleteResult = false;
    try {
      final FolderResponseMetadata folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
      // a false result means the virtual folder has already been deleted
      deleteResult = m_virtualFolderManager.deleteVirtualFolder(m_type.getName(), id, siteId);
      if (!deleteResult) {
        m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
      }

      for (final FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        try {
          // A member file that fails to delete is only logged, so the remaining members are still
          // attempted.
          delete(fileMetadata.getId());
        } catch (Exception ex) {
          m_logger.warn("Failed to delete file, type:{} folderid:{} fileid:{} filepath:{}", m_type.getName(), id,
            fileMetadata.getId(), fileMetadata.getRelativePath());
        }
      }
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
      // the virtual folder is still removed from the providers and the primary cache below
      return false;
    } finally {
      // delete the virtualfolder in the providers
      for (final AbstractProviderV2 provider : m_providers) {
        try {
          provider.deleteVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id);
        } catch (Exception ex) {
          m_logger.warn("failed in deleteVirtualFolder, provider:{}, type:{}, id:{}", provider.getName(), m_type
            .getName(), id);
        }
      }

      // delete the virtualfolder in the primary cache
      m_cache.deleteVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id);
    }

    StructuredLogger.addData("result", deleteResult);
    return deleteResult;
  }

  @Override
  @Instrumented("sos.access.deleteVirtualFolder")
  @StructuredLogging("sos.access.deleteVirtualFolder")
  @SosApmEvent("sos.access.deleteVirtualFolder")
  public boolean deleteVirtualFolder(final String id) {
    return deleteVirtualFolder(fetchSiteContext(), id);
  }

  /**
   * The strict site check runs before the site id is read with get(). The deletes and virtual
   * folder removals all use the supplied context instead of the dummy one.
   */
  public boolean deleteVirtualFolder(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContextStrict(siteContext, id);
    int siteId = siteContext.getSiteId().get();

    boolean deleteResult = false;
    try {
      final FolderResponseMetadata folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
      // a false result means the virtual folder has already been deleted
      deleteResult = m_virtualFolderManager.deleteVirtualFolder(m_type.getName(), id, siteId);
      if (!deleteResult) {
        m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
      }

      for (final FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        try {
          delete(siteContext, fileMetadata.getId());
        } catch (Exception ex) {
          m_logger.warn("Failed to delete file, type:{} folderid:{} fileid:{} filepath:{}", m_type.getName(), id,
            fileMetadata.getId(), fileMetadata.getRelativePath());
        }
      }
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
      // the virtual folder is still removed from the providers and the primary cache below
      return false;
    } finally {
      // delete the virtualfolder in the providers
      for (final AbstractProviderV2 provider : m_providers) {
        try {
          provider.deleteVirtualFolder(siteContext, m_type.getName(), id);
        } catch (Exception ex) {
          m_logger.warn("failed in deleteVirtualFolder, provider:{}, type:{}, id:{}", provider.getName(), m_type
            .getName(), id);
        }
      }

      // delete the virtualfolder in the primary cache
      m_cache.deleteVirtualFolder(siteContext, m_type.getName(), id);
    }

    StructuredLogger.addData("result", deleteResult);
    return deleteResult;
  }

  @Override
  @Deprecated
  @Instrumented("sos.access.exportItem")
  @StructuredLogging("sos.access.exportItem")
  @SosApmEvent("sos.access.exportItem")
  public File exportItem(final int siteId, final String id, final ItemType itemType) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(itemType != null, "itemType is null");

    init();

    addDataInStructuredLogger(m_type.getName(), siteId, id);
    StructuredLogger.addData("itemtype", itemType);

    File result = null;
    // FILE and FOLDER return read-only views from getFile and getFolder using the derived context;
    // siteId is used only by the VIRTUAL_FOLDER branch, which builds a copy through the cache.
    switch (itemType) {
      case FILE: {
        result = getFile(id);
        break;
      }
      case FOLDER: {
        result = getFolder(id);
        break;
      }
      case VIRTUAL_FOLDER: {
        result = copyVirtualFolder(siteId, id);
        break;
      }
      default: {
        throw new RuntimeException("invalid itemType in exportItem, itemtype:" + itemType + " type:" + m_type.getName()
          + " id:" + id);
      }
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.exportItem")
  @StructuredLogging("sos.access.exportItem")
  @SosApmEvent("sos.access.exportItem")
  public File exportItemWithSiteContext(ISosSiteContext siteContext, final String id, final ItemType itemType) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    checkArgument(itemType != null, "itemType is null");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);
    StructuredLogger.addData("itemtype", itemType);

    File result = null;
    // All branches use the supplied context. VIRTUAL_FOLDER goes through the strict check inside
    // copyVirtualFolder, in addition to the regular check above.
    switch (itemType) {
      case FILE: {
        result = getFile(siteContext, id);
        break;
      }
      case FOLDER: {
        result = getFolder(siteContext, id);
        break;
      }
      case VIRTUAL_FOLDER: {
        result = copyVirtualFolder(siteContext, id);
        break;
      }
      default: {
        throw new RuntimeException("invalid itemType in exportItem, itemtype:" + itemType + " type:" + m_type.getName()
          + " id:" + id);
      }
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  @Override
  @Deprecated
  @Instrumented("sos.access.importItem")
  @StructuredLogging("sos.access.importItem")
  @SosApmEvent("sos.access.importItem")
  public String importItem(final int siteId, final File src, final ItemType itemType) {
    checkArgument(src != null, "src is null");
    checkArgument(itemType != null, "itemType is null");

    init();

    // The siteId is used only for VIRTUAL_FOLDER. FILE and FOLDER store the item under the derived
    // context, and the put methods check src's kind and existence themselves.
    String result = null;
    switch (itemType) {
      case FILE: {
        result = putFile(src);
        break;
      }
      case FOLDER: {
        result = putFolder(src);
        break;
      }
      case VIRTUAL_FOLDER: {
        result = putVirtualFolder(siteId, src);
        break;
      }
      default: {
        throw new RuntimeException(
          "invalid itemType in importItem, itemtype:" + itemType + " type:" + m_type.getName() + " src:" + src);
      }
    }

    addDataInStructuredLogger(m_type.getName(), siteId, result, src);
    StructuredLogger.addData("itemtype", itemType);
    return result;
  }

  @Override
  @Instrumented("sos.access.importItem")
  @StructuredLogging("sos.access.importItem")
  @SosApmEvent("sos.access.importItem")
  public String importItemWithSiteContext(ISosSiteContext siteContext, final File src, final ItemType itemType) {
    checkArgument(src != null, "src is null");
    checkArgument(itemType != null, "itemType is null");

    init();

    // Each branch delegates to the site-context overload, and each of those runs its own site
    // validation.
    String result = null;
    switch (itemType) {
      case FILE: {
        result = putFile(siteContext, src);
        break;
      }
      case FOLDER: {
        result = putFolder(siteContext, src);
        break;
      }
      case VIRTUAL_FOLDER: {
        result = putVirtualFolder(siteContext, src);
        break;
      }
      default: {
        throw new RuntimeException(
          "invalid itemType in importItem, itemtype:" + itemType + " type:" + m_type.getName() + " src:" + src);
      }
    }

    addDataInStructuredLogger(m_type.getName(), result, src);
    StructuredLogger.addData("itemtype", itemType);
    return result;
  }

  @Override
  @Instrumented("sos.access.resolveFolderLocation")
  @StructuredLogging("sos.access.resolveFolderLocation")
  @SosApmEvent("sos.access.resolveFolderLocation")
  public String resolveFolderLocation(final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);

    // sanity check if type supports site isolation and handle accordingly!
    ISosSiteContext siteContext = getSiteContext();
    validateSiteContext(siteContext, id);

    // go through the providers and return the first non null result
    String result = null;
    // Providers are asked in order and the first non-null location wins; the result stays null if
    // none knows the id.
    for (final AbstractProviderV2 provider : m_providers) {
      result = provider.resolveFolderLocation(siteContext, m_type.getName(), id);
      if (result != null) {
        break;
      }
    }

    StructuredLogger.addData("result", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.resolveFileLocation")
  @StructuredLogging("sos.access.resolveFileLocation")
  @SosApmEvent("sos.access.resolveFileLocation")
  public String resolveFileLocation(final String id) {
    return resolveFileLocation(getSiteContext(), id);
  }

  public String resolveFileLocation(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    // go through the providers and return the first non null result
    String result = null;
    for (final AbstractProviderV2 provider : m_providers) {
      result = provider.resolveFileLocation(siteContext, m_type.getName(), id);
      if (result != null) {
        break;
      }
    }

    StructuredLogger.addData("result", result);
    return result;
  }

  @Override
  @Instrumented("sos.access.resolveFileLocationInPrimaryProvider")
  @StructuredLogging("sos.access.resolveFileLocationInPrimaryProvider")
  @SosApmEvent("sos.access.resolveFileLocationInPrimaryProvider")
  public String resolveFileLocationInPrimaryProvider(final String id) {
    return resolveFileLocationInPrimaryProvider(getSiteContext(), id);
  }

  /**
   * Asks only the primary provider, with no fallback to the others, even when that provider
   * returns null.
   */
  private String resolveFileLocationInPrimaryProvider(ISosSiteContext siteContext, final String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");

    init();

    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);
    String result = m_providers.get(0).generateFileLocation(siteContext, m_type.getName(), id);
    StructuredLogger.addData("result", result);
    return result;
  }

  @Override
  public String generateItemID() {
    init();
    return m_type.generateId();
  }

  /**
   * Helper method that wraps {@link #getInternal(ISosSiteContext, String)} to guarantee that the result is a file.
   *
   * @param id unique identifier for an item in SOS.
   * @return local response to an item in SOS, or null if the item is not found or is not a file.
   */
  private GetResponse getFileInternal(ISosSiteContext siteContext, final String id) {
    // retrieve the target file
    final GetResponse response = getInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    // make sure the item is a file
    if (!response.m_file.isFile()) {
      cleanup(response);
      return null;
    }

    return response;
  }

  /**
   * Helper method that wraps {@link #getInternal(ISosSiteContext, String)} to guarantee that the result is a
   * directory.
   *
   * @param id unique identifier for an item in SOS.
   * @return local response to an item in SOS, or null if the item is not found or is not a directory.
   */
  private GetResponse getFolderInternal(ISosSiteContext siteContext, final String id) {
    // retrieve the target file
    final GetResponse response = getInternal(siteContext, id);
    if (response == null) {
      return null;
    }

    // make sure the item is a directory
    if (!response.m_file.isDirectory()) {
      cleanup(response);
      return null;
    }

    return response;
  }

  /**
   * Handles downloading an item into local storage, placing it into the local cache, and returning the local file
   * location.
   *
   * @param id unique identifier of an item in SOS.
   * @return local response to an item in SOS, or null if the item is not found.
   */
  @Instrumented("sos.access.getInternal")
  private GetResponse getInternal(ISosSiteContext siteContext, final String id) {
    // Counts only the failed attempts to acquire the in-progress marker. Example with
    // m_retryAttempts = 10: the eleventh failure throws, and each retry first goes back through
    // waitForProgress.
    int count = 0;
    // Counted once per call, not per loop iteration, so the hit ratio against the hit counter
    // stays per request.
    Instrumentation.meter("sos.access.getInternal.cache.accesstotal." + m_type.getName());

    // loop until there is something to return or count exceeds the available attempts
    while (true) {
      // wait for any peers to complete their work before start this one
      waitForProgress(siteContext, id);

      // return the cached version when available
      final File cached = m_cache.get(siteContext, m_type.getName(), id);
      // This first cache check needs no marker; a hit returns CACHE, which cleanup never deletes.
      if (cached != null) {
        Instrumentation.meter("sos.access.getInternal.cache.hit." + m_type.getName());
        return new GetResponse(cached, Location.CACHE);
      }

      // exclusively lock against the item
      if (!m_cache.markInProgress(siteContext, m_type.getName(), id)) {
        m_logger.debug("{} is in progress; attempt {} of {}.", id, count, m_retryAttempts);
        if (++count > m_retryAttempts) {
          throw new RuntimeException("unable to gain exclusive access "
                                     + "to " + m_type.getName() + "/" + id);
        }
        continue;
      }

      try {
        // attempt to retrieve the contents of the item
        File dest = null;
        try {
          // attempt to retrieve the item from the cache. this must be done again
          // now that the item is exclusively locked
          final File cached2 = m_cache.get(siteContext, m_type.getName(), id);
          if (cached2 != null) {
            Instrumentation.meter("sos.access.getInternal.cache.hit." + m_type.getName());
            m_logger.debug("found content in cache id:{}", id);

            return new GetResponse(cached2, Location.CACHE);
          }

          // given the content is not in the cache try and find a local copy of the content; some
          // providers are used as persistent local caches
          for (final AbstractProviderV2 provider : m_providers) {
            final File file = provider.get(siteContext, m_type.getName(), id);
            if (file != null) {
              // LOCAL marks a provider's persistent copy; cleanup leaves it in place and nothing
              // is copied into the cache.
              return new GetResponse(file, Location.LOCAL);
            }
          }

          // at this point there is no local persistent copy of the item so
          // download it
          boolean found = false;
          // One prepared destination is shared by every provider's download attempt, and the first
          // successful download ends the loop.
          dest = m_cache.prepareInjection(siteContext, m_type.getName(), id);
          for (final AbstractProviderV2 provider : m_providers) {
            if (provider.download(siteContext, m_type.getName(), id, dest)) {
              m_logger.debug("downloaded content, type:{}, id: {}, destPath:{}", m_type.getName(), id, dest
                .toString());

              // the content needs to be moved from the temporary location to the cache
              // and the new local location needs to be retrieved from the cache
              final File actual = m_cache.completeInjection(siteContext, m_type.getName(), id, dest);

              // the cache may not retain the item; in that case the current location
              // is only a temporary one
              final Location loc;
              // The cache is asked again because completeInjection may not keep the item. If it
              // does not, the returned location is treated as TEMP and the caller's cleanup
              // deletes it.
              if (m_cache.get(siteContext, m_type.getName(), id) == null) {
                // this item was not retained by the cache;
                // consider this item a temp file and have it cleaned up by the caller
                loc = Location.TEMP;
              } else {
                // the item is stored in the cache
                loc = Location.CACHE;
              }
              return new GetResponse(actual, loc);
            } else {
              m_logger.debug("failed to download content with provider {}, type:{}, id: {}, destPath:{}", provider
                .getName(), m_type.getName(), id, dest.toString());
            }

          }

          // at this point the item has not been found
          return null;
        } catch (final Exception e) {
          // cleanup the injection if needed
          if (dest != null) {
            try {
              m_cache.cancelInjection(siteContext, m_type.getName(), id, dest);
            } catch (final Exception e2) {
              m_logger.warn("failed to cancel injection of {}", id, e2);
            }
          }

          m_logger.error("failed to get content type:{}, id:{}", m_type.getName(), id, e);

          // propagate the error
          throw propagate(e);
        }
      } finally {
        // now that this work has been performed the in progress lock has to be released
        try {
          // This finally runs on every exit from the try, including the returns above, so the
          // marker is always released. A failure to release it is only logged.
          m_cache.clearInProgress(siteContext, m_type.getName(), id);
        } catch (final Exception e2) {
          m_logger.warn("failed to clear in-progress for {}", id, e2);
        }
      }
    }
  }

  /**
   * Handles placing an item into SOS and local cache.
   *
   * @param src source of the item
   * @return generated ID of the item
   */
  private String putInternal(ISosSiteContext siteContext, final File src) {
    // create an ID for the item and push it to the providers
    final String id = m_type.generateId();
    if (isWriteToSecondaries()) {
      Map<String, String> parentMDC = MDC.getCopyOfContextMap();
      List<CompletableFuture<?>> futures = new ArrayList<>();
      for (final AbstractProviderV2 provider : m_providers) {
        futures.add(CompletableFuture.runAsync(() -> {
          // The caller's MDC is copied into each worker so upload logs keep the request context.
          // It is null when the caller had none, and the worker's context is then left as it was.
          if (parentMDC != null) {
            MDC.setContextMap(parentMDC);
          }
          provider.upload(siteContext, m_type.getName(), id, src);
        }, m_executorService));
      }
      try {
        final CompletableFuture<Void> combinedFutures =
          CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]));
        combinedFutures.get();
      } catch (Exception ex) {
        // Any failed upload surfaces here as an ExecutionException wrapped in a RuntimeException.
        // Uploads to other providers may already have completed, and the id is not returned.
        m_logger.warn("Failed to upload", ex);
        throw new RuntimeException(ex);
      }
    } else {
      m_providers.get(0).upload(siteContext, m_type.getName(), id, src);
    }
    // The item is cached only when no provider holding it has a local copy; see
    // putIntoTheCacheIfNeeded.
    putIntoTheCacheIfNeeded(siteContext, id, src);

    return id;
  }

  /**
   * Handles creating a space for a new item in SOS.
   *
   * @param folder whether the injected item is a folder
   * @return an injection representing where to place the item.
   */
  private Injection injectInternal(ISosSiteContext siteContext, final boolean folder) {
    // create the new ID for this item
    final String id = m_type.generateId();
    boolean inCache = false;
    boolean workingDestInCache = false;

    // sanity check siteContext wrt. site specific types
    validateSiteContext(siteContext, id);

    // ask a provider to place this item
    File dest = m_providers.get(0).inject(siteContext, m_type.getName(), id, folder);
    File workingDest = m_providers.get(0).getWorkingDest(siteContext, m_type.getName(), id, folder);
    if (dest == null || workingDest == null) {
      // if unable to choose a location then use local storage
      File cacheDest = m_cache.prepareInjection(siteContext, m_type.getName(), id);
      if (cacheDest == null) {
        throw new RuntimeException("failed to get a valid injection location");
      }
      // Example: dest from the primary but a null workingDest gives workingDest = cacheDest with
      // workingDestInCache = true and inCache = false. If both are null, they share the same cache
      // location.
      if (dest == null) {
        m_logger.info("using cacheDest for dest {}", cacheDest);
        dest = cacheDest;
        inCache = true;
      }
      if (workingDest == null) {
        m_logger.info("using cacheDest for workingDest {}", cacheDest);
        workingDest = cacheDest;
        workingDestInCache = true;
      }
    }

    return new Injection(this, id, new Injection.Locations(dest, inCache, workingDest, workingDestInCache));
  }

  /**
   * Finishes the injection of an item given the item's injection instance.
   */
  @Override
  @StructuredLogging("sos.access.finishinjection")
  @SosApmEvent("sos.access.finishinjection")
  public void upload(Injection injection) {
    // The site context is derived again here instead of being taken from the injection, so it must
    // match the context the injection was created under.
    checkArgument(injection != null, "injection is null");
    checkArgument(injection.getId() != null, "id in injection is null");
    checkArgument(injection.getDest() != null, "Dest in injection is null");
    checkArgument(injection.getWorkingDest() != null, "WorkingDest in injection is null");

    init();

    String id = injection.getId();
    File dest = injection.getWorkingDest();
    addDataInStructuredLogger(m_type.getName(), id, dest);

    // sanity check if type supports site isolation and handle accordingly!
    ISosSiteContext siteContext = getSiteContext();
    validateSiteContext(siteContext, id);

    int siteId = siteContext.getSiteId().isPresent() ? siteContext.getSiteId().get() : SiteIsolationHelper
      .getGlobalSiteId();

    // use the working destination if it has content, otherwise fall back to the destination
    boolean inCache = injection.getLocations().isWorkingDestInCache();
    boolean hasContent = m_providers.get(0).hasContent(dest);

    if (!hasContent) {
      dest = injection.getDest();
      inCache = injection.getLocations().isInCache();
      hasContent = m_providers.get(0).hasContent(dest);
      if (!hasContent) {
        return;
      }
    }

    boolean wasUploaded = false;
    if (isWriteToSecondaries()) {
      List<AbstractProviderV2> providersForParallelExecution;
      final AbstractProviderV2 primary = m_providers.get(0);
      // Upload to primary
      if (primary.isFileBased()) {
        wasUploaded |= primary.finishInjection(siteContext, m_type.getName(), id, dest);
        File providerDest = primary.get(siteContext, m_type.getName(), id);
        if (providerDest != null) {
          // Now we have content on cache and provider, use provider's location to upload concurently to all remaining
          // secondaries
          dest = providerDest;
        }
        providersForParallelExecution = m_providers.stream().skip(1).collect(Collectors.toList());
      } else {
        providersForParallelExecution = m_providers;
      }

      final File srcLoc = dest;
      List<CompletableFuture<Boolean>> futures = new ArrayList<>();
      Map<String, String> parentMDC = MDC.getCopyOfContextMap();

      for (final AbstractProviderV2 provider : providersForParallelExecution) {
        futures.add(CompletableFuture.supplyAsync(() -> {
          if (parentMDC != null) {
            MDC.setContextMap(parentMDC);
          }
          // File-based providers upload and always report true. The others finish the injection
          // themselves, and their boolean result counts toward wasUploaded.
          if (provider.isFileBased()) {
            provider.upload(siteContext, m_type.getName(), id, srcLoc);
            return true;
          } else {
            return provider.finishInjection(siteContext, m_type.getName(), id, srcLoc);
          }
        }, m_executorService));
      }
      try {
        final CompletableFuture<Void> combinedFutures =
          CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]));
        combinedFutures.get();
      } catch (Exception ex) {
        m_logger.warn("Failed to upload", ex);
        throw new RuntimeException(ex);
      }
      // All futures have completed by now, so getNow returns each actual result; one true is
      // enough for wasUploaded.
      wasUploaded |= futures.stream().anyMatch(f -> f.getNow(false));
    } else {
      wasUploaded = m_providers.get(0).finishInjection(siteContext, m_type.getName(), id, dest);
    }

    // When nothing reached any provider, the cache is left untouched.
    if (!wasUploaded) {
      return;
    }
    // if the cache requested this injection then tell it to complete the injection
    if (inCache) {
      // hand the injected content over to the cache
      m_cache.retainInjection(siteContext, m_type.getName(), id, dest);
    } else {
      // this item will not be found in the cache so push it into the cache
      putIntoTheCacheIfNeeded(siteContext, id, dest);
    }
  }

  @Override
  @StructuredLogging("sos.access.getItemSize")
  @SosApmEvent("sos.access.getItemSize")
  public Long getItemSize(final String id) {
    return getItemSize(getSiteContext(), id);
  }

  /**
   * Providers are asked in order, and the first non-negative size is returned. A negative size,
   * NotImplementedException or any other exception moves on to the next provider, and null means
   * no provider could answer.
   */
  public Long getItemSize(ISosSiteContext siteContext, String id) {
    checkArgument(!isNullOrEmpty(id), "id is null or empty");
    init();
    addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    for (final AbstractProviderV2 provider : m_providers) {
      try {
        long itemSize = provider.getSize(siteContext, m_type.getName(), id);
        if (itemSize > -1) {
          StructuredLogger.addData("size", itemSize);
          return itemSize;
        } else {
          m_logger.warn("Failed to get item size {}/{} from {}",  m_type.getName(), id, provider.getName());
        }
      } catch (NotImplementedException ex) {
          m_logger.warn("getItemSize is not supported for provider {}", provider.getName());
      } catch (Exception ex) {
          m_logger.warn("failed to get item size for {}/{} from {}",  m_type.getName(), id, provider.getName(), ex);
      }
    }
    m_logger.warn("Failed to get item size {}/{}",  m_type.getName(), id);
    return null;

  }

  /**
   * Get site context.
   *
   * @return site context
   */
  private ISosSiteContext getSiteContext() {
    // Three cases: with isolation off, the dummy context; for a global type, the global context;
    // otherwise, the current request's context from fetchSiteContext().
    if (m_siteIsolationEnabled) {
      if (SiteIsolationHelper.isGlobalType(m_type.getName())) {
        return SiteIsolationHelper.getGlobalSiteContext();
      } else {
        return fetchSiteContext();
      }
    } else {
      return DUMMY_SITECONTEXT;
    }
  }

  /**
   * Helper method to fetch site context
   *
   * @return the site context of the current request
   */
  private ISosSiteContext fetchSiteContext() {
    // The site LUID is required and its absence throws IllegalArgumentException. The numeric site
    // id is optional, and the context is built with or without it.
    Optional<String> siteContextLuid = m_siteContextProviderService.getCurrentSiteLuid();
    if (!siteContextLuid.isPresent()) {
      // If no site luid is present, don't proceed.
      m_logger.error("no site context present for the request!");
      throw new IllegalArgumentException("no site context present for the request!");
    }

    Optional<Integer> siteContextId = m_siteContextProviderService.getCurrentSiteId();
    if (siteContextId.isPresent()) {
      return new SosSiteContext(siteContextId.get(), siteContextLuid.get());
    } else {
      // scenario where only site luid is present.
      return new SosSiteContext(siteContextLuid.get());
    }
  }

  /**
   * Sanity checks site context wrt. type configuration and id.
   *
   * @param siteContext the site context to check
   * @param id the item id, may be null
   */
  private void validateSiteContext(ISosSiteContext siteContext, String id) {
    // Does nothing when site isolation is off. The strict variant below is what the virtual folder
    // methods use before reading the context's site id and LUID with get().
    if (m_siteIsolationEnabled) {
      SiteIsolationHelper.validateSiteContext(siteContext, m_type.getName(), id);
    }
  }

  private void validateSiteContextStrict(ISosSiteContext siteContext, String id) {
    if (m_siteIsolationEnabled) {
      SiteIsolationHelper.validateSiteContextStrict(siteContext, m_type.getName(), id);
    }
  }

  /**
   * Helper method to put a new copy of the content to the cache
   *
   * If write to secondaries is specified, the content is cached only if none of the providers holds a local copy of
   * it. Otherwise the content is cached only if the primary provider does not hold a local copy of it.
   * @param siteContext the site context
   * @param id the item id
   * @param file the content to cache
   */
  private void putIntoTheCacheIfNeeded(ISosSiteContext siteContext, String id, File file) {
    // && binds tighter than ||, so exactly one clause applies. Example with writing to secondaries
    // and providers A without a local copy and B with one: allMatch is false and nothing is
    // cached. Without it, only the primary's local copy decides.
    if (isWriteToSecondaries() && m_providers.stream().allMatch(p -> p.get(siteContext, m_type.getName(), id) == null)
        || !isWriteToSecondaries() && m_providers.get(0).get(siteContext, m_type.getName(), id) == null) {
      m_cache.put(siteContext, m_type.getName(), id, file);
    }
  }

  /**
   * Helper method to clean up 'response' when they are no longer needed.
   *
   * @param response to prepare for cleanup.
   */
  private void cleanup(final GetResponse response) {
    // if this response came from temporary storage then remove it
    if (response.m_loc != Location.TEMP) {
      return;
    }

    // walk the temporary storage and delete all of the files
    try {
      // Files are deleted on visit and each directory after its contents, so a directory tree is
      // removed bottom-up. For a plain file, the walk visits and deletes just that file, and
      // deleteIfExists then does nothing.
      Files.walkFileTree(response.m_file.toPath(), new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
          Files.delete(file);
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException {
          Files.delete(dir);
          return FileVisitResult.CONTINUE;
        }
      });
      Files.deleteIfExists(response.m_file.toPath());
    } catch (final IOException e) {
      // An I/O failure leaves the rest of the temporary content on disk and is only logged, so
      // callers never fail because of cleanup.
      m_logger.warn("failed to clean up temporary at {}", response.m_file);
    }
  }

  /**
   * Wait for any in-progress activity to complete.
   *
   * @param id unique identifier for an item in SOS.
   */
  private void waitForProgress(ISosSiteContext siteContext, final String id) {
    try {
      // Note: This seems broken - if progress is still being made after the retry timeout,
      // then this will not work
      if (m_progressRetryTimeout == null) {
        // Without a configured timeout this blocks until the cache reports no work in progress.
        // With one, a false return after that many milliseconds is turned into the same exception
        // that marker retries throw.
        m_cache.waitForProgress(siteContext, m_type.getName(), id);
      } else {
        if (!m_cache.waitForProgress(siteContext, m_type.getName(), id, m_progressRetryTimeout, MILLISECONDS)) {
          throw new RuntimeException("unable to gain exclusive access "
                                     + "to " + m_type.getName() + "/" + id);
        }
      }
    } catch (final InterruptedException e) {
      m_logger.warn("Interrupted waiting for {}", id);
      // Throwables.propagate wraps the checked InterruptedException in a RuntimeException.
      throw propagate(e);
    }
  }

  /**
   * Helper method to get the file list of a virtual folder
   *
   * @param siteId the site id
   * @param id the virtual folder id
   * @return the file list of the virtual folder
   */
  @VisibleForTesting
  private Map<Path, File> getVirtualFolderFileList(final int siteId, final String id) {
    // The siteId is used only for the metadata lookup; each member is fetched with getFile(id)
    // under the derived context. A VirtualFolderNotFoundException from the manager reaches
    // callers, which catch it and return null.
    final Map<Path, File> fileList = new HashMap<>();

    FolderResponseMetadata folderMetadata;
    folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
    for (FileResponseMetadata fileMatadata : folderMetadata.getFiles()) {
      // Absolute member paths are rejected, so every key in the map can be resolved under a folder
      // root.
      if (fileMatadata.getRelativePath().isAbsolute()) {
        m_logger
          .error("invalid meatadata in virtual folder, the file path is absolute, type:{} folderid:{} filepath:{}",
            m_type.getName(), id, fileMatadata.getRelativePath());

        throw new RuntimeException("the path of the file to add is absolute, should be relative path ");
      }

      File filePath = getFile(fileMatadata.getId());
      // A single missing member aborts the whole lookup instead of producing a partial folder. The
      // file returned is getFile's read-only view, and a temporary download is not cleaned up.
      if (filePath == null || !filePath.exists()) {
        m_logger.error("file not found in SOS, type:{} folderid:{}, fileid:{}", m_type.getName(), id, fileMatadata
          .getId());
        throw new RuntimeException("file not found in SOS, fileId:" + fileMatadata.getId());
      }

      fileList.put(fileMatadata.getRelativePath(), filePath);
    }
    return fileList;
  }

  /**
   * Helper method to get the file list of a virtual folder
   *
   * @param siteContext the site context
   * @param id the virtual folder id
   * @return the file list of the virtual folder
   */
  @VisibleForTesting
  private Map<Path, File> getVirtualFolderFileList(ISosSiteContext siteContext, final String id) {
    final Map<Path, File> fileList = new HashMap<>();

    FolderResponseMetadata folderMetadata;
    validateSiteContextStrict(siteContext, id);
    // Strict validation runs before the site id is read with get(), and each member is fetched
    // with the same context.
    folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteContext.getSiteId().get());
    for (FileResponseMetadata fileMatadata : folderMetadata.getFiles()) {
      if (fileMatadata.getRelativePath().isAbsolute()) {
        m_logger
          .error("invalid meatadata in virtual folder, the file path is absolute, type:{} folderid:{} filepath:{}",
            m_type.getName(), id, fileMatadata.getRelativePath());

        throw new RuntimeException("the path of the file to add is absolute, should be relative path ");
      }

      File filePath = getFile(siteContext, fileMatadata.getId());
      if (filePath == null || !filePath.exists()) {
        m_logger.error("file not found in SOS, type:{} folderid:{}, fileid:{}", m_type.getName(), id, fileMatadata
          .getId());
        throw new RuntimeException("file not found in SOS, fileId:" + fileMatadata.getId());
      }

      fileList.put(fileMatadata.getRelativePath(), filePath);
    }
    return fileList;
  }

  // field members
  private final IAppConfig m_app;
  private final Logger m_logger;
  private final Type m_type;
  private final AbstractCacheV2 m_cache;
  private final List<AbstractProviderV2> m_providers;
  private final IVirtualFolderManager m_virtualFolderManager;
  /**
   * Only init() sets this flag, and every public method except listFilesInFolder calls init()
   * before using the retry fields below.
   */
  private final AtomicBoolean m_inited = new AtomicBoolean(false);
  /**
   * Set by init(). delete() and getInternal() compare failed marker attempts against it.
   */
  private int m_retryAttempts;
  /**
   * Null means the untimed wait in waitForProgress(); otherwise the wait limit is in milliseconds.
   */
  private Long m_progressRetryTimeout;
  private final TypeConfiguration m_typeConfiguration;
  private final ExecutorService m_executorService;
  private final ISiteContextProviderService m_siteContextProviderService;
  private final boolean m_siteIsolationEnabled;

  @Override
    public String toString() {
        // Gives "access." followed by the type name, matching the suffix of this instance's logger
        // name.
        return "access." + m_type.getName();
    }

  /**
   * Contextual information wrapped around a response to a get call on access.
   */
  private static final class GetResponse {
    /**
     * Pairs a local file with its owner so callers can decide whether to copy it, hand it over, or
     * delete it through cleanup().
     */
    private GetResponse(final File file, final Location loc) {
      m_file = file;
      m_loc = loc;
    }

    // field members
    final File m_file;
    final Location m_loc;
  }

    private boolean isWriteToSecondaries() {
        // False when there is no type configuration, which sends uploads and injections to the
        // primary provider only.
        return m_typeConfiguration != null && m_typeConfiguration.getWriteToSecondaries();
    }
}
