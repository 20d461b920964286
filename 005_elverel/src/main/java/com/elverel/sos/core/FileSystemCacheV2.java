/*
 * Keeps cache entries as files and folders on local disk, keyed by site luid, type and id, with an
 * internal tracker that maps each key to a path under one root directory. onInit must run before
 * anything else: it reads the timeouts, picks and creates the root directory, and builds the
 * tracker that every other method uses. Entries arrive through put or through a two-step
 * injection, in which a randomly suffixed scratch path is handed out, filled by the caller and
 * then moved to the entry's final path. Callers building the same entry coordinate through
 * ".progress" marker files: one caller creates the marker, others wait for it to be deleted, and a
 * marker older than the timeout is treated as expired and removed. Whole sites, their virtual
 * folders and empty folders can also be removed.
 */
package com.elverel.sos.core;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.DeleteEmptySitesResult;
import com.elverel.sos.interfaces.ISiteDeletion;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ISupportsEmptyFoldersCleanup;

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

@Component
public class FileSystemCacheV2 extends AbstractCacheV2 implements ISiteDeletion, ISupportsEmptyFoldersCleanup {
    private static final String NAME = "fileSystemv2";
    private static final String TMP_DIR = "java.io.tmpdir";
    private static final String SOS_CACHE_DIR = "dir";
    /**
     * Resolves to "sos.cache.fileSystemv2.dir"; every configuration key here shares the
     * "sos.cache.fileSystemv2." prefix.
     */
    private static final String SOS_CACHE_ROOT_DIR_KEY = "sos.cache."
            + NAME + "."
            + SOS_CACHE_DIR;

    /**
     * Read as milliseconds: it is added to file lastModified times and passed on as
     * TimeUnit.MILLISECONDS.
     */
    private static final String TIMEOUT_CONFIG_KEY = "sos.cache." + NAME + ".timeout";

    /**
     * Sleep interval in milliseconds, used only when no usable watch service exists.
     */
    private static final String PROGRESS_RECHECK_CONFIG_KEY = "sos.cache." + NAME + ".progressRecheck";

    private static final long DEFAULT_PROGRESS_RECHECK = 100;

    /**
     * Defaults to true when the key is absent; false turns onDeleteEmptyFolders into a no-op.
     */
    private static final String SOS_CACHE_CLEANUP_EMPTY_FOLDERS = "sos.cache." + NAME + ".cleanupEmptyFolders";


    private final IAppConfig m_app;
    /**
     * Serves as both the age at which an in-progress marker counts as expired and the upper bound
     * on any single wait for one.
     */
    private int m_timeout;
    private long m_progressRecheck;

    /**
     * Null until onInit has run; every cache operation goes through it.
     */
    protected InternalFileTrackerV2 m_tracker;

    protected boolean m_cleanupEmptyFolders;

    /**
     * Autowired entry point that uses the default cache name; the protected constructor lets
     * subclasses pass their own name.
     */
    @Autowired
    public FileSystemCacheV2(IAppConfig app) {
        this(NAME, app);
    }

    protected FileSystemCacheV2(String name, IAppConfig app) {
        super(name);

        m_app = app;
    }

    @Override
    protected void onInit() {
        m_timeout = m_app.getInt(TIMEOUT_CONFIG_KEY);
        // Unlike the other settings, the timeout has no default and must be positive, otherwise
        // init fails with IllegalArgumentException.
        Preconditions.checkArgument(m_timeout > 0, TIMEOUT_CONFIG_KEY + " <= 0");

        m_logger.info("timeout for operations: {} ms", m_timeout);

        m_progressRecheck = m_app.getProperty(PROGRESS_RECHECK_CONFIG_KEY, Long.class).orElse(DEFAULT_PROGRESS_RECHECK);
        Preconditions.checkArgument(
                m_progressRecheck > 0,
                PROGRESS_RECHECK_CONFIG_KEY + " <= 0");

        // Defaults to a "sosCache" folder under the JVM temp directory; the configured root dir,
        // when present, replaces it entirely.
        Path sosCacheDir = Paths.get(System.getProperty(TMP_DIR)).resolve("sosCache");

        Optional<String> sosCacheRootDirValue = m_app.getProperty(SOS_CACHE_ROOT_DIR_KEY, String.class);
        if (sosCacheRootDirValue.isPresent()) {
            m_logger.info("Custom SOS cache root dir is specified: {}", sosCacheRootDirValue.get());
            sosCacheDir = Paths.get(sosCacheRootDirValue.get());
        }
        m_logger.debug("SOS cache dir used: {}", sosCacheDir.toString());
        try {
            SosUtils.createDirectories(sosCacheDir);
        } catch (IOException e) {
            // Only unchecked exceptions are rethrown as they are; the checked IOException falls
            // through and is wrapped, so a failure to create the root aborts init.
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }

        this.m_cleanupEmptyFolders = m_app.getProperty(SOS_CACHE_CLEANUP_EMPTY_FOLDERS, Boolean.class).orElse(true);

        // Built only after the root directory exists.
        m_tracker = new InternalFileTrackerV2(m_logger, sosCacheDir, new CachePathResolverV2(), false, false);

    }


