/*
 * Keeps cached blobs as files or directory trees under one local root, which is a configured path
 * or "sosCache" under the JVM temp dir. Path layout is delegated to InternalFileTracker, and site
 * context is ignored. A read touches every modification time under the entry, so mtime reflects
 * last use. Injection takes two steps: prepare hands out a randomly suffixed scratch path, and
 * complete moves the finished file or tree to its final place. Workers coordinate through
 * ".progress" marker files: mark creates one, clear deletes it, and wait blocks until it is gone
 * or expired. onInit must run first, since it sets the tracker and the timeouts.
 */
package com.elverel.sos;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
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
 * A simple local file system based cache, which uses files to track cached
 * blobs. This cache ignores site information and will be used across sites.
 *
 */
@Component
public class FileSystemCache extends AbstractCacheV2 {

    /**
     * Feeds both the config keys below and the cache name passed to the superclass.
     */
    private static final String NAME = "fileSystem";

    private static final String TMP_DIR = "java.io.tmpdir";
    private static final String SOS_CACHE_DIR = "dir";

    /**
     * Resolves to "sos.cache.fileSystem.dir".
     */
    private static final String SOS_CACHE_ROOT_DIR_KEY = "sos.cache." + NAME + '.' + SOS_CACHE_DIR;

    /**
     * How long until an operation (or in-progress marker) expires.
     */
    private static final String TIMEOUT_CONFIG_KEY = "sos.cache." + NAME + ".timeout";

    /**
     * How long to wait before rechecking an in-progress file when the
     * filesystem cannot be watched for changes.
     */
    private static final String PROGRESS_RECHECK_CONFIG_KEY = "sos.cache." + NAME + ".progressRecheck";

    /**
     * Default value for how long to wait before rechecking an in-progress
     * marker.
     */
    private static final long DEFAULT_PROGRESS_RECHECK = 100;

    private final IAppConfig m_app;

    /**
     * Marker lifetime in milliseconds, compared against File.lastModified values; must be
     * positive.
     */
    private int m_timeout;

    /**
     * Milliseconds to sleep between rechecks when no watch service is used.
     */
    private long m_progressRecheck;

    /**
     * Where all the work happens to track the directories we've tracked.
     */
    protected InternalFileTracker m_tracker;

    @Autowired
    public FileSystemCache(IAppConfig app) {
        this(NAME, app);
    }

    /**
     * The name goes to the superclass; the public constructor passes NAME.
     */
    protected FileSystemCache(String name, IAppConfig app) {
        super(name);
        m_app = app;
    }

    @Override
    protected void onInit() {
        // Required setting; a zero or negative value fails initialisation through checkArgument.
        m_timeout = m_app.getInt(TIMEOUT_CONFIG_KEY);
        Preconditions.checkArgument(m_timeout > 0, TIMEOUT_CONFIG_KEY + " <= 0");
        m_logger.info("timeout for operations: {} ms", m_timeout);

        // Optional setting that defaults to 100 ms and must also be positive.
        m_progressRecheck = m_app.getProperty(PROGRESS_RECHECK_CONFIG_KEY, Long.class).orElse(DEFAULT_PROGRESS_RECHECK);
        Preconditions.checkArgument(m_progressRecheck > 0, PROGRESS_RECHECK_CONFIG_KEY + " <= 0");

        // Get temp directory
        Path sosCacheDir = Paths.get(System.getProperty(TMP_DIR)).resolve("sosCache");

        // If a specific custom directory is provided use that to override
        Optional<String> sosCacheRootDirValue = m_app.getProperty(SOS_CACHE_ROOT_DIR_KEY, String.class);
        // A configured directory replaces the temp-dir default entirely.
        if (sosCacheRootDirValue.isPresent()) {
        	m_logger.info("Custom SOS cache root dir is specified: {}", sosCacheRootDirValue.get());
        	sosCacheDir = Paths.get(sosCacheRootDirValue.get());
        }

		m_logger.debug("SOS cache dir used: {}", sosCacheDir.toString());

		try {
            // The root is created up front; an IOException is rethrown unchecked so that
            // initialisation fails.
            SosUtils.createDirectories(sosCacheDir);
        } catch(IOException e) {
            throw Throwables.propagate(e);
        }

        // The tracker owns the root and maps each type/id to a path; every other method resolves
        // paths through it.
        m_tracker = new InternalFileTracker(m_logger, sosCacheDir, new DefaultPathResolver(), false, false);

    }

