/*
 * A file-system cache of blobs for each site, keyed by site LUID, type and id, with path layout
 * handled by the InternalFileTrackerV2 built in onInit. onInit must run before any other call,
 * since it sets the tracker, the timeout and the recheck interval. Reads set a fresh timestamp on
 * the whole entry. Injected content is first written to a randomly suffixed path and then moved to
 * its final path. Writers coordinate through ".progress" marker files: onMarkInProgress creates
 * one, onClearInProgress deletes it, and waiters watch the directory for delete events or poll
 * until the marker is gone or expires.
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
import com.elverel.sos.utils.TransactionUtils;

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
import java.nio.file.attribute.FileAttribute;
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
 * A Spring component that implements the storage hooks of AbstractCacheV2, plus whole-site
 * deletion and empty-folder cleanup.
 */
@Component
public class FileSystemCacheV2 extends AbstractCacheV2 implements ISiteDeletion, ISupportsEmptyFoldersCleanup {
    private static final String NAME             = "fileSystemv2";
    private static final String TMP_DIR          = "java.io.tmpdir";
    private static final String SOS_CACHE_DIR = "dir";
    /**
     * Resolves to "sos.cache.fileSystemv2.dir". All config keys here use the static NAME, even
     * when a subclass passes a different name to the constructor.
     */
    private static final String SOS_CACHE_ROOT_DIR_KEY = "sos.cache."+NAME+"."+SOS_CACHE_DIR;

    /**
     * Read as milliseconds: the age after which a progress marker counts as expired, and the
     * longest wait in onWaitForProgress.
     */
    private static final String TIMEOUT_CONFIG_KEY = "sos.cache." + NAME + ".timeout";
    private static final String PROGRESS_RECHECK_CONFIG_KEY = "sos.cache." + NAME + ".progressRecheck";
    /**
     * Milliseconds to sleep between checks when no watch service is available.
     */
    private static final long   DEFAULT_PROGRESS_RECHECK = 100L;
    private static final String SOS_CACHE_CLEANUP_EMPTY_FOLDERS = "sos.cache."+NAME+".cleanupEmptyFolders";

    private final IAppConfig m_app;
    private int m_timeout;
    private long m_progressRecheck;
    /**
     * Null until onInit runs, so every cache operation depends on init having completed.
     */
    protected InternalFileTrackerV2 m_tracker;
    protected boolean m_cleanupEmptyFolders;

    @Autowired
    public FileSystemCacheV2(IAppConfig app) {
        // The protected constructor lets subclasses register under another cache name.
        this (NAME, app);
    }

    protected FileSystemCacheV2(String name, IAppConfig app) {
        super(name);
        m_app = app;
    }

    @Override
    protected void onInit() {
        m_timeout = m_app.getInt(TIMEOUT_CONFIG_KEY);
        // A zero or negative timeout would make every progress marker expire at once, so init
        // fails fast instead.
        Preconditions.checkArgument(m_timeout > 0, TIMEOUT_CONFIG_KEY + " <= 0");
        m_logger.info("timeout for operations: {} ms", m_timeout);

        // Optional setting; falls back to 100 ms when absent.
        m_progressRecheck = m_app.getProperty(PROGRESS_RECHECK_CONFIG_KEY, Long.class).orElse(DEFAULT_PROGRESS_RECHECK);
        Preconditions.checkArgument(m_progressRecheck > 0, PROGRESS_RECHECK_CONFIG_KEY + " <= 0");


        // Defaults to <java.io.tmpdir>/sosCache, for example /tmp/sosCache when tmpdir is /tmp.
        // The config key replaces it completely.
        Path sosCacheDir = Paths.get(System.getProperty(TMP_DIR)).resolve("sosCache");
        Optional<String> sosCacheRootDirValue = m_app.getProperty(SOS_CACHE_ROOT_DIR_KEY, String.class);
        if (sosCacheRootDirValue.isPresent()){
            m_logger.info("Custom SOS cache root dir is specified: {}", sosCacheRootDirValue.get());
            sosCacheDir = Paths.get(sosCacheRootDirValue.get());
        }
        m_logger.debug("SOS cache dir used: {}", sosCacheDir.toString());

        try {
            // The root must exist before the tracker is built. An IOException is rethrown
            // unchecked so that init fails.
            SosUtils.createDirectories(sosCacheDir);
        } catch (IOException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }

        // Empty-folder cleanup is on unless config explicitly sets it to false.
        m_cleanupEmptyFolders = m_app.getProperty(SOS_CACHE_CLEANUP_EMPTY_FOLDERS, Boolean.class).orElse(true);

        m_tracker = new InternalFileTrackerV2(m_logger,sosCacheDir, new CachePathResolverV2(), false, false);
    }

