/*
 * Keeps cache entries on disk in a fixed `sosCache` directory under the JVM temp directory, with
 * all path layout delegated to an `InternalFileTracker` built in `onInit`, which must run before
 * any other method. Reads refresh the last-modified time of the whole entry tree. Writes either go
 * straight to the tracker or use two-step injection: `onPrepareInjection` hands out a random
 * staging path and `onCompleteInjection` moves its contents to the final path. Virtual folders are
 * built in random children of the tracker's virtual-folder path for a type and id. In-progress
 * marks live only in this instance's in-memory map, keyed by resolved path string and guarded by
 * `synchronized (this)`.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.DefaultPathResolver;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.core.InternalFileTracker;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Persistent filesystem based cache that is not keyed to the current process.
 */
@Component
public class PersistentCacheV2 extends AbstractCacheV2 {
    private static final String NAME = "persistentcachev2";
    private static final String TIMEOUT_CONFIG_KEY = "sos.cache.persistentcachev2.timeout";
    private static final String PROGRESS_RECHECK_CONFIG_KEY = "sos.cache.persistentcachev2.progressRecheck";
    private static final long DEFAULT_PROGRESS_RECHECK = 100L;
    private int m_timeout;
    private long m_progressRecheck;
    protected InternalFileTracker m_tracker;

    /**
     * In-progress marks keyed by the tracker-resolved path string of type/id; a key is present
     * only while some caller holds the mark.
     */
    private ConcurrentMap<String, Boolean> m_data = new ConcurrentHashMap<>();

    @Autowired
    public PersistentCacheV2() {
        this(NAME);
    }

    protected PersistentCacheV2(final String name) {
        super(name);
    }

    @Override
    protected void onInit() {
        // Fixed directory name, not made unique per process or instance, so entries written by one
        // run are found by the next.
        final Path dir = Paths.get(System.getProperty("java.io.tmpdir")).resolve("sosCache");
        try {
            SosUtils.createDirectories(dir);
        } catch (final IOException e) {
            // The checked `IOException` is rethrown unchecked, so a failure here aborts
            // initialisation.
            throw Throwables.propagate(e);
        }
        m_tracker = new InternalFileTracker(m_logger, dir, new DefaultPathResolver(), false, false);
    }

