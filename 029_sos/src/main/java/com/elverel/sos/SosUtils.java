/*
 * Provides static file and bookkeeping helpers for the storage service. It opens zip file systems,
 * finds a newest modification time, retries creates and deletes that hit access-denied errors,
 * copies or scans trees while counting directories, files and bytes, builds a folder from relative
 * paths by hard link or copy, and deletes folder instances. The copy route runs copyPath, then a
 * file-tree walk, then filesCopy for each entry; filesCopy writes through JDK copy or a block
 * loop, optionally flushes and fsyncs, retries failed attempts and logs timings. The remaining
 * helpers combine futures, add structured-log fields, build item identifiers and hold constant
 * provider and cache name sets.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.utils.logging.StructuredLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SosUtils {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(SosUtils.class);
    /**
     * The three name sets are filled once in the static initializer at the end of the class.
     */
    public static final Set<String> S_V2_PROVIDERS;
    public static final Set<String> S_V2_CACHES;
    static final Set<String> S_ONPREM_ONLY_PROVIDERS;

    /**
     * Opens an existing zip file at location without asking the provider to create it or to use a
     * temp file.
     */
    public static FileSystem getZipFileSystem(final Path location) throws IOException {
        return getZipFileSystem(location, false, false);
    }

    public static FileSystem getZipFileSystem(final Path location, final Boolean create, final Boolean useTempFile) throws IOException {
        // The "jar:" scheme routes the URI to the JDK zip file system provider.
        final URI filesystemURI = URI.create("jar:" + location.toUri().toString());
        final Map<String, Object> params = new HashMap<String, Object>();
        // A null create leaves the parameter out, so the provider default applies; useTempFile is
        // unboxed and must not be null.
        if (create != null) {
            params.put("create", create.toString());
        }
        if (useTempFile) {
            params.put("useTempFile", true);
        }
        // The returned FileSystem is open and its closing belongs to the caller.
        return FileSystems.newFileSystem(filesystemURI, params);
    }

    public static Date newestLastModified(final Path path) {
        // The default handler ignores every IOException, so unreadable children are skipped and an
        // unreadable root gives null.
        return newestLastModified(path, p -> new Consumer<IOException>() {
            public void accept(final IOException ex) {
            }
        });
    }

    /**
     * Returns the newest modification time of the path and, for a directory, of everything beneath
     * it. Returns null when the path's own time cannot be read or the walk beneath it fails.
     */
    public static Date newestLastModified(final Path path, final Function<Path, Consumer<IOException>> getExceptionHandler) {
        return fileOperationOrNull(() -> {
            // The root's own time seeds the reduction, so the result is never older than the path
            // itself.
            final FileTime newest = Files.getLastModifiedTime(path);
            if (!Files.isDirectory(path)) {
                return Date.from(newest.toInstant());
            }
            else {
                // Files.walk includes the root, so the root's time is read a second time during
                // the walk.
                try (final Stream<Path> stream = Files.walk(path)) {
                    // A child whose time can't be read goes to its own handler and is dropped by
                    // the filter; the reduce keeps the later of each pair, e.g. root 10:00,
                    // children 10:05 and unreadable gives 10:05.
                    return Date.from(
                        stream.map(child -> fileOperationOrNull(() -> Files.getLastModifiedTime(child), getExceptionHandler.apply(child)))
                            .filter(x -> x != null)
                            .reduce(newest, (a, b) -> a.compareTo(b) > 0 ? a : b)
                            .toInstant());
                } catch (final UncheckedIOException e) {
                    // Errors raised while the stream iterates arrive as UncheckedIOException;
                    // unwrapping lets fileOperationOrNull hand them to the root's handler and
                    // return null.
                    throw e.getCause();
                }
            }
        }, getExceptionHandler.apply(path));
    }

    /**
     * Runs the action and turns an IOException into a handler call plus null, so a null result can
     * mean failure or a null from the action; other exceptions propagate.
     */
    public static <T> T fileOperationOrNull(final IFileAction<T> action, final Consumer<IOException> handler) {
        try {
            return action.get();
        } catch (final IOException e) {
            handler.accept(e);
            return null;
        }
    }

    /**
     * Only AccessDeniedException is retried; any other IOException reaches the caller on the first
     * attempt.
     */
    private static <T> T retryFileOperation(final String name, final IFileAction<T> action) throws IOException {
        // Retry logic for operations that encounter AccessDenied exceptions,
        // with a randomized, growing back-off between attempts.
        for (int i = 0; i < 10; ++i) {
            try {
                return action.get();
            } catch (AccessDeniedException e) {
                S_LOGGER.warn("{} access denied, retrying", name, e);
                try {
                    // The wait is 1 plus a random value below 2^i milliseconds, so attempt i=3
                    // sleeps 1 to 8 ms and the ten waits grow up to 512 ms.
                    Thread.sleep(1 + ThreadLocalRandom.current().nextInt(1 << i));
                } catch (InterruptedException e2) {
                    // The interrupt flag is restored and retries go on; with the flag set, later
                    // sleeps throw at once, so the remaining attempts run without delay.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // This eleventh attempt is unguarded, so a further access-denied error propagates to the
        // caller.
        return action.get();
    }

    public static Path createFile(final Path path, final FileAttribute<?>... attrs) throws IOException {
        // Each of these three wrappers routes its Files call through retryFileOperation;
        // deleteIfExists still returns false when the path is absent.
        return retryFileOperation("createFile", () -> Files.createFile(path, attrs));
    }

    public static Path createDirectories(final Path dir, final FileAttribute<?>... attrs) throws IOException {
        return retryFileOperation("createDirectories", () -> Files.createDirectories(dir, attrs));
    }

    public static boolean deleteIfExists(final Path path) throws IOException {
        return retryFileOperation("deleteIfExists", () -> Files.deleteIfExists(path));
    }

    /**
     * Performs a full copy of all contents of a directory (or a single file)
     * using filesCopy.
     *
     * If Destination exists, files will be overwritten.
     *
     * @param src       Source Path containing the files to copy.
     * @param dest      Destination Path to copy files to.
     */
    public static PathVisitResult copyPath(final Path src, final Path dest) {
        // Defaults are blockSize 0 (JDK copy), fsync on and one retry, so each file gets up to two
        // attempts.
        return copyPath(src, dest, 0, true, 1);
    }

    /**
     * Performs a full copy of all contents of a directory (or a single file)
     * using filesCopy.
     *
     * If Destination exists, files will be overwritten.
     *
     * @param src           Source Path containing the files to copy.
     * @param dest          Destination Path to copy files to.
     * @param blockSize     input block size in bytes, if set <= 0 filesCopyViaJdk(src, sink) will be used, otherwise filesCopyViaCustomLoop(src, sink, blockSize) will be used
     */
    @Deprecated
    public static PathVisitResult copyPath(final Path src, final Path dest, final int blockSize) {
        return copyPath(src, dest, blockSize, true, 1);
    }

    /**
     * src must exist or checkArgument throws IllegalArgumentException; any IOException during the
     * copy is rethrown unchecked by Throwables.propagate.
     */
    public static PathVisitResult copyPath(final Path src, final Path dest, final int blockSize, final boolean doFsync, final int failureRetries) {
        Preconditions.checkArgument(Files.exists(src));

        // The counters are AtomicLong because the anonymous visitor can only capture effectively
        // final holders.
        final AtomicLong size = new AtomicLong(0);
        final AtomicLong numDirs = new AtomicLong(0);
        final AtomicLong numFiles = new AtomicLong(0);

        try {
        	final Path parentDir = dest.getParent();
        	// Creating dest's parent first lets filesCopy open dest when it is a single file.
        	if(parentDir != null && !Files.exists(parentDir)) {
        		Files.createDirectories(parentDir);
        	}
            if (Files.isRegularFile(src)) {
                filesCopy(src, dest, blockSize, doFsync, failureRetries);
                numFiles.getAndIncrement();
                // For a single file the reported size is the source's size, read after the copy.
                size.getAndAdd(Files.size(src));
            } else {
                Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                        // If we're at the top of the path and we are copying a folder over an existing one, skip that level.
                        if (dir.equals(src) && Files.exists(dest)) {
                            // In this case the root isn't counted in numDirs; when dest is
                            // missing, the root is created by filesCopy and counted.
                            return FileVisitResult.CONTINUE;
                        }

                        final Path srcSub = src.relativize(dir);
                        // Resolving by string rather than by Path lets a relative path from one
                        // file system be applied to a dest on another provider, such as a zip file
                        // system.
                        final Path destSub = dest.resolve(srcSub.toString());
                        if (!Files.isDirectory(destSub)) {
                            // Existing destination directories are reused rather than recreated,
                            // yet they are still counted.
                            SosUtils.filesCopy(dir, destSub, blockSize, doFsync, failureRetries);
                        }
                        numDirs.getAndIncrement();

                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                        final Path srcSub = src.relativize(file);
                        final Path destSub = dest.resolve(srcSub.toString());
                        // filesCopy opens dest with FileOutputStream, so an existing destination
                        // file is truncated and overwritten.
                        SosUtils.filesCopy(file, destSub, blockSize, doFsync, failureRetries);
                        numFiles.getAndIncrement();
                        // Sizes come from the walk's attributes of the source file, so no extra
                        // stat call is needed.
                        size.getAndAdd(attrs.size());
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }

        // No item identifier is attached to a path copy
        return new PathVisitResult(dest, numDirs.get(), numFiles.get(), size.get(), null);
    }

    /**
     * Scan all path to calculate the info without copying any files
     * @return PathVisitResult the result of the calculation
     */
    public static PathVisitResult scanPath(final Path src) {
        // Unlike copyPath, a missing source yields an all-zero result instead of an exception.
        if(!Files.exists(src)) {
            return new PathVisitResult(src, 0L, 0L, 0L);
        }
        final AtomicLong size = new AtomicLong(0);
        final AtomicLong numDirs = new AtomicLong(0);
        final AtomicLong numFiles = new AtomicLong(0);
        try {
            if (Files.isRegularFile(src)) {
                numFiles.getAndIncrement();
                size.getAndAdd(src.toFile().length());
            } else {
                // Example: src holding directory a with files of 3 and 5 bytes gives numDirs 1,
                // numFiles 2, size 8.
                Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                        // The top of the path itself is not counted as a directory.
                        if (dir.equals(src)) {
                            return FileVisitResult.CONTINUE;
                        }

                        numDirs.getAndIncrement();

                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                        numFiles.getAndIncrement();
                        size.getAndAdd(attrs.size());
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }

        // No item identifier is attached to a path scan
        return new PathVisitResult(src, numDirs.get(), numFiles.get(), size.get(), null);
    }

    /**
     * Each key is a path relative to root and each value the source file placed there; all entries
     * are validated before anything is written.
     */
    public static void constructFolder(File root, Map<Path,File> fileList,  boolean useLinks) throws IOException {
        final String errorMessage = validateConstructFolderInput(root, fileList);
        // Validation returns null when the input is acceptable, otherwise a message that becomes a
        // RuntimeException.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            S_LOGGER.error("Invalid input:{}", errorMessage);
            throw new RuntimeException("Invalid Input:"+errorMessage);
        }

        if (!root.exists()) {
            Files.createDirectories(root.toPath());
        }
        for (final Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
            // Parent directories are created per entry, so keys may contain nested subpaths.
            final Path path = root.toPath().resolve(fileEntry.getKey()).getParent();
            Files.createDirectories(path);
            boolean createdLink = false;
            if (useLinks) {
                // The source's modification time is set to now before linking; a hard link shares
                // it, and it is set even if linking then fails.
                Files.setLastModifiedTime(fileEntry.getValue().toPath(), FileTime.fromMillis(System.currentTimeMillis()));
                try {
                    Files.createLink(root.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
                    createdLink = true;
                } catch (IOException ex) {
                    // A failed link is only logged; the copy below then places the file instead.
                    S_LOGGER.warn("failed to create hard link from {} to {}", root.toPath().resolve(fileEntry.getKey()),
                            fileEntry.getValue().toPath());
                }
            }
            if (!createdLink) {
                // Files.copy without REPLACE_EXISTING fails if the target already exists, which
                // validation rules out for a root that was empty.
                Files.copy(fileEntry.getValue().toPath(), root.toPath().resolve(fileEntry.getKey()));
            }
        }
    }

    /**
     * Returns the number of instance directories removed, their total bytes and an error count.
     */
    public static DeleteListResult countAndDeleteVirtualFolderInstances(File root, String folderInfo) {
        String[] virtualFolderList = root.list();
        // root.list() returns null for a missing or non-directory root, and an empty root is left
        // in place.
        if (!root.exists() || !root.isDirectory() ||
                virtualFolderList == null || virtualFolderList.length == 0) {
            //Nothing to do here
            return new DeleteListResult(0L, 0L, 0L, "virtual");
        } else {
            int deletedCount = 0;
            long deletedSize = 0;
            int deleteErrors = 0;
            for (String folder : virtualFolderList) {
                try {
                    final File instance = root.toPath().resolve(folder).toFile();
                    // A plain file among the instances counts as an error and is left untouched.
                    if (!instance.isDirectory()) {
                        S_LOGGER.warn("Found file, expected directories in the folder, folderinfo:{} file:{}", folderInfo,
                                instance);
                        deleteErrors++;
                    } else {
                        // Size is measured before deletion because it can't be read afterwards.
                        deletedSize += FileUtils.sizeOfDirectory(instance);
                        FileUtils.forceDelete(instance);
                        deletedCount++;
                    }
                } catch (Exception ex) {
                    // SLF4J treats the trailing exception in the array as the throwable, filling
                    // the two placeholders with folderInfo and folder.
                    S_LOGGER.warn("failed to delete folder instance, folderinfo:{} instance:{}",
                            new Object[]{folderInfo, folder, ex});
                    deleteErrors++;
                }
            }
            // The root is removed only when every child was a directory and was deleted; e.g. two
            // directories and one file give count 2, errors 1, and the root is kept.
            if (deleteErrors == 0) {
                try {
                    FileUtils.deleteDirectory(root);
                } catch (Exception ex) {
                    S_LOGGER.warn("failed to delete the folder root, folderinfo:{}", folderInfo, ex);
                    deleteErrors++;
                }
            }
            return new DeleteListResult(deletedCount, deletedSize, deleteErrors, "virtual");
        }
    }

    /**
     * Returns the first problem found as a message, or null when every entry and the root pass.
     */
    private static String validateConstructFolderInput(File root, Map<Path,File> fileList) throws IOException {
        for (final Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
            if (fileEntry.getKey().isAbsolute()) {
               return "the file path is absolute path:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
            }
            if (!fileEntry.getValue().exists()) {
                return "the file does not exist:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
            }
            // Normalizing both sides rejects keys that climb out of root, e.g. root /r with key
            // ../x resolves to /x, which is not under /r.
            if (!root.toPath().resolve(fileEntry.getKey()).normalize().startsWith(root.toPath().normalize())) {
                return "the file path is invalid:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
            }
        }
        // A missing root is accepted because constructFolder creates it; an existing one must be
        // an empty directory.
        if (root.exists()) {
            if (!root.isDirectory()) {
                return "the folder root is not a directory: " + root;
            }
            String[] files = root.list();
            if (files != null && files.length > 0) {
                return "the folder root is not empty: " + root;
            }
        }
        return null;
    }

    /**
     * filesCopy copies a single file (or creates a directory) at dest, retrying on failure.
     *
     * @param src           Source Path containing the files to copy.
     * @param dest          Destination Path to copy files to.
     * @param blockSize     input block size in bytes, if set <= 0 filesCopyViaJdk(src, sink) will be used, otherwise filesCopyViaCustomLoop(src, sink, blockSize) will be used
     * @param               doFsync <flush, fsync> if set to false, will skip these steps to improve speed
     * @param               failureRetries <= 0, no retries will be performed on failure, otherwise will attempt to retry the specified number of times (1 == retry once)
     */
    private static void filesCopy(final Path src, final Path dest, final int blockSize, final boolean doFsync, final int failureRetries) throws IOException {
        if (Files.isDirectory(src)) {
            // Files.copy on a directory creates only an empty directory at dest, without contents,
            // and fails if dest already exists.
            Files.copy(src, dest);
            return;
        } else {
            try {
                // toFile throws UnsupportedOperationException for paths outside the default file
                // system, such as zip entries.
                Objects.requireNonNull(dest.toFile()); // ensure that this Path is supported
            }
            catch (final UnsupportedOperationException uoe) {
                S_LOGGER.info("Destination Path {} does not support toFile(). Falling back to Files.copy().", dest.toString());
                // This fallback has no retries, fsync or timing log, and fails if dest already
                // exists.
                Files.copy(src, dest);
                return;
            }
        }

        IOException finalException = null;
        // Attempts are retries plus one, so failureRetries 0 gives one attempt and 1 gives two.
        int attempt = failureRetries + 1;
        while(attempt > 0) {
            final File dstFile = dest.toFile();
            boolean isSuccessCopy = true;
            long bytesWritten = 0;
            Instant overallStarted = null;
            Instant overallEnded = null;

            Instant flushStarted = null;
            Instant flushEnded = null;

            Instant syncStarted = null;
            Instant syncEnded =null;

            try {
                // FileOutputStream creates or truncates dest, so each attempt starts from an empty
                // file.
                try (final FileOutputStream sink = new FileOutputStream(dstFile)) {
                    overallStarted = Instant.now();
                    if(blockSize <= 0) {
                        bytesWritten = filesCopyViaJdk(src, sink);
                    } else {
                        bytesWritten = filesCopyViaCustomLoop(src, sink, blockSize);
                    }

                    // Flush output buffers to ensure that all data is written before we fsync
                    flushStarted = Instant.now();
                    if(doFsync) {
                        sink.flush();
                    }
                    flushEnded = Instant.now();

                    // fsync() to ensure that on-disk metadata is accurate and the file is fully committed to disk.
                    syncStarted = Instant.now();
                    if(doFsync) {
                        // sync asks the OS to force the file's data and metadata to the storage
                        // device before the stream closes.
                        sink.getFD().sync();
                    }
                    syncEnded = Instant.now();

                    overallEnded = Instant.now();
                    finalException = null;
                    // end of this copy attempt
                    break;
                }
            } catch (final IOException ioe) {
                // Errors from closing the stream are caught here as well as copy errors.
                finalException = ioe;
                isSuccessCopy  = false;
                // Indicate the failed copy attempt; the loop retries while attempts remain
                S_LOGGER.error("Failed Copy to '{}'. Retries remaining {} of {}. {}", dest, attempt - 1, failureRetries, ioe.toString());
                // Removing the partial file means a failed attempt leaves no truncated destination
                // behind; the result of delete is ignored.
                dstFile.delete();
            }
            finally {
                final Instant now = Instant.now();
                // Phases that never finished are closed at now, so a failed attempt reports its
                // partial time and unstarted phases report zero.
                if(overallEnded == null) {
                    overallEnded = now;
                }
                if(flushEnded == null) {
                    flushEnded = now;
                }
                if(syncEnded == null) {
                    syncEnded = now;
                }
                final Duration overallDuration = (overallStarted == null) ? Duration.ZERO : Duration.between(overallStarted, overallEnded);
                final Duration flushDuration   = (flushStarted   == null) ? Duration.ZERO : Duration.between(flushStarted,   flushEnded);
                final Duration syncDuration    = (syncStarted    == null) ? Duration.ZERO : Duration.between(syncStarted,    syncEnded);

                final String outcome = (isSuccessCopy == true) ? "SUCCESS" : "FAILED";

                S_LOGGER.info("{} copy to '{}', {} bytes, overall {} ms, including flush {} ms, fsync {} ms",
                        outcome, dest, bytesWritten,
                        overallDuration.toMillis(),
                        flushDuration.toMillis(),
                        syncDuration.toMillis());
            }
            attempt--;
        }
        if(finalException != null) {
            // After all attempts fail, only the last attempt's exception is thrown; a success
            // clears it.
            throw finalException;
        }
    }

    /**
     * Copies data in blocks of blockSize bytes.
     * @return number of bytes written on sink
     */
    private static long filesCopyViaCustomLoop(final Path src, final OutputStream sink, final int blockSize) throws IOException {
        // The caller guarantees blockSize > 0; e.g. a 10-byte file with blockSize 4 writes 4, 4
        // and 2 bytes and returns 10.
        long bytesWritten = 0;
        try(final InputStream source = Files.newInputStream(src, StandardOpenOption.READ)) {
            // Configurable block size
            final byte[] buf = new byte[blockSize];
            int n;
            while ((n = source.read(buf)) > 0) {
                sink.write(buf, 0, n);
                bytesWritten += n;
            }
        }
        return bytesWritten;
    }

    /**
     * Uses java.nio.file.Files.copy to copy data
     * @return number of bytes written on sink
     */
    private static long filesCopyViaJdk(final Path src, final OutputStream sink) throws IOException {
        // Files.copy returns the number of bytes read and leaves sink open for the caller.
        return Files.copy(src, sink);
    }

    /**
     * An empty collection gives null, which callers must check, and a single future is returned as
     * is, keeping its own result type.
     */
    public static CompletableFuture<?> allOf(final Collection<CompletableFuture<?>> futures) {
        switch (futures.size()) {
            case 0:
                return null;
            case 1:
                return futures.iterator().next();
            default:
                // The combined future completes when all inputs complete, and exceptionally if any
                // of them fails.
                return CompletableFuture.allOf(futures.toArray(new CompletableFuture[futures.size()]));
        }
    }

    public static void addDataInStructuredLogger(final String type) {
        // The item type goes to both the structured log and the APM payload; the overloads below
        // build on this one.
        StructuredLogger.addData("type", type);
        SosApmEventPayload.addData("tableau.sos.item_type", type);
    }

    public static void addDataInStructuredLogger(final String type, final int size) {
        addDataInStructuredLogger(type);
        StructuredLogger.addData("listsize", size);
    }

    public static void addDataInStructuredLogger(final String type, final String id) {
        addDataInStructuredLogger(type);
        StructuredLogger.addData("id", id);
    }

    public static void addDataInStructuredLogger(final String type, final String id, final File file) {
        addDataInStructuredLogger(type, id);
        StructuredLogger.addData("file", file);
        // File location reaches the APM payload only in the file overloads; host and list size go
        // to the structured log alone.
        SosApmEventPayload.addData("tableau.sos.event.file_location", file);
    }

    public static void addDataInStructuredLogger(final String type, final String id, final String host) {
        addDataInStructuredLogger(type, id);
        StructuredLogger.addData("host", host);
    }

    public static void addDataInStructuredLogger(final String type, final String id, final File file, final String host) {
        addDataInStructuredLogger(type, id, file);
        StructuredLogger.addData("host", host);
    }

    public static void addDataInStructuredLogger(final String type, final int siteId, final String id) {
        addDataInStructuredLogger(type);
        StructuredLogger.addData("siteid", siteId);
        StructuredLogger.addData("id", id);
    }

    public static void addDataInStructuredLogger(final String type, final int siteId, final String id, final File file) {
        addDataInStructuredLogger(type, siteId, id);
        StructuredLogger.addData("file", file);
        SosApmEventPayload.addData("tableau.sos.event.file_location", file);
    }

    public static void addDataInStructuredLogger(ISosSiteContext siteContext) {
        // Absent site values are logged as empty strings.
        StructuredLogger.addData("siteLuid", siteContext.getSiteLuid().isPresent() ? siteContext.getSiteLuid().get() : "",
                "siteId", siteContext.getSiteId().isPresent() ? siteContext.getSiteId().get() : "");
    }

    public static void addDataInStructuredLogger(SiteDeletionStorageResult siteDeletionResult) {
        // Absent size or count are logged as the text Unknown.
        StructuredLogger.addData("size", siteDeletionResult.getSize().isPresent() ? siteDeletionResult.getSize().get() : "Unknown",
                "count", siteDeletionResult.getCount().isPresent() ? siteDeletionResult.getCount().get() : "Unknown",
                "errors", siteDeletionResult.getErrors());
    }

    public static List<SosItemIdentifier> convertIDsToItemIdentifier(List<String> ids) {
        // Uses the dummy site context from SiteIsolationHelper for every identifier.
        return convertIDsToItemIdentifier(SiteIsolationHelper.getDummySiteContext(), ids);
    }

    public static List<SosItemIdentifier> convertIDsToItemIdentifier(ISosSiteContext siteContext, List<String> ids) {
        // One identifier per id, in input order, with duplicates kept.
        return ids.stream().map(id -> new SosItemIdentifier(siteContext, id)).collect(Collectors.toList());
    }

    /**
     * Returns bytes removed, or 0 when the folder is missing or is a plain file, which is left in
     * place.
     */
    public static long deleteFolder(File folder) throws IOException {
        long deletedSize = 0;
        if (folder.exists() && folder.isDirectory()) {
            deletedSize = FileUtils.sizeOfDirectory(folder);
            FileUtils.forceDelete(folder);
        }
        return deletedSize;
    }

    public static boolean isSiteRoot(Path path) {
        try {
            // The final path element counts as a site root only if it parses as a UUID, so a name
            // such as abc gives false.
            UUID.fromString(path.toFile().getName());
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    private SosUtils() {
    }

    static {
        // Each set is an anonymous HashSet subclass filled by an instance initializer.
        S_V2_PROVIDERS = new HashSet<String>() {
            {
                this.add("fileSystemv2");
                this.add("s3v2");
                this.add("dbblobv2");
            }
        };
        S_V2_CACHES = new HashSet<String>() {
            {
                this.add("fileSystemv2");
                this.add("noopv2");
            }
        };
        S_ONPREM_ONLY_PROVIDERS = new HashSet<String>() {
            {
                this.add("tdfs");
            }
        };
    }

    @FunctionalInterface
    public interface IFileAction<T> {
        T get() throws IOException;
    }
}