    @Instrumented( "sos.cache." + NAME + ".get.{type}")
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onGet");

        File dest = m_tracker.get(siteContext.getSiteLuid().get(), type, id);

        // A null result or a path that no longer exists on disk is reported as a miss with null.
        if (dest != null && dest.exists()) {

            try {
                // touch the entry and everything below it
                final FileTime now = FileTime.fromMillis(System.currentTimeMillis());
                // Gives the entry and every file and directory under it the same current
                // timestamp. For a plain file, the walk visits only that file.
                Files.walkFileTree(dest.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                            throws IOException
                    {
                        Files.setLastModifiedTime(dir, now);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException
                    {
                        Files.setLastModifiedTime(file, now);
                        return FileVisitResult.CONTINUE;
                    }
                }
                );
            } catch (IOException e) {
                // A failure part-way through the walk leaves some timestamps updated, and the
                // error reaches the caller unchecked.
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }

            return dest;
        }

        return null;
    }

    @Instrumented( "sos.cache." + NAME + ".put.{type}")
    protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onPut");

        m_tracker.put(siteContext.getSiteLuid().get(), type, id, src);
    }

    @Instrumented( "sos.cache." + NAME + ".delete.{type}")
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onDelete");

        m_tracker.delete(siteContext.getSiteLuid().get(), type, id);
    }

    @Instrumented( "sos.cache." + NAME + ".prepareInjection.{type}")
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id)
    {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onPrepareInjection");

        // A random suffix keeps concurrent injections of the same id apart, for example "abc"
        // becomes "abc_injection_" followed by 10 alphanumerics.
        final Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type,
                id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));

        final File dest = destPath.toFile();
        // The random name makes a collision unlikely, but an existing path is still rejected
        // rather than overwritten.
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }

        m_logger.debug("inject {}/{} into {}", type, id, destPath);

        return dest;
    }

    @Instrumented( "sos.cache." + NAME + ".completeInjection.{type}")
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onCompleteInjection");

        // The final location that a later onGet of the same type and id will look up.
        final Path destPath = m_tracker.resolve(siteContext.getSiteLuid().get(), type, id);
        final File dest = destPath.toFile();
        // Completion never replaces an existing entry; it fails instead.
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }

        final Path injectedPath = injected.toPath();

        try {
            // A regular file is moved in one step. Anything else is treated as a directory tree
            // and rebuilt under destPath.
            if (injected.isFile()) {
                SosUtils.createDirectories(destPath.getParent());
                Files.move(injectedPath, destPath);
            } else {
                SosUtils.createDirectories(destPath);
                Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {
                        @Override
                        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                                throws IOException
                        {
                            // Maps each source directory to its place under destPath. The
                            // injection root relativizes to an empty path and so maps to destPath
                            // itself.
                            final Path injectedSub = injectedPath.relativize(dir);
                            final Path destSub = destPath.resolve(injectedSub);
                            Files.createDirectories(destSub);
                            return FileVisitResult.CONTINUE;
                        }

                        @Override
                        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                                throws IOException
                        {
                            // Files are moved one by one into the mirrored directories, which
                            // preVisitDirectory has already created because it runs first.
                            final Path injectedSub = injectedPath.relativize(file);
                            final Path destSub = destPath.resolve(injectedSub);
                            Files.move(file, destSub);
                            return FileVisitResult.CONTINUE;
                        }
                    });
            }
            return dest;
        } catch (Exception e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    @Instrumented("sos.cache."+NAME+".constructVirtualFolder.{type}")
    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id){
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onGetVirtualFolderInjectionLocation");
        // Each call returns a fresh random subfolder under the virtual folder for this type and
        // id, so several instances can coexist. onDeleteVirtualFolder removes them together.
        Path destDir = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id).resolve(RandomStringUtils.randomAlphanumeric(10));
        return destDir.toFile();
    }

    @Instrumented("sos.cache."+NAME+".onBuildVirtualFolder.{type}")
    @Override
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onBuildVirtualFolder");

        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (IOException ex) {
            throw new RuntimeException ("failed on building virtual folder in location:" + location, ex);
        }
    }

    @Instrumented("sos.cache."+NAME+".deleteVirtualFolder.{type}")
    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onDeleteVirtualFolder");
        Path folderPath = m_tracker.resolveVirtualFolder(siteContext.getSiteLuid().get(), type, id);
        // Works on the parent folder, so every random instance created by
        // onGetVirtualFolderInjectionLocation is counted and removed.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onMarkInProgress");

        final Path inProgressPath = resolveInProgress(siteContext, type, id);

        try {
            // Runs at most twice: the retried flag allows one more attempt, and only after an
            // expired marker has been removed.
            for (boolean retried = false;;) {
                try {
                    // We need to create a progress-file for this content regardless of
                    // whether the host-file exists or not.
                    SosUtils.createDirectories(inProgressPath.getParent());
                    // Creating the marker succeeds for one caller only. A caller that finds it
                    // already present lands in the catch block and does not claim the work.
                    SosUtils.createFile(inProgressPath);
                    m_logger.debug("marked {}/{} in-progress", type, id);
                    return true;
                } catch (final FileExistsException|FileAlreadyExistsException ex) {
                    // check progress file to see if it has expired
                    File inProgress = inProgressPath.toFile();
                    // Expired when lastModified + timeout < now. For example, with a 30000 ms
                    // timeout, a marker written at 1000000 counts as expired at 1031000 because
                    // 1030000 < 1031000.
                    if (!retried && inProgress.isFile() &&
                        inProgress.lastModified() + m_timeout < (new Date()).getTime()) {
                        m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
                        // Removes the stale marker and loops to create a fresh one. A second
                        // collision after that returns false.
                        SosUtils.deleteIfExists(inProgressPath);
                        retried = true;

                        // refresh in-progress-file
                        continue;
                    }

                    m_logger.debug("{}/{} already in-progress", type, id);
                    // False means another caller holds a live marker for this entry.
                    return false;
                }
            }
        } catch (final IOException ex) {
            Throwables.throwIfUnchecked(ex);
            throw new RuntimeException(ex);
        }
    }

    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onClearInProgress");

        final Path inProgressPath = resolveInProgress(siteContext, type, id);

        try {
            // ensure in-progress state is cleared
            if (SosUtils.deleteIfExists(inProgressPath)) {
                m_logger.debug("cleared in-progress for {}/{}", type, id);
            }

        } catch (final IOException ex) {
            Throwables.throwIfUnchecked(ex);
            throw new RuntimeException(ex);
        }
    }

    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit)
            throws InterruptedException {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onWaitForProgress");

        final long startTime = System.nanoTime();
        // The timeout parameter is reused to hold nanoseconds from this point on.
        timeout = unit.toNanos(timeout);
        final long endTime = startTime + timeout;

        final Path inProgressPath = resolveInProgress(siteContext, type, id);
        final Path inProgressDir = inProgressPath.getParent();
        final File inProgress = inProgressPath.toFile();

        // is the blob no longer in progress?
        if (!inProgress.exists()) {
            return true;
        }

        // We need a watch-service to respond quickly when the progress-file gets removed.  However, if the
        // underlying filesystem cannot support this, we will just poll.
        final WatchService watcher = getWatchService(inProgressDir);
        try {

        // check again after the watch is started, this ensures we don't attempt to wait longer
        // if the blob got added
        if (!inProgress.exists()) {
            return true;
        }

        for (int i = 0; ; i++) {
            // is there time remaining?
            if (System.nanoTime() >= endTime) {
                break;
            }

            m_logger.debug("{}/{} is in progress; attempt {}, wait for at most {} nanoseconds",
                    type, id, i, timeout);

            if (watcher != null) {
                // wait for a delete event, then consume the events and re-arm the key
                WatchKey key = watcher.poll(timeout, TimeUnit.NANOSECONDS);
                if (key != null) {
                    // Draining the events and resetting the key lets it signal again on the next
                    // iteration.
                    key.pollEvents();
                    key.reset();
                }
            } else {
                // no watcher available; sleep for the recheck interval or the timeout, whichever is less
                long waitTime = Long.min(m_progressRecheck, TimeUnit.NANOSECONDS.toMillis(timeout));
                m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond",
                        type, id, i, waitTime);
                Thread.sleep(waitTime);
            }

            // is the blob no longer in progress?
            if (!inProgress.exists()) {
                return true;
            }
        }

        // The deadline passed with the marker still present.
        return false;
        } finally {
            // The watcher is closed on every exit path, including interruption.
            closeWatcher(watcher);
        }
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
        final Path inProgressPath = resolveInProgress(siteContext, type, id);
        final File inProgress = inProgressPath.toFile();

        if (!inProgress.exists()) {
            return;
        }

        // Time left until the marker expires, capped at m_timeout. A marker written 10000 ms ago
        // with a 30000 ms timeout gives min(20000, 30000) = 20000 ms.
        final long timeout = Math.min(inProgress.lastModified() + m_timeout - (new Date()).getTime(), m_timeout);
        // An already expired marker gives a timeout of zero or less, which skips the wait.
        if (timeout > 0 && onWaitForProgress(siteContext, type, id, timeout, TimeUnit.MILLISECONDS)) {
            return;
        }

        // The marker may have gone away even when the wait timed out or was skipped.
        if (!inProgress.exists()) {
            return;
        }

        // The in-progress file has expired; remove it.
        m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
        try {
            // Reached after the wait ends without the marker disappearing, so the marker is
            // treated as expired and removed.
            SosUtils.deleteIfExists(inProgressPath);
        } catch (final IOException ex) {
            Throwables.throwIfUnchecked(ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    @Instrumented( "sos.cache." + NAME + ".deleteSite")
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext)
    {
        TransactionUtils.validateNoActiveTransaction( "FileSystemCacheV2.onDeleteSite" );
        // Each of the two deletions is attempted even if the other fails. Failures are logged and
        // counted rather than thrown.
        long deletedSize = 0;
        int errors = 0;

        // The site's root folder, which holds all of its cached types and ids.
        final File siteFolder = m_tracker.resolve( siteContext.getSiteLuid().get() ).toFile( );
        try
        {
            deletedSize += SosUtils.deleteFolder( siteFolder );
        } catch (Exception ex )
        {
            m_logger.warn( "Site deletion failed", ex );
            errors += 1;
        }

        final File siteVirtualFolder = m_tracker.resolveVirtualFolder( siteContext.getSiteLuid().get() ).toFile( );
        try
        {
            deletedSize += SosUtils.deleteFolder( siteVirtualFolder );
        } catch (Exception ex )
        {
            m_logger.warn( "Virtual folders deletion for the site failed", ex );
            errors += 1;
        }

        // Reports bytes deleted and the number of failed steps, from 0 to 2.
        return SiteDeletionStorageResult.builder().withSize( deletedSize).withErrors( errors).build();
    }

    @VisibleForTesting
    protected WatchService getWatchService(Path inProgressDir) {
        final Path root = m_tracker.getRoot();

        try {
            final WatchService watcher = root.getFileSystem().newWatchService();

            // a polling watch service gives no benefit over polling ourselves
            if ("sun.nio.fs.PollingWatchService".equals(watcher.getClass().getName())) {
                m_logger.debug("filesystem only supports polling for changes, not watching '{}'", root);
                watcher.close();
                return null;
            }

            m_logger.debug("watching '{}' for changes", root);

            // register to get delete events at the root directory and for the progress-directory
            root.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
            inProgressDir.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);

            return watcher;
        } catch (final IOException ex) {
            // A watch failure is logged and the waiter falls back to sleeping rather than failing.
            m_logger.warn("watch service failed to watch '{}'", root, ex);
            return null;
        }
    }

    private void closeWatcher(WatchService watcher) {
        if (watcher == null) {
            return;
        }
        try {
            watcher.close();
        } catch (final IOException ex) {
            m_logger.warn("failed to close watch service", ex);
        }
    }

    @VisibleForTesting
    protected Path resolveInProgress(ISosSiteContext siteContext, String type, String id) {
        // The marker sits beside the entry it guards, for example "abc.progress" for id "abc".
        return m_tracker.resolve(siteContext.getSiteLuid().get(), type, id + ".progress");
    }

    @Instrumented("sos.cache."+NAME+".deleteEmptyFolders")
    @Override
    protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime) {
        TransactionUtils.validateNoActiveTransaction("FileSystemCacheV2.onDeleteEmptyFolders");
        // When cleanup is disabled, an all-zero result is returned and nothing is touched.
        if (!m_cleanupEmptyFolders){
            m_logger.info("cleanup empty folders is disabled");
            return new DeleteEmptySitesResult(0 ,0, 0);
        }
        return m_tracker.deleteEmptyFolders(cutoffTime);
    }
}