    @Instrumented("sos.cache.fileSystem.get.{type}")
    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        // A null from the tracker and a path that no longer exists both count as a cache miss.
        File dest = m_tracker.get(type, id);
        if(dest == null || !dest.exists()) {
            return null;
        }
        try{
            // One timestamp is shared by the whole walk, and both directories and files get it, so
            // a directory entry's children also look freshly used.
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
            return dest;
        }catch (IOException e){
            throw Throwables.propagate(e);
        }
    }

    @Instrumented("sos.cache.fileSystem.put.{type}")
    @Override
    protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
        m_tracker.put(type, id, src);
    }

    @Instrumented("sos.cache.fileSystem.delete.{type}")
    @Override
    protected void onDelete(ISosSiteContext siteContext, String type, String id) {
        m_tracker.delete(type, id);
    }

    @Instrumented("sos.cache.fileSystem.prepareInjection.{type}")
    @Override
    protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
        // The random 10-character suffix gives each injection its own scratch path; id "abc"
        // becomes "abc_injection_" followed by 10 random alphanumerics.
        Path destPath = m_tracker.resolve(type, id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));
        File dest = destPath.toFile();
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }
        m_logger.debug("inject {}/{} into {}", type, id, destPath);
        return dest;
    }

    @Instrumented("sos.cache.fileSystem.completeInjection.{type}")
    @Override
    protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
        // Refuses to replace an existing entry, so the caller must delete it first.
        Path destPath = m_tracker.resolve(type, id);
        File dest = destPath.toFile();
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }

        Path injectedPath = injected.toPath();
        try {
            // A single file needs only its parent created and one move. For a directory, the walk
            // recreates each subdirectory under destPath and moves the files one by one.
            if(injected.isFile()) {
                SosUtils.createDirectories(destPath.getParent());
                Files.move(injectedPath, destPath);
            } else {
                SosUtils.createDirectories(destPath);
                Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        // Maps each source path to the same relative place under destPath, e.g.
                        // injected/a/b.txt becomes destPath/a/b.txt; the root relativizes to an
                        // empty path and maps to destPath itself.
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
            return dest;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Instrumented("sos.cache.fileSystem.constructVirtualFolder.{type}")
    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        // Each call yields a fresh random subfolder under the virtual folder location for type/id.
        return m_tracker.resolveVirtualFolder(type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
    @Override
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks){
    	try {
    		// The IOException is wrapped together with the target location in the message.
    		SosUtils.constructFolder(location, fileList, useLinks);
    	} catch (IOException ex) {
    		throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
    	}
    }

    @Instrumented("sos.cache.fileSystem.deleteVirtualFolder.{type}")
    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        Path folderPath = m_tracker.resolveVirtualFolder(type, id);
        // The label string only identifies the folder in what SosUtils reports.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }
    
    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        // The marker sits next to the entry as id + ".progress".
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        boolean retried = false;
        try {
            // The loop runs at most twice: the first attempt, and one retry after an expired
            // marker is removed.
            while(true) {
                try {
                    SosUtils.createDirectories(inProgressPath.getParent());
                    // A marker that already exists surfaces as one of the two exceptions caught
                    // below, which lets another holder win the race.
                    SosUtils.createFile(inProgressPath);
                    m_logger.debug("marked {}/{} in-progress", type, id);
                    return true;
                } catch (FileExistsException | FileAlreadyExistsException e) {
                    File inProgress = inProgressPath.toFile();
                    // Gives up on a retry, on a non-regular path, or on a still-fresh marker.
                    // Example: timeout 30000 and mtime 1000 means the marker is fresh until now =
                    // 31000, and at 31001 it is removed.
                    if(retried || !inProgress.isFile() ||
                            inProgress.lastModified() + m_timeout >= new Date().getTime()) {
                        m_logger.debug("{}/{} already in-progress", type, id);
                       return false;
                    }
                    m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
                    SosUtils.deleteIfExists(inProgressPath);
                    retried = true;
                }
            }
        }catch(IOException e){
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        try {
            // A missing marker is not an error; only an actual delete is logged.
            if(SosUtils.deleteIfExists(inProgressPath)) {
                m_logger.debug("cleared in-progress for {}/{}", type, id);
            }
        }catch (IOException e){
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout,
            TimeUnit unit) throws InterruptedException {
        // nanoTime gives a monotonic deadline that is unaffected by wall-clock changes.
        long startTime = System.nanoTime();
        timeout = unit.toNanos(timeout);
        long endTime = startTime + timeout;
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        Path inProgressDir = inProgressPath.getParent();
        File inProgress = inProgressPath.toFile();
        if(!inProgress.exists()) {
            return true;
        }
        // The watcher is registered before the second check, so a delete that happens between the
        // first check and registration is still seen.
        WatchService watcher = getWatchService(inProgressDir);
        try {
            // re-check to see if we missed the delete
            if(!inProgress.exists()) {
                return true;
            }
            int attempt = 0;
            while(System.nanoTime() < endTime){
                m_logger.debug("{}/{} is in progress; attempt {}, wait for at most {} nanoseconds",
                        type, id, attempt, timeout);
                // Any delete event in the watched directories wakes the loop, which then rechecks
                // this marker; deletes of other files just start another round.
                if(watcher != null) {
                    // wait for a notification
                    WatchKey key = watcher.poll(timeout, TimeUnit.NANOSECONDS);
                    if(key != null) {
                        // Events are drained and the key is reset so it can signal again.
                        key.pollEvents();
                        key.reset();
                    }
                } else {
                    // without a watch service, just poll once in a while, up to a max poll time
                    long waitTime = Long.min(m_progressRecheck, TimeUnit.NANOSECONDS.toMillis(timeout));
                    m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond",
                            type, id, attempt, waitTime);
                    Thread.sleep(waitTime);
                }
                if(!inProgress.exists()){
                    return true;
                }
                ++attempt;
            }
            // The deadline passed and the marker is still there.
            return false;
        } finally {
            // The watcher is closed on every exit, including interruption.
            closeWatcher(watcher);
        }
    }

    /**
     * Accepts null; a failure to close is logged, not thrown.
     */
    private void closeWatcher(WatchService watcher) {
        if (watcher == null) {
            return;
        }
        try {
            watcher.close();
        } catch (IOException e) {
            m_logger.warn("failed to close watch service", e);
        }
    }

    /**
     * With no timeout given, waits until the marker disappears or its lifetime runs out, then
     * removes an expired marker.
     */
    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException {
        Path inProgressPath = resolveInProgress(siteContext, type, id);
        File inProgress = inProgressPath.toFile();
        if(!inProgress.exists()) {
            return;
        }
        // Remaining lifetime, capped at m_timeout. Example: timeout 30000 and a marker written
        // 10000 ms ago gives 20000 ms. An already expired marker gives zero or less, so the wait
        // is skipped.
        long timeout = Math.min(inProgress.lastModified() + m_timeout - new Date().getTime(), m_timeout);
        if(timeout > 0 && onWaitForProgress(siteContext, type, id, timeout, TimeUnit.MILLISECONDS)) {
            return;
        }
        // Checked again because another worker may have cleared the marker during the wait.
        if(!inProgress.exists()){
            return;
        }
        m_logger.warn("{}/{} has an expired in-progress; removing", type, id);
        try {
            SosUtils.deleteIfExists(inProgressPath);
        }catch (IOException e){
            throw Throwables.propagate(e);
        }
    }

    @VisibleForTesting
    protected WatchService getWatchService(Path inProgressDir) {
        // Both the root and the marker's own directory are registered for deletes.
        Path root = m_tracker.getRoot();
        try {
            // create a watcher
            WatchService watcher = root.getFileSystem().newWatchService();
            // Detected by class name because this polling implementation is JDK-internal;
            // returning null sends the caller to sleep-based rechecks.
            if ("sun.nio.fs.PollingWatchService".equals(watcher.getClass().getName())) {
                // the default polling watch service is inefficient,
                // so log it and fall back to periodic rechecks
                m_logger.debug("filesystem only supports polling for changes, not watching '{}'", root);
                closeWatcher(watcher);
                return null;
            }
            m_logger.debug("watching '{}' for changes", root);
            // watch for deletes
            root.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
            inProgressDir.register(watcher, StandardWatchEventKinds.ENTRY_DELETE);
            return watcher;
        } catch (IOException e) {
            // Not fatal: null makes the caller fall back to sleeping.
            m_logger.warn("watch service failed to watch '{}'", root, e);
            return null;
        }
    }

    @VisibleForTesting
    protected Path resolveInProgress(ISosSiteContext siteContext, String type, String id) {
        // Example: id "abc" of a given type resolves through the tracker to "abc.progress".
        return m_tracker.resolve(type, id + ".progress");
    }

}
