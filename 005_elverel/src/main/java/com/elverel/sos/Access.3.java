package com.elverel.sos;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;

public final class Access implements IAccess {

  /**
   * Placeholder site context for calls that are not given a site context.
   */
  private static final ISosSiteContext DUMMY_SITECONTEXT;

  private final Logger m_logger;
  private final Type m_type;
  private final AbstractCacheV2 m_cache;
  private final List<AbstractProviderV2> m_providers;

  private final IVirtualFolderManager m_virtualFolderManager;

  /**
   * Number of waits allowed before delete gives up on gaining the in-progress mark.
   */
  private int m_retryAttempts;

  /**
   * Deletes a file from the SOS storage.
   *
   * @param id file id
   */
  @Override
  @Instrumented("sos.access.delete")
  @StructuredLogging("sos.access.delete")
  @SosApmEvent("sos.access.delete")
  public void delete(final String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);

    delete(DUMMY_SITECONTEXT, id);
  }

  /**
   * Deletes a file from the SOS storage. This version is site aware.
   *
   * @param siteContext
   *          site context
   * @param id
   *          file id
   */
  public void delete(ISosSiteContext siteContext, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContext(siteContext, id);

    int count = 0;
    // Only one operation may hold the in-progress mark for this type/id. The loop runs before the
    // try, so giving up never clears a mark that another caller holds.
    while (!m_cache.markInProgress(siteContext, m_type.getName(), id)) {
      // count is 0 on the first failed attempt, so with m_retryAttempts = 3 the mark is tried 4
      // times with 3 waits between, and the 4th failure throws.
      m_logger.debug("{} is in progress; attempt {} of {}.", id, count, m_retryAttempts);

      count++;
      if (count > m_retryAttempts) {
        throw new RuntimeException("unable to gain exclusive access to " + m_type.getName() + "/" + id);
      }

      waitForProgress(siteContext, id);
    }

    try {
      for (AbstractProviderV2 provider : m_providers) {
        // A failure in one provider is logged and does not stop deletion from the remaining
        // providers or from the cache.
        try {
          provider.delete(siteContext, m_type.getName(), id);
        }
        catch (Exception ex) {
          m_logger.warn("failed to delete {}/{} from {}", m_type.getName(), id, provider.getName(), ex);
        }
      }

      // The cache entry is removed even if some providers failed to delete their copy.
      m_cache.delete(siteContext, m_type.getName(), id);
    }
    finally {
      // This runs only once this call owns the mark, so the mark is cleared even when the cache
      // delete throws.
      m_cache.clearInProgress(siteContext, m_type.getName(), id);
    }
  }

  /**
   * List the files in the virtual folder, sorted by name.
   *
   * @param id
   *          virtual folder id
   * @return collections of files
   */
  @Override
  @Instrumented("sos.access.listFilesInFolder")
  @StructuredLogging("sos.access.listfilesinfolder")
  @SosApmEvent("sos.access.listfilesinfolder")
  public List<String> listFilesInFolder(String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);

    // Only the last name segment of each file is returned, so "a/x.txt" and "b/x.txt" both appear
    // as "x.txt" and duplicates are kept. A missing folder is not caught here and propagates to
    // the caller.
    return getVirtualFolderFileList(DUMMY_SITECONTEXT, id)
        .entrySet()
        .stream()
        .map(e -> e.getValue().getName())
        .sorted()
        .collect(Collectors.toList());
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the SOS storage, and the caller should consider the virtual folder volatile.
   *
   * @param id virtual folder id
   * @return file location
   */
  @Override
  @Deprecated
  public File getVirtualFolder(int siteId, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), siteId, id);

    Map<Path, File> fileList = null;
    try {
      // The file list is looked up by siteId, but construction below uses the placeholder site
      // context.
      fileList = getVirtualFolderFileList(siteId, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteId, m_type.getName(), id);
      // A missing folder yields null rather than an exception.
      return null;
    }

    StructuredLogger.addData("filecount", fileList.size());

    File result = null;
    // Providers are tried in list order. The first non-null location wins, and a provider that
    // throws is logged and skipped.
    for (AbstractProviderV2 provider : m_providers) {
      try {
        result = provider.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList);
      }
      catch (Exception ex) {
        m_logger.error("failed to construct virtual folder, provider:{} type:{} id:{} location:{}",
            provider.getName(), m_type.getName(), id, result, ex);
      }

      if (result != null) {
        break;
      }
    }

    // The cache is the fallback when no provider produced a location. It is also reached when
    // there are no providers.
    if (result == null) {
      result = m_cache.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the SOS storage, and the caller should consider the virtual folder volatile.
   *
   * @param id virtual folder id
   * @return file location
   */
  @Override
  @Instrumented("sos.access.getVirtualFolder")
  @StructuredLogging("sos.access.getVirtualFolder")
  @SosApmEvent("sos.access.getVirtualFolder")
  public File getVirtualFolder(String id) {
    return getVirtualFolder(DUMMY_SITECONTEXT, id);
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the SOS storage, and the caller should consider the virtual folder volatile.
   *
   * This version of the method is site aware.
   *
   * @param siteContext
   *          site context
   * @param id
   *          virtual folder id
   * @return file location
   */
  public File getVirtualFolder(ISosSiteContext siteContext, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);
    // Strict validation runs before the site id is read from the context further down.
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
    // Providers are tried in list order. The first non-null location wins, and a provider that
    // throws is logged and skipped.
    for (AbstractProviderV2 provider : m_providers) {
      try {
        result = provider.constructVirtualFolder(siteContext, m_type.getName(), id, fileList);
      } catch (Exception ex) {
        m_logger.error("failed to construct virtual folder, provider:{} type:{} id:{} location:{}",
            provider.getName(), m_type.getName(), id, result, ex);
      }

      if (result != null) {
        break;
      }
    }

    // The cache is the fallback when no provider produced a location.
    if (result == null) {
      result = m_cache.constructVirtualFolder(siteContext, m_type.getName(), id, fileList);
    }

    StructuredLogger.addData("file", result);
    SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    return result;
  }

  /**
   * Copies a virtual folder to a caller provided location.
   *
   * @param siteId
   *          site id
   * @param id
   *          virtual folder id
   * @param dest
   *          the destination directory
   * @return The last updated time of the virtual folder.
   */
  @Override
  @Deprecated
  public Date copyVirtualFolder(int siteId, String id, File dest, Date lastCopyUpdatedAt) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument((dest != null), "dest is null");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), siteId, id, dest);

    FolderResponseMetadata folderMetadata;
    try {
      folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
    } catch (VirtualFolderNotFoundException ex) {
      // null means the folder was not found. A skip or a successful copy returns the update time
      // instead.
      return null;
    }

    Date lastUpdatedAt = folderMetadata.getLastUpdatedAt();
    // Equal times count as up to date. If a copy was made at 10:00 and the update was at 10:00, it
    // is skipped, but an update at 10:01 copies again. If either time is null, the copy always
    // runs.
    if ((lastCopyUpdatedAt != null) && (lastUpdatedAt != null) && !lastCopyUpdatedAt.before(lastUpdatedAt)) {
      m_logger.info(
          "Virtual folder was last copied at {} following the last update at {}. Skipping."
              + " type={} siteid={} id={} dest={}",
          lastCopyUpdatedAt,
          lastUpdatedAt,
          m_type.getName(),
          siteId,
          id,
          dest);
      // The folder's update time is returned even when skipped, so the caller can pass it back on
      // the next call.
      return lastUpdatedAt;
    }

    File target = null;
    File tempCopy = null;
    try {
      // When the destination folder exists, a temp folder is created and the virtual folder is copied to it first. And
      // then the temp folder replaces the destination folder.
      target = dest;
      // An existing dest is left untouched until every file has been copied. When dest did not
      // exist, files are written straight into it and any already written stay there if a later
      // file fails.
      if (dest.exists()) {
        tempCopy = Files.createTempDirectory("copyVirtualFolder").toFile();
        target = tempCopy;
      }

      // Make sure the target folder exists.
      Files.createDirectories(target.toPath());

      for (FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        // A file at the folder root resolves to a parent equal to target, which already exists.
        Path fileSubDir = target.toPath().resolve(fileMetadata.getRelativePath()).getParent();
        Files.createDirectories(fileSubDir);
        File fileDest = target.toPath().resolve(fileMetadata.getRelativePath()).toFile();
        if (!copyFile(fileMetadata.getId(), fileDest)) {
          throw new RuntimeException(
              "fail to copy file " + fileMetadata.getRelativePath() + " in " + m_type.getName() + " siteid:" + siteId
                  + " id:" + id + " dest:" + dest + " target:" + target);
        }
      }

      // This is a reference comparison, true only when the temp folder was used.
      if (target != dest) {
        if (dest.isDirectory()) {
          FileUtils.deleteDirectory(dest);
        }
        else {
          // dest may be a plain file rather than a directory; either is replaced by the copied
          // folder.
          Files.delete(dest.toPath());
        }
        // dest is absent between the delete above and this move. The move may fall back to copy
        // and delete when the temp directory is on another file system.
        FileUtils.moveDirectory(target, dest);
      }
    } catch (IOException ex) {
      String errorMessage = "Failed in copyVirtualFolder in " + m_type.getName() + " siteid:" + siteId + " id:" + id
          + " dest:" + dest + " target:" + target;
      m_logger.error(errorMessage, ex);
      throw new RuntimeException(errorMessage, ex);
    } finally {
      // After a successful move this has nothing left to remove. After a failure it discards the
      // partial copy.
      if (tempCopy != null) {
        FileUtils.deleteQuietly(tempCopy);
      }
    }

    return lastUpdatedAt;
  }

  /**
   * Copies a virtual folder to a caller provided location.
   *
   * @param id
   *          virtual folder id
   * @param dest
   *          the destination directory
   * @return The last updated time of the virtual folder.
   */
  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public Date copyVirtualFolder(String id, File dest, Date lastCopyUpdatedAt) {
    return copyVirtualFolder(DUMMY_SITECONTEXT, id, dest, lastCopyUpdatedAt);
  }

  /**
   * Copies a virtual folder to a caller provided location.
   *
   * @param siteContext
   *          site context
   * @param id
   *          virtual folder id
   * @param dest
   *          the destination directory
   * @return The last updated time of the virtual folder.
   */
  public Date copyVirtualFolder(ISosSiteContext siteContext, String id, File dest, Date lastCopyUpdatedAt) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Preconditions.checkArgument((dest != null), "dest is null");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id, dest);
    validateSiteContextStrict(siteContext, id);
    int siteId = siteContext.getSiteId().get();

    FolderResponseMetadata folderMetadata;
    try {
      folderMetadata = m_virtualFolderManager.getVirtualFolder(m_type.getName(), id, siteId);
    } catch (VirtualFolderNotFoundException ex) {
      return null;
    }

    Date lastUpdatedAt = folderMetadata.getLastUpdatedAt();
    // Equal times count as up to date. If either time is null, the copy always runs.
    if ((lastCopyUpdatedAt != null) && (lastUpdatedAt != null) && !lastCopyUpdatedAt.before(lastUpdatedAt)) {
      m_logger.info(
          "Virtual folder was last copied at {} following the last update at {}. Skipping."
              + " type={} siteid={} id={} dest={}",
          lastCopyUpdatedAt,
          lastUpdatedAt,
          m_type.getName(),
          siteContext.getSiteId().get(),
          id,
          dest);
      // The folder's update time is returned even when skipped, so the caller can pass it back on
      // the next call.
      return lastUpdatedAt;
    }

    File target = null;
    File tempCopy = null;
    try {
      // When the destination folder exists, a temp folder is created and the virtual folder is copied to it first. And
      // then the temp folder replaces the destination folder.
      target = dest;
      // An existing dest is left untouched until every file has been copied. When dest did not
      // exist, files are written straight into it and stay there if a later file fails.
      if (dest.exists()) {
        tempCopy = Files.createTempDirectory("copyVirtualFolder").toFile();
        target = tempCopy;
      }

      // Make sure the target folder exists.
      Files.createDirectories(target.toPath());

      for (FileResponseMetadata fileMetadata : folderMetadata.getFiles()) {
        Path fileSubDir = target.toPath().resolve(fileMetadata.getRelativePath()).getParent();
        Files.createDirectories(fileSubDir);
        File fileDest = target.toPath().resolve(fileMetadata.getRelativePath()).toFile();

        if (!copyFile(siteContext, fileMetadata.getId(), fileDest)) {
          throw new RuntimeException(
              "fail to copy file " + fileMetadata.getRelativePath() + " in " + m_type.getName() + " siteid:" + siteId
                  + " id:" + id + " dest:" + dest + " target:" + target);
        }
      }

      // This is a reference comparison, true only when the temp folder was used.
      if (target != dest) {
        if (dest.isDirectory()) {
          FileUtils.deleteDirectory(dest);
        }
        else {
          // dest may be a plain file rather than a directory; either is replaced by the copied
          // folder.
          Files.delete(dest.toPath());
        }
        FileUtils.moveDirectory(target, dest);
      }
    } catch (IOException ex) {
      String errorMessage = "Failed in copyVirtualFolder in " + m_type.getName() + " siteid:" + siteId + " id:" + id
          + " dest:" + dest + " target:" + target;
      m_logger.error(errorMessage, ex);
      throw new RuntimeException(errorMessage, ex);
    } finally {
      // After a successful move this has nothing left to remove. After a failure it discards the
      // partial copy.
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
  public boolean copyVirtualFolder(int siteId, String id, File dest) {
    // With no previous copy time the copy is never skipped. false means only that the folder was
    // not found, because copy failures throw.
    return copyVirtualFolder(siteId, id, dest, null) != null;
  }

  /**
   * Copies a virtual folder to a caller provided location, creating the directory if needed.
   *
   * @param id
   *          virtual folder id
   * @param dest
   *          the folder to copy to files to
   * @return {@code true} if the copy was successful
   */
  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public boolean copyVirtualFolder(String id, File dest) {
    // With no previous copy time the copy is never skipped. false means only that the folder was
    // not found, because copy failures throw.
    return copyVirtualFolder(id, dest, null) != null;
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the cache, and the caller should consider the virtual folder volatile.
   *
   * @param id virtual folder id
   * @return file location
   */
  @Override
  @Deprecated
  public File copyVirtualFolder(int siteId, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), siteId, id);

    Map<Path, File> fileList = null;
    File result = null;
    try {
      fileList = getVirtualFolderFileList(siteId, id);
    } catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteId, m_type.getName(), id);
      return null;
    }

    try {
      // Unlike getVirtualFolder, providers are not consulted and only the cache builds the
      // location. Failures are rethrown instead of falling back.
      result = m_cache.constructVirtualFolder(DUMMY_SITECONTEXT, m_type.getName(), id, fileList, false);
      StructuredLogger.addData("file", result);
      SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    } catch (Exception ex) {
      m_logger.error("failed to construct virtual folder, type:{} id:{}, location:{}", m_type.getName(), id, result,
          ex);
      throw new RuntimeException("failed to construct virtual folder, type:" + m_type.getName() + " id:" + id
          + " location:" + result, ex);
    }

    return result;
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the cache, and the caller should consider the virtual folder volatile.
   *
   * @param id virtual folder id
   * @return file location
   */
  @Override
  @Instrumented("sos.access.copyVirtualFolder")
  @StructuredLogging("sos.access.copyVirtualFolder")
  @SosApmEvent("sos.access.copyVirtualFolder")
  public File copyVirtualFolder(String id) {
    return copyVirtualFolder(DUMMY_SITECONTEXT, id);
  }

  /**
   * Constructs a virtual folder (or just a single file) with the passed ID. The location of the virtual folder is
   * decided by the cache, and the caller should consider the virtual folder volatile.
   *
   * This is the site specific version of the method.
   *
   * @param siteContext ISosSiteContext for site
   * @param id virtual folder id
   * @return file location
   */
  public File copyVirtualFolder(ISosSiteContext siteContext, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);
    validateSiteContextStrict(siteContext, id);

    Map<Path, File> fileList = null;
    File result = null;
    try {
      fileList = getVirtualFolderFileList(siteContext, id);
    }
    catch (VirtualFolderNotFoundException ex) {
      m_logger.error("the virtual folder does not exist, siteId:{} type:{} id:{}", siteContext.getSiteId().get(),
          m_type.getName(), id);
      return null;
    }

    try {
      // Unlike getVirtualFolder, providers are not consulted and only the cache builds the
      // location. Failures are rethrown instead of falling back.
      result = m_cache.constructVirtualFolder(siteContext, m_type.getName(), id, fileList, false);
      StructuredLogger.addData("file", result);
      SosApmEventPayload.addData("tableau.sos.event.file_location", result);
    }
    catch (Exception ex) {
      m_logger.error("failed to construct virtual folder, type:{} id:{}, location:{}", m_type.getName(), id, result,
          ex);
      throw new RuntimeException(
          "failed to construct virtual folder, type:" + m_type.getName() + " id:" + id + " location:" + result, ex);
    }

    return result;
  }

}
