/*
 * Keeps cache entries as files or directory trees under one root directory, which is the
 * configured root or java.io.tmpdir/sosCache by default. Path layout and basic get, put and delete
 * are handed to an InternalFileTracker that onInit builds, so onInit must run before any other
 * method. Injection takes two steps: a randomly suffixed staging path is handed out, then its
 * content is moved to the entry's final path. A ".progress" marker file next to an entry acts as a
 * claim: creating it wins, other callers wait for its deletion, and a marker older than the
 * timeout counts as stale and is removed.
 */
package com.elverel.sos;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Throwables.propagate;
import static java.nio.file.FileVisitResult.CONTINUE;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.core.InternalFileTracker;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * File system based cache.  If the root dir this cache uses is not configured, the java.io.tmpdir/sosCache folder is
 * used as default.
 */
@Component
public class FileSystemCache extends AbstractCacheV2 {

  private static final String NAME = "fileSystem";
  private static final String TMP_DIR = "java.io.tmpdir";
  private static final String SOS_CACHE_DIR = "dir";
  private static final String SOS_CACHE_ROOT_DIR_KEY = "sos.cache.fileSystem.dir";

  /**
   * Timeout in milliseconds. It is compared with a marker's last-modified time to decide whether
   * the marker has expired, and it caps how long onWaitForProgress waits.
   */
  private static final String TIMEOUT_CONFIG_KEY = "sos.cache.fileSystem.timeout";
  private static final String PROGRESS_RECHECK_CONFIG_KEY = "sos.cache.fileSystem.progressRecheck";
  /**
   * Sleep interval for waiting, used only when no native watch service is available.
   */
  private static final long DEFAULT_PROGRESS_RECHECK = 100; // ms

  private final IAppConfig m_app;
  private int m_timeout;
  private long m_progressRecheck;

  /**
   * Built in onInit, so it stays null until then.
   */
  protected InternalFileTracker m_tracker;

  @Autowired
  public FileSystemCache(IAppConfig app) {
    this(NAME, app);
  }

  /**
   * Lets subclasses register under a cache name other than NAME.
   */
  protected FileSystemCache(String name, IAppConfig app) {
    super(name);
    m_app = app;
  }

  @Override
  protected void onInit() {
    // The timeout key is required; a value of zero or less stops init with
    // IllegalArgumentException.
    m_timeout = m_app.getInt(TIMEOUT_CONFIG_KEY);
    checkArgument(m_timeout > 0, TIMEOUT_CONFIG_KEY + " <= 0");
    m_logger.info("timeout for operations: {} ms", m_timeout);

    // Optional key; when absent the recheck interval falls back to 100 ms.
    m_progressRecheck = m_app.getProperty(PROGRESS_RECHECK_CONFIG_KEY, Long.class).orElse(DEFAULT_PROGRESS_RECHECK);
    checkArgument(m_progressRecheck > 0, PROGRESS_RECHECK_CONFIG_KEY + " <= 0");

    //Instantiate cache root dir
    Path sosCacheDir = Paths.get(System.getProperty(TMP_DIR), "sosCache");
    // A configured root directory replaces the tmpdir default completely.
    Optional<String> sosCacheRootDirValue = m_app.getProperty(SOS_CACHE_ROOT_DIR_KEY, String.class);
    if (sosCacheRootDirValue.isPresent()) {
      m_logger.info("Custom SOS cache root dir is specified: {}", sosCacheRootDirValue.get());
      sosCacheDir = Paths.get(sosCacheRootDirValue.get());
    }
    m_logger.debug("SOS cache dir used: {}", sosCacheDir.toString());

    try {
      // The root is created up front so the tracker starts with an existing directory; an
      // IOException is rethrown unchecked.
      SosUtils.createDirectories(sosCacheDir);
    } catch (IOException e) {
      throw propagate(e);
    }

    m_tracker = new InternalFileTracker(
      m_logger,
      sosCacheDir,
      new DefaultPathResolver(),
      false,
      false);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.get.{type}")
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    // The tracker returns null for unknown entries. Both that case and a path that no longer
    // exists on disk give a null result, meaning a cache miss.
    File dest = m_tracker.get(type, id);

    if (dest != null && dest.exists()) {
      // touch the files and/or directories so their last-modified time reflects this access
      try {
        // One timestamp is shared by the whole tree, so every touched file and directory gets the
        // same time.
        final FileTime now = FileTime.fromMillis(System.currentTimeMillis());
        // The walk also handles a plain file: its root is then passed to visitFile only.
        Files.walkFileTree(dest.toPath(), new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            Files.setLastModifiedTime(dir, now);
            return CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Files.setLastModifiedTime(file, now);
            return CONTINUE;
          }
        });
      } catch (IOException e) {
        // If touching fails partway through, the entries already visited keep the new time and the
        // error surfaces unchecked.
        throw propagate(e);
      }