    @Override
    @Instrumented("sos.cache.fileSystemv2.get.{type}")
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        File dest = m_tracker.get(siteContext.getSiteLuid().get(), type, id);

        // Returns null both when the tracker has no path and when nothing exists on disk at that
        // path.
        if (dest != null && dest.exists()) {
            // update lastModified times of all files/folders under requested cache entry
            try {
                // One timestamp is shared by the whole tree, so the directory and every file under
                // it get exactly the same modification time, and any age check based on
                // modification time sees the entry as just used.
                final FileTime now = FileTime.fromMillis(System.currentTimeMillis());
                Files.walkFileTree(dest.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        Files.setLastModifiedTime(dir, now);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Files.setLastModifiedTime(file, now);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (final IOException e) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
            return dest;
        }
        return null;
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.put.{type}")
    protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
        m_tracker.put(siteContext.getSiteLuid().get(), type, id, src);
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.delete.{type}")
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
        m_tracker.delete(siteContext.getSiteLuid().get(), type, id);
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.prepareInjection.{type}")
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
        // The ten random letters and digits give each call its own scratch path, for example
        // "a1_injection_" plus ten characters for id "a1", so concurrent injections of the same id
        // do not collide.
        Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));

        final File dest = destPath.toFile();
        // The path is only checked here, not created; the caller writes the content there before
        // completeInjection.
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }
        m_logger.debug("inject {}/{} into {}", type, id, destPath);

        return dest;
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.completeInjection.{type}")
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);

        final File dest = destPath.toFile();
        // An existing entry is never overwritten; the injected data is left where it is and the
        // caller gets an IllegalStateException.
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }

        Path injectedPath = injected.toPath();
        try {
            // A single file is moved in one step after its parent directories exist; Files.move
            // without options fails if the target appeared in the meantime.
            if (injected.isFile()) {
                SosUtils.createDirectories(destPath.getParent());
                Files.move(injectedPath, destPath);
            } else {
                // A directory is rebuilt at the destination: directories are created before their
                // contents are visited, then each file is moved, so the emptied source directories
                // stay behind under the injected path.
                SosUtils.createDirectories(destPath);
                Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {

                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        // Maps each source directory to the same relative place under the
                        // destination, for example injected/x/y becomes dest/x/y.
                        Path injectedSub = injectedPath.relativize(dir);
                        Path destSub = destPath.resolve(injectedSub);
                        Files.createDirectories(destSub);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Path injectedSub = injectedPath.relativize(file);
                        Path destSub = destPath.resolve(injectedSub);
                        Files.move(file, destSub);
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
        } catch (Exception e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }

        return dest;
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        // A fresh random leaf under the id's virtual folder gives each build its own instance;
        // onDeleteVirtualFolder works on the parent folder, so it covers every instance of that
        // id.
        return m_tracker
                .resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id)
                .resolve(RandomStringUtils.randomAlphanumeric(10))
                .toFile();
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (IOException ex) {
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        Path folderPath = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id);
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), ("type: " + type + " id:" + id));
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        Path inProgressPath = resolveInProgress(siteContext, type, id);

        // Limits expired-marker removal to one attempt, so the loop runs at most twice before
        // returning.
        boolean retried = false;
        try {
            while (true) {
                try {
                    SosUtils.createDirectories(inProgressPath.getParent());
                    SosUtils.createFile(inProgressPath);
                    m_logger.debug("marked {}/{} in-progress", type, id);
                    return true;
                } catch (FileExistsException | FileAlreadyExistsException e) {
                    File inProgress = inProgressPath.toFile();

                    // if the marker is older than the timeout and we have not retried yet,
                    // treat it as expired: remove it and try to create it once more
                    if (!retried
                            && inProgress.isFile()
                            && inProgress.lastModified() + (long) m_timeout < new Date().getTime()) {
                        m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
                        SosUtils.deleteIfExists(inProgressPath);
                        retried = true;
                    } else {
                        m_logger.debug("{}/{} already in-progress", type, id);
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        try {
            // A missing marker is not an error; clearing twice is harmless.
            if (SosUtils.deleteIfExists(inProgressPath)) {
                m_logger.debug("cleared in-progress for {}/{}", type, id);
            }
        } catch (IOException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit)
            throws InterruptedException {
        // System.nanoTime keeps the deadline independent of wall-clock changes.
        long startTime = System.nanoTime();
        timeout = unit.toNanos(timeout);
        long endTime = startTime + timeout;

        Path inProgressPath = resolveInProgress(siteContext, type, id);
        Path inProgressDir = inProgressPath.getParent();
        File inProgress = inProgressPath.toFile();
        // Fast path that skips the cost of setting up a watch service when nothing is in progress.
        if (!inProgress.exists()) {
            return true;
        }

        WatchService watcher = getWatchService(inProgressDir);
        try {
            // it is possible that when we tried creating a watch service,
            // in-progress marker was already cleared; check again before loop
            if (!inProgress.exists()) {
                return true;
            }

            int i = 0;
            while (System.nanoTime() < endTime) {
                m_logger.debug("{}/{} is in progress; attempt {}, wait for at most {} nanoseconds", type, id, i, timeout);

                if (watcher != null) {
                    // Any delete event under the root or the marker's directory wakes this up;
                    // events are drained and the key reset so it can fire again, and the marker is
                    // then rechecked on disk, since the event may concern another file.
                    WatchKey key = watcher.poll(timeout, TimeUnit.NANOSECONDS);
                    if (key != null) {
                        key.pollEvents();
                        key.reset();
                    }
                } else {
                    // sleep at most progress recheck (converting nanoseconds into milliseconds)
                    long waitTime = Long.min(m_progressRecheck, TimeUnit.NANOSECONDS.toMillis(timeout));
                    m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond", type, id, i, waitTime);
                    Thread.sleep(waitTime);
                }

                // similarly check inProgress after wait
                if (!inProgress.exists()) {
                    return true;
                }

                i++;
            }

            // False means the marker still existed when the deadline passed.
            return false;
        } finally {
            // The watcher is closed on every exit, including interruption; a close failure is only
            // logged so it cannot hide the result.
            if (watcher != null) {
                try {
                    watcher.close();
                } catch (IOException e) {
                    m_logger.warn("failed to close watch service", e);
                }
            }
        }
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        File inProgress = inProgressPath.toFile();
        if (!inProgress.exists()) {
            return;
        }

        // determine how much longer we are willing to wait
        long timeout = Math.min(inProgress.lastModified() + (long) m_timeout - new Date().getTime(), (long) m_timeout);
        // Short-circuits: a non-positive remaining time skips waiting and goes straight to the
        // expiry handling below.
        if ((timeout > 0) && onWaitForProgress(siteContext, type, id, timeout, TimeUnit.MILLISECONDS)) {
            return;
        }

        // the marker may have been cleared in the meantime; check again before deleting it
        if (!inProgress.exists()) {
            return;
        }

        // we are still not completed, and time was out, asking to delete in-progress
        m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
        try {
            SosUtils.deleteIfExists(inProgressPath);
        } catch (IOException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.deleteSite")
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        // Each folder failure is logged and counted instead of thrown, so virtual folders are
        // still deleted when the site folder fails; errors ends up between 0 and 2.
        long deletedSize = 0;
        int errors = 0;

        File siteFolder = m_tracker.resolve(siteContext.getSiteLuid().get()).toFile();
        try {
            deletedSize += SosUtils.deleteFolder(siteFolder);
        } catch (Exception ex) {
            m_logger.warn("Site deletion failed", ex);
            ++errors;
        }

        File siteVirtualFolder = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get()).toFile();
        try {
            deletedSize += SosUtils.deleteFolder(siteVirtualFolder);
        } catch (Exception ex) {
            m_logger.warn("Virtual folders deletion for the site failed", ex);
            ++errors;
        }


        return SiteDeletionStorageResult.builder().withSize(deletedSize).withErrors(errors).build();
    }

    @VisibleForTesting
    protected WatchService getWatchService(Path inProgressDir) {
        // The watch service comes from the root's file system; a null result tells
        // onWaitForProgress to fall back to sleeping.
        Path root = m_tracker.getRoot();
        try {
            WatchService watcher = root.getFileSystem().newWatchService();
            // a polling-only watch service gives no benefit; return null so that waiting
            // falls back to sleeping between rechecks
            if ("sun.nio.fs.PollingWatchService".equals(watcher.getClass().getName())) {
                m_logger.debug("filesystem only supports polling for changes, not watching '{}'", root);
                watcher.close();
                return null;
            }

            m_logger.debug("watching '{}' for changes", root);
            // registering twice: both on root and on inprogress
            // onWaitForProgress() above treats any deleted event as enough,
            // and nested directories being deleted should not be any harm either
            root.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
            inProgressDir.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
            return watcher;
        } catch (IOException e) {
            // Any registration failure also yields null, so waiting degrades to sleeping rather
            // than failing.
            m_logger.warn("watch service failed to watch '{}'", root, e);
            return null;
        }
    }

    @VisibleForTesting
    protected Path resolveInProgress(ISosSiteContext siteContext, String type, String id) {
        // The marker lies in the same directory as the entry, named after the id with ".progress"
        // added.
        return m_tracker.resolve(siteContext.getSiteLuid().get(), type, id + ".progress");
    }

    @Override
    @Instrumented("sos.cache.fileSystemv2.deleteEmptyFolders")
    protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
        // When disabled, reports zero counts without touching the disk.
        if (!m_cleanupEmptyFolders) {
            m_logger.info("cleanup empty folders is disabled");
            return new DeleteEmptySitesResult(0,0,0);
        }
        return m_tracker.deleteEmptyFolders(cutoffTime);
    }

}