    @Override
    @Instrumented("sos.cache.fileSystem.get.{type}")
    protected File onGet(final ISosSiteContext siteContext, final String type, final String id) {
        final File dest = m_tracker.get(type, id);
        // A null from the tracker and a path that no longer exists on disk are both reported to
        // the caller as a miss (null).
        if ((dest != null) && dest.exists()) {
            // reset the last modified time of the directory AND
            // of the files under the directory
            try {
                // One timestamp is taken up front so the directory and every file and subdirectory
                // beneath it get the same last-modified time.
                final FileTime now = FileTime.fromMillis(System.currentTimeMillis());
                Files.walkFileTree(dest.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs)
                            throws IOException {
                        Files.setLastModifiedTime(dir, now);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs)
                            throws IOException {
                        Files.setLastModifiedTime(file, now);
                        return FileVisitResult.CONTINUE;
                    }
                });
                return dest;
            } catch (final IOException e) {
                throw Throwables.propagate(e);
            }
        }
        return null;
    }

    @Override
    @Instrumented("sos.cache.fileSystem.put.{type}")
    protected void onPut(final ISosSiteContext siteContext, final String type, final String id, final File src) {
        m_tracker.put(type, id, src);
    }

    @Override
    @Instrumented("sos.cache.fileSystem.delete.{type}")
    protected void onDelete(final ISosSiteContext siteContext, final String type, final String id) {
        m_tracker.delete(type, id);
    }

    @Override
    @Instrumented("sos.cache.fileSystem.prepareInjection.{type}")
    protected File onPrepareInjection(final ISosSiteContext siteContext, final String type, final String id) {
        // The random 10-character alphanumeric suffix gives each injection its own staging path,
        // e.g. `id` "abc" becomes "abc_injection_" plus ten random characters, so concurrent
        // injections of the same type/id do not share a location.
        final Path destPath = m_tracker.resolve(type, id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));
        final File dest = destPath.toFile();
        if (dest.exists()) {
            // Reaching this means the random name collided with an existing entry; it fails rather
            // than handing out a path already in use.
            throw new IllegalStateException(type + "/" + id + " already exists");
        }
        m_logger.debug("inject {}/{} into {}", new Object[] {type, id, destPath});

        return dest;
    }

    @Override
    @Instrumented("sos.cache.fileSystem.completeInjection.{type}")
    protected File onCompleteInjection(final ISosSiteContext siteContext, final String type, final String id,
            final File injected) {
        // The final location is the plain type/id path with no suffix, the same one `onGet` looks
        // up through the tracker.
        final Path destPath = m_tracker.resolve(type, id);

        final File dest = destPath.toFile();
        // A second completion for the same type/id fails here instead of overwriting the entry
        // already in place.
        if (dest.exists()) {
            throw new IllegalStateException(type + "/" + id + " already exists");
        }
        final Path injectedPath = injected.toPath();
        try {
            if (injected.isFile()) {
                // A single file needs only its parent directories; `Files.move` without options
                // would fail if the target already existed.
                SosUtils.createDirectories(destPath.getParent());
                Files.move(injectedPath, destPath);
            } else {
                // make the top layer first.
                SosUtils.createDirectories(destPath);
                // move every thing  over to the dest folder
                Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs)
                            throws IOException {
                        // create the same folder structure under the dest folder location.
                        final Path injectedSub = injectedPath.relativize(dir);
                        // Relativizing the injected root against itself gives an empty path, so
                        // the first call resolves to `destPath` itself; `<injected>/sub` maps to
                        // `<dest>/sub`.
                        final Path destSub = destPath.resolve(injectedSub);
                        Files.createDirectories(destSub);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs)
                            throws IOException {
                        final Path injectedSub = injectedPath.relativize(file);
                        // Each file goes to the same relative spot, e.g. `<injected>/sub/f.txt` to
                        // `<dest>/sub/f.txt`; its parent already exists because
                        // `preVisitDirectory` runs first for every directory.
                        final Path destSub = destPath.resolve(injectedSub);
                        Files.move(file, destSub);
                        return FileVisitResult.CONTINUE;
                    }
                });
            }

            return dest;
        } catch (final Exception e) {
            // Any failure, checked or not, reaches the caller unchecked; files already moved
            // before the failure stay at the destination.
            throw Throwables.propagate(e);
        }
    }

    @Override
    @Instrumented("sos.cache.fileSystem.constructVirtualFolder.{type}")
    protected File onGetVirtualFolderInjectionLocation(final ISosSiteContext siteContext, final String type,
            final String id) {
        // Each call yields a fresh random child of the type/id virtual-folder path, so several
        // built instances can coexist under one parent for `onDeleteVirtualFolder` to handle
        // together.
        return m_tracker.resolveVirtualFolder(type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
    }

    @Override
    @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
    protected void onBuildVirtualFolder(final File location, final Map<Path, File> fileList, final boolean useLinks) {
        try {
            SosUtils.constructFolder(location, fileList, useLinks);
        } catch (final IOException ex) {
            // Wraps the `IOException` with the target location so the failing folder is named in
            // the message.
            throw new RuntimeException("failed on building virtual folder in location:" + location, ex);
        }
    }

    @Override
    @Instrumented("sos.cache.fileSystem.deleteVirtualFolder.{type}")
    protected DeleteListResult onDeleteVirtualFolder(final ISosSiteContext siteContext, final String type,
            final String id) {
        final Path folderPath = m_tracker.resolveVirtualFolder(type, id);
        // Works on the parent path that holds every random instance from
        // `onGetVirtualFolderInjectionLocation`; the label text only identifies the type and id.
        return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
    }

    @Override
    protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
        String key = m_tracker.resolve(type, id).toString();
        // The lock makes the read and the put one atomic step; two threads each doing
        // `getOrDefault` then `put` could otherwise both see false and both return true.
        synchronized (this) {
            boolean marked = m_data.getOrDefault(key, false);
            if (marked) {
                // Returns false when another caller already holds the mark, and true only to the
                // caller that set it.
                return false;
            } else {
                m_data.put(key,true);
                return true;
            }
        }
    }

    @Override
    protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
        String key = m_tracker.resolve(type, id).toString();
        synchronized (this) {
            // Removing an absent key does nothing, so clearing a mark that was never set is
            // harmless.
            m_data.remove(key);
        }
    }

    @Override
    protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout,
            TimeUnit unit)
            throws InterruptedException {
        // Elapsed time is measured with `nanoTime`, which is monotonic, so wall-clock changes do
        // not stretch or shrink the wait.
        long startTime = System.nanoTime();
        //convert timeout into nano to keep everything in nanoseconds.
        timeout = unit.toNanos(timeout);

        String key = m_tracker.resolve(type, id).toString();
        synchronized (this) {
            boolean marked = m_data.getOrDefault(key, false);
            // Unmarked entries return true at once, even when the timeout is zero.
            if (!marked) {
                return true;
            }
        }
        int i = 0;
        // Polls the map until the mark is cleared (true) or the remaining timeout reaches zero
        // (false); e.g. a 2-second timeout starts at 2,000,000,000 ns, and each pass subtracts the
        // nanoseconds elapsed since the previous pass. A timeout of zero or less on a marked entry
        // returns false without a pass.
        while (timeout >0L) {
            final long waitTime = Long.min(m_progressRecheck, TimeUnit.NANOSECONDS.toMillis(timeout));
            m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond", type, id, i, waitTime);
            // `ConcurrentHashMap` reads are thread-safe, so this poll reads the map without taking
            // the lock.
            boolean marked = m_data.getOrDefault(key, false);
            if (!marked) {
                return true;
            }
            long endTime = System.nanoTime();
            timeout -= (endTime - startTime);
            startTime = endTime;
            i++;
        }
        return false;
    }

    @Override
    protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id)
            throws InterruptedException {
        // Uses a fixed 60-second limit and discards the boolean, so callers cannot tell a cleared
        // mark from a timeout.
        onWaitForProgress(siteContext, type, id, 60L, TimeUnit.SECONDS);
    }

    private Path resolveInProgress(final ISosSiteContext siteContext, final String type, final String id) {
        return m_tracker.resolve(type, id + ".progress");
    }
}