      return dest;
    }

    return null;
  }

  @Override
  @Instrumented("sos.cache.fileSystem.put.{type}")
  protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
    m_tracker.put(type, id, src);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.delete.{type}")
  protected void onDelete(ISosSiteContext siteContext, String type, String id) {
    m_tracker.delete(type, id);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.prepareInjection.{type}")
  protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
    // The random 10-character suffix gives concurrent injections of the same id separate staging
    // paths, e.g. id "a" becomes "a_injection_" followed by 10 letters or digits.
    Path destPath = m_tracker.resolve(type, id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));
    File dest = destPath.toFile();

    if (dest.exists()) {
      throw new IllegalStateException(type + "/" + id + " already exists");
    }

    m_logger.debug("inject {}/{} into {}", type, id, destPath);

    // Only a path is returned and nothing is created on disk; the caller writes the content there.
    return dest;
  }

  @Override
  @Instrumented("sos.cache.fileSystem.completeInjection.{type}")
  protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
    // The final path is the plain id, without the staging suffix.
    Path destPath = m_tracker.resolve(type, id);
    File dest = destPath.toFile();

    // An existing entry is never overwritten; finishing the injection fails with
    // IllegalStateException instead.
    if (dest.exists()) {
      throw new IllegalStateException(type + "/" + id + " already exists");
    }

    final Path injectedPath = injected.toPath();

    try {
      // A single file is moved whole after its parent is created. A directory has its structure
      // recreated under dest and its files moved one by one, so the source directories themselves
      // remain.
      if (injected.isFile()) {
        SosUtils.createDirectories(destPath.getParent());
        Files.move(injectedPath, destPath);
      } else {
        SosUtils.createDirectories(destPath);
        Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            // Maps a source path onto dest, e.g. injected/sub/x.txt becomes sub/x.txt and then
            // dest/sub/x.txt.
            Path injectedSub = injectedPath.relativize(dir);
            Path destSub = destPath.resolve(injectedSub);
            Files.createDirectories(destSub);
            return CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path injectedSub = injectedPath.relativize(file);
            Path destSub = destPath.resolve(injectedSub);
            Files.move(file, destSub);
            return CONTINUE;
          }
        });
      }
    } catch (Exception e) {
      throw propagate(e);
    }

    return dest;
  }

  @Override
  @Instrumented("sos.cache.fileSystem.constructVirtualFolder.{type}")
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
    // Each call yields a fresh random child under the entry's virtual-folder root, so separate
    // builds never share a folder.
    return m_tracker.resolveVirtualFolder(type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
  }

  @Override
  @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
  protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
    try {
      SosUtils.constructFolder(location, fileList, useLinks);
    } catch (IOException ex) {
      throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
    }
  }

  @Override
  @Instrumented("sos.cache.fileSystem.deleteVirtualFolder.{type}")
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    Path folderPath = m_tracker.resolveVirtualFolder(type, id);
    // The type/id text is only a label handed to the helper alongside the folder.
    return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
  }

  @Override
  protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
    // The marker lives at the tracker path for id + ".progress".
    Path inProgressPath = resolveInProgress(siteContext, type, id);
    boolean retried = false;

    try {
      while (true) {
        try {
          SosUtils.createDirectories(inProgressPath.getParent());
          // Creating the file is the claim: if it already exists, one of the two caught exceptions
          // is thrown and this caller does not own the work.
          SosUtils.createFile(inProgressPath);

          m_logger.debug("marked {}/{} in-progress", type, id);

          return true;
        } catch (FileExistsException | FileAlreadyExistsException e) {
          File inProgress = inProgressPath.toFile();

          // An expired marker is deleted and creation is retried once only. Example: timeout 5000,
          // marker modified at 1000 and now 7000 gives 6000 < 7000, so it is expired.
          if (!retried && inProgress.isFile() && inProgress.lastModified() + m_timeout < new Date().getTime()) {
            m_logger.warn("{}/{} has an expired in-progress; removing", type, id);

            SosUtils.deleteIfExists(inProgressPath);
            retried = true;

            continue;
          }

          m_logger.debug("{}/{} already in-progress", type, id);

          // Another caller holds a live marker, or the single retry also collided.
          return false;
        }
      }
    } catch (IOException e) {
      throw propagate(e);
    }
  }

  @Override
  protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
    Path inProgressPath = resolveInProgress(siteContext, type, id);

    try {
      // A missing marker is not an error; the log line appears only when a marker was actually
      // removed.
      if (SosUtils.deleteIfExists(inProgressPath)) {
        m_logger.debug("cleared in-progress for {}/{}", type, id);
      }
    } catch (IOException e) {
      throw propagate(e);
    }
  }

  @Override
  protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit) throws InterruptedException {
    final long startTime = System.nanoTime();
    // The timeout is converted to nanoseconds, fixing the deadline endTime and also serving as
    // each poll's wait.
    timeout = unit.toNanos(timeout);
    final long endTime = startTime + timeout;
    final Path inProgressPath = resolveInProgress(siteContext, type, id);
    final Path inProgressDir = inProgressPath.getParent();
    final File inProgress = inProgressPath.toFile();

    if (!inProgress.exists()) {
      return true;
    }

    // A null watcher means falling back to timed sleeps in the loop below.
    WatchService watcher = getWatchService(inProgressDir);

    try {
      // check again, the progress may have been cleared before the watch was registered

      if (!inProgress.exists()) {
        return true;
      }

      int i = 0;

      while (System.nanoTime() < endTime) {
        m_logger.debug("{}/{} is in progress; attempt {}, wait for at most {} nanoseconds", type, id, i, timeout);

        if (watcher != null) {
          // Any delete event under the root or the marker directory wakes the poll early; the
          // existence check that follows decides the outcome.
          WatchKey key = watcher.poll(timeout, TimeUnit.NANOSECONDS);

          if (key != null) {
            // Draining the events and resetting the key keep it able to signal later deletions.
            key.pollEvents();
            key.reset();
          }
        } else {
          // Sleeps for the smaller of the recheck interval and the timeout, e.g. 100 ms recheck
          // with a 50 ms timeout sleeps 50 ms.
          final long waitTime = Long.min(m_progressRecheck, TimeUnit.NANOSECONDS.toMillis(timeout));

          m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond", type, id, i, waitTime);

          Thread.sleep(waitTime);
        }

        if (!inProgress.exists()) {
          return true;
        }

        i++;
      }

      // The deadline passed while the marker still existed.
      return false;
    } finally {
      // Closing happens on every exit, including interruption.
      closeWatchService(watcher);
    }
  }

  private void closeWatchService(WatchService watcher) {
    if (watcher == null) {
      return;
    }
    try {
      watcher.close();
    } catch (IOException e) {
      // A failed close is only logged, so cleanup never hides the caller's result.
      m_logger.debug("failed to close watch service", e);
    }
  }

  @Override
  protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
    Path inProgressPath = resolveInProgress(siteContext, type, id);
    File inProgress = inProgressPath.toFile();

    if (!inProgress.exists()) {
      return;
    }

    // Waits for the marker's remaining life, capped at m_timeout. Example: timeout 5000 with a
    // marker modified 2000 ms ago gives 3000. A marker that has already expired gives zero or
    // less, so the wait is skipped.
    long timeout = Math.min(inProgress.lastModified() + m_timeout - new Date().getTime(), m_timeout);

    if (timeout > 0 && onWaitForProgress(siteContext, type, id, timeout, TimeUnit.MILLISECONDS)) {
      return;
    } else if (!inProgress.exists()) {
      return;
    }

    // The marker outlived its timeout; deleting it lets callers proceed instead of waiting
    // forever.
    m_logger.warn("{}/{} has an expired in-progress; removing", type, id);

    try {
      SosUtils.deleteIfExists(inProgressPath);
    } catch (IOException e) {
      throw propagate(e);
    }
  }

  @VisibleForTesting
  @SuppressWarnings("resource")
  protected WatchService getWatchService(Path inProgressDir) {
    Path root = m_tracker.getRoot();
    WatchService watcher = null;

    try {
      watcher = root.getFileSystem().newWatchService();

      // A polling implementation is recognised by class name and rejected, leaving the sleep-based
      // wait in onWaitForProgress.
      if ("sun.nio.fs.PollingWatchService".equals(watcher.getClass().getName())) {
        // a polling watch service is not used; the caller re-checks on its own schedule instead
        m_logger.debug("filesystem only supports polling for changes, not watching '{}'", root);

        closeWatchService(watcher);
        return null;
      }

      m_logger.debug("watching '{}' for changes", root);

      // Both the root and the marker's own directory are watched for deletions. Any failure closes
      // the watcher and returns null, which makes the caller fall back to sleeping.
      root.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
      inProgressDir.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
    } catch (IOException e) {
      m_logger.warn("watch service failed to watch '{}'", root, e);

      closeWatchService(watcher);
      return null;
    }

    return watcher;
  }

  @VisibleForTesting
  protected Path resolveInProgress(ISosSiteContext siteContext, String type, String id) {
    // Markers share the tracker's path layout with entries and differ only by the ".progress"
    // suffix.
    return m_tracker.resolve(type, id + ".progress");
  }
}
