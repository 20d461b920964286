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

/**
 * General util methods used by SOS.
 */
public final class SosUtils {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(SosUtils.class);
  public static final Set<String> S_V2_PROVIDERS = new HashSet<String>() {{
    add("fileSystemv2");
    add("s3v2");
    add("dbblobv2");
  }};
  public static final Set<String> S_V2_CACHES = new HashSet<String>() {{
    add("fileSystemv2");
    add("noopv2");
  }};
  static final Set<String> S_ONPREM_ONLY_PROVIDERS = new HashSet<String>() {{
    add("tdfs");
  }};

  /** Provide a FileSystem object that represents the zip at the given zip path. */
  public static FileSystem getZipFileSystem(Path path) throws IOException {
    return getZipFileSystem(path, /* createIfNotExists */ false, /* useTempFile */ false);
  }

  public static FileSystem getZipFileSystem(Path location,
                                            Boolean createIfNotExists,
                                            Boolean useTempFile) throws IOException {
    // convert the filename to a URI
    final URI filesystemURI = URI.create("jar:" + location.toUri().toString());

    Map<String, Object> params = new HashMap<>();
    // When createIfNotExists is null, "create" is left out and the provider default applies.
    if (createIfNotExists != null) {
      params.put("create", createIfNotExists.toString());
    }
    // useTempFile is unboxed here, so it must not be null.
    if (useTempFile) {
      params.put("useTempFile", true);
    }

    // This throws FileSystemAlreadyExistsException if a filesystem for the same zip is still open.
    // Changes are written only when the returned filesystem is closed.
    return FileSystems.newFileSystem(filesystemURI, params);
  }

  /**
   * @return Latest last modified date for path.
   */
  public static Date newestLastModified(Path path) {
    // This handler ignores exceptions, so null is the only sign that the root itself could not be
    // read.
    return newestLastModified(path, p -> e -> {});
  }

  /**
   * Scan the path.  If path is a directory, also recursively scan contained
   * paths and choose the newest last modified date.
   *
   * @param getExceptionHandler Function to provide consumers for an IOException.  The consumer
   *                            will be applied to all exceptions which occur.
   * @return Latest last modified date for path.
   */
  public static Date newestLastModified(Path path,
                                        Function<Path, Consumer<IOException>> getExceptionHandler) {
    return fileOperationOrNull(() -> {
      FileTime newest;
      // The root's own time is the starting value of the reduce, so a directory result is never
      // older than the directory itself.
      newest = Files.getLastModifiedTime(path);

      if (!Files.isDirectory(path)) {
        return Date.from(newest.toInstant());
      }

      // Closing the stream releases the directory handles opened by the walk.
      try (Stream<Path> stream = Files.walk(path)) {
        newest = stream
          .map(x -> fileOperationOrNull(
            () -> Files.getLastModifiedTime(x),
            getExceptionHandler.apply(x)))
          .filter(x -> x != null)
          .reduce(newest, (a, b) -> {
            // On a tie the value already held is kept.
            return a.compareTo(b) > 0
              ? a
              : b;
          });

        return Date.from(newest.toInstant());
      } catch (UncheckedIOException e) {
        throw e.getCause();
      }
    }, getExceptionHandler.apply(path));
  }

  /**
   * Simple functional interface for IOExceptions.
   */
  @FunctionalInterface
  public interface IFileAction<T> {
    T get() throws IOException;
  }

  /**
   * Wrap an IO action so that its exceptions don't reach the caller.  Returns null in the case
   * of an exception.
   *
   * @param handler Handler which will be called with an exception if one occurs.
   */
  public static <T> T fileOperationOrNull(IFileAction<T> action, Consumer<IOException> handler) {
    try {
      return action.get();
    } catch (IOException e) {
      handler.accept(e);
    }

    return null;
  }

  /**
   * Retry a file operation when access is denied.
   */
  private static <T> T retryFileOperation(String name, IFileAction<T> action) throws IOException {
    // Ten attempts retry on AccessDeniedException, then the final call below lets the exception
    // escape. Any other IOException propagates at once.
    for (int i = 0; i < 10; ++i) {
      try {
        return action.get();
      } catch (AccessDeniedException e) {
        S_LOGGER.warn("{} access denied, retrying", name, e);
        try {
          // Exponential backoff
          Thread.sleep(1 + ThreadLocalRandom.current().nextInt(1 << i));
        } catch (InterruptedException e1) {
          // Once the flag is set, every later Thread.sleep throws immediately, so the remaining
          // retries run without waiting.
          Thread.currentThread().interrupt();  // Preserve interrupt
        }
      }
    }
    // Call it one more time and pass the exception if it happens
    return action.get();
  }

  public static Path createFile(Path path, FileAttribute<?>... attrs) throws IOException {
    return retryFileOperation("createFile", () -> Files.createFile(path, attrs));
  }

  public static Path createDirectories(Path dir, FileAttribute<?>... attrs) throws IOException {
    return retryFileOperation("createDirectories", () -> Files.createDirectories(dir, attrs));
  }

  public static boolean deleteIfExists(Path path) throws IOException {
    return retryFileOperation("deleteIfExists", () -> Files.deleteIfExists(path));
  }

  /**
   * Wrapper for the copyPath that has explicit block_size input.
   */
  public static PathVisitResult copyPath(Path src, Path dest) {
    return copyPath(src, dest, /* blockSize*/0, /* doFsync */true, /* failureRetries*/1);
  }

  /**
   * Same as copyPath(), but allows the caller to specify the size of the buffer used to copy the data.
   */
  @Deprecated
  public static PathVisitResult copyPath(Path src, Path dest, int blockSize) {
    return copyPath(src, dest, blockSize, /* doFsync */true, /* failureRetries */1);
  }

  /**
   * Copy src folder/file recursively to dest, retrying failed file copies.
   */
  public static PathVisitResult copyPath(
    Path src, Path dest, int blockSize, boolean doFsync, int failureRetries) {
    // A missing src throws IllegalArgumentException, whereas scanPath returns zero counts.
    Preconditions.checkArgument(Files.exists(src));
    AtomicLong size = new AtomicLong(0);
    AtomicLong numDirs = new AtomicLong(0);
    AtomicLong numFiles = new AtomicLong(0);

    // Make sure that the parent directories of dest exist.
    try {
      Path parentDir = dest.getParent();
      if (parentDir != null && !Files.exists(parentDir)) {
        Files.createDirectories(parentDir);
      }

      if (Files.isRegularFile(src)) {
        filesCopy(src, dest, blockSize, doFsync, failureRetries);

        numFiles.getAndIncrement();
        size.getAndAdd(Files.size(src));
      } else {
        // When src is a directory.
        Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            // If the destination folder already exists, don't bother overwriting it.
            if (!dir.equals(src) || !Files.exists(dest)) {
              Path srcSub = src.relativize(dir);
              // Resolving by string lets src and dest belong to different filesystem providers.
              // Resolving a Path from another provider would throw ProviderMismatchException.
              Path destSub = dest.resolve(srcSub.toString());
              if (!Files.isDirectory(destSub)) {
                filesCopy(dir, destSub, blockSize, doFsync, failureRetries);
              }

              // The root directory counts here only when this call creates it. scanPath never
              // counts the root, so the two can differ by one for the same tree.
              numDirs.getAndIncrement();
            }
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path srcSub = src.relativize(file);
            Path destSub = dest.resolve(srcSub.toString());
            filesCopy(file, destSub, blockSize, doFsync, failureRetries);

            numFiles.getAndIncrement();
            size.getAndAdd(attrs.size());
            return FileVisitResult.CONTINUE;
          }
        });
      }
    } catch (IOException e) {
      // The IOException is rethrown unchecked, wrapped in a RuntimeException.
      throw Throwables.propagate(e);
    }

    return new PathVisitResult(dest, numDirs.get(), numFiles.get(), size.get(), null);
  }

  /**
   * Walks the src path and counts its directories, files and bytes without copying anything.
   */
  public static PathVisitResult scanPath(Path src) {
    if (!Files.exists(src)) {
      // A missing path yields an empty result instead of an error.
      return new PathVisitResult(src, 0, 0, 0);
    }

    AtomicLong size = new AtomicLong(0);
    AtomicLong numDirs = new AtomicLong(0);
    AtomicLong numFiles = new AtomicLong(0);

    try {
      if (Files.isRegularFile(src)) {
        numFiles.getAndIncrement();
        size.getAndAdd(src.toFile().length());
      } else {
        // When src is a directory.
        Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            // Don't count the root directory itself.
            if (!dir.equals(src)) {
              numDirs.getAndIncrement();
            }
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            numFiles.getAndIncrement();
            size.getAndAdd(attrs.size());
            return FileVisitResult.CONTINUE;
          }
        });
      }
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }

    return new PathVisitResult(src, numDirs.get(), numFiles.get(), size.get(), null);
  }

  /**
   * Constructs directories and destination files for virtual folder creation.
   * The files are hard links to the sources, or copies when linking is disabled or fails.
   * @param root  Directory in which the files should be created
   * @param fileList  List of files which should be created and the corresponding sources for the files
   * @param useLinks  Whether to try creating hard links before copying
   * @throws IOException
   */
  public static void constructFolder(File root,
                                     Map<Path, File> fileList,
                                     boolean useLinks) throws IOException {
    // Validation runs before root is created, so invalid input leaves nothing behind on disk.
    String errorMessage = validateConstructFolderInput(root, fileList);
    if (errorMessage != null && !errorMessage.isEmpty()) {
      S_LOGGER.error("Invalid input:{}", errorMessage);
      throw new RuntimeException("Invalid Input:" + errorMessage);
    }
    if (!root.exists()) {
      Files.createDirectories(root.toPath());
    }

    // This implementation creates intermediate directories for all the files in file list
    // and creates a link between the destination file and source file for all the files in file list.
    for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
      // Keys are relative and non-empty, so the parent is at least root and never null.
      Path path = root.toPath().resolve(fileEntry.getKey()).getParent();
      Files.createDirectories(path);
      boolean createdLink = false;
      if (useLinks) {
        // Adding a link changes the source file, so its last modified time is updated as well.
        Files.setLastModifiedTime(fileEntry.getValue().toPath(), FileTime.fromMillis(System.currentTimeMillis()));
        // A failed link, for example across devices, falls back to a copy. The source's modified
        // time has already been updated either way.
        try {
          Files.createLink(root.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
          createdLink = true;
        } catch (IOException ex) {
          // Fall back to copying the file below.
          S_LOGGER.warn("failed to create hard link from {} to {}",
            root.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
        }
      }

      if (!createdLink) {
        // Files.copy and createLink both refuse an existing target. Two keys that normalize to the
        // same file make the second entry fail.
        Files.copy(fileEntry.getValue().toPath(), root.toPath().resolve(fileEntry.getKey()));
      }
    }
  }

  /**
   * Delete every instance directory under the given folder and, if all of them were deleted,
   * the folder itself.  Entries that are not directories are counted as errors.  Don't fail if the
   * folder doesn't exist.
   * @param root Folder root or instance (non-shared)
   * @param folderInfo Used for logging.
   * @return number of folders deleted, their size and number of failures...partial failures are possible.
   */
  public static DeleteListResult countAndDeleteVirtualFolderInstances(File root, String folderInfo) {
    // A missing, non-directory or empty root reports zeros and is not deleted.
    if (!root.exists() || !root.isDirectory() || root.list().length == 0) {
      return new DeleteListResult(0L, 0L, 0L, "virtual");
    }

    // Root or instance, delete them all.
    String[] virtualFolderList = root.list();
    int deletedCount = 0;
    long deletedSize = 0;
    int deleteErrors = 0;
    for (String folder: virtualFolderList) {
      try {
        File instance = root.toPath().resolve(folder).toFile();

        if (!instance.isDirectory()) {
          // Only delete instances in the folders.
          S_LOGGER.warn("Found file, expected directories in the folder, folderinfo:{} file:{}",
            folderInfo, instance);
          ++deleteErrors;
        } else {
          deletedSize += FileUtils.sizeOfDirectory(instance);
          FileUtils.forceDelete(instance);
          ++deletedCount;
        }
      } catch (Exception ex) {
        // If any of the deletes fail, record an error and proceed.
        S_LOGGER.warn("failed to delete folder instance, folderinfo:{} instance:{}",
          folderInfo, folder, ex);
        ++deleteErrors;
        // Keep going and try the other ones...
      }
    }

    // The root is removed only when every entry was deleted. A single stray file keeps the root in
    // place.
    if (deleteErrors == 0) {
      // There were no errors - delete the root, this folder is no longer needed.
      try {
        FileUtils.deleteDirectory(root);
      } catch (Exception ex) {
        S_LOGGER.warn("failed to delete the folder root, folderinfo:{}",
          folderInfo, ex);
        ++deleteErrors;
      }
    }

    return new DeleteListResult(deletedCount, deletedSize, deleteErrors, "virtual");
  }

  /**
   * Make sure the root of virtual folder is empty and the file entries are valid.
   */
  private static String validateConstructFolderInput(File root, Map<Path, File> fileList) throws IOException {
    for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
      if (fileEntry.getKey().isAbsolute()) {
        // Also verify the fileEntry.getKey() is not absolute path.
        return "the file path is absolute path:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
      }
      if (!fileEntry.getValue().exists()) {
        // The source file must exist.
        return "the file does not exist:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
      }
      // This rejects keys that leave root through "..", such as "../x". Path.startsWith compares
      // whole name elements, so "/r" does not match "/rx".
      if (!root.toPath().resolve(fileEntry.getKey()).normalize().startsWith(root.toPath().normalize())) {
        return "the file path is invalid:" + fileEntry.getKey() + " file:" + fileEntry.getValue();
      }
    }

    if (root.exists()) {
      if (!root.isDirectory()) {
        return "the folder root is not a directory: " + root;
      }
      String[] files = root.list();
      if (files.length > 0) {
        return "the folder root is not empty: " + root;
      }
    }

    return null;
  }

  /**
   * Copies a single file, or creates a single directory, at dest.  Failed file copies are
   * retried up to failureRetries times; the last failure is rethrown.
   */
  private static void filesCopy(Path src, Path dest, int blockSize, boolean doFsync, int failureRetries)
    throws IOException {
    // Directory copies are not retried.
    if (Files.isDirectory(src)) {
      // Copying a directory creates an empty directory only; the walker copies the contents. It
      // throws FileAlreadyExistsException if dest already exists.
      Files.copy(src, dest);
      return;
    }

    // Some destination providers don't support toFile(); for those, we can only do a Files.copy() call.
    try {
      // This only probes for a default-filesystem path. Providers such as the zip filesystem throw
      // here and take the plain Files.copy path, which has no retries, no fsync and no timing log.
      // It also fails if dest already exists.
      dest.toFile();
    } catch (UnsupportedOperationException uoe) {
      S_LOGGER.info("Destination Path {} does not support toFile(). Falling back to Files.copy().", dest.toString());
      Files.copy(src, dest);
      return;
    }

    IOException finalException = null;
    // Each pass is one attempt, so failureRetries=1 gives two attempts and failureRetries=0 gives
    // exactly one.
    for (int attemptsRemaining = 1 + failureRetries; attemptsRemaining > 0; --attemptsRemaining) {
      File dstFile = dest.toFile();
      boolean isSuccessCopy = true;
      long bytesWritten = 0L;
      Instant overallStarted = null;
      Instant flushStarted = null;
      Instant syncStarted = null;
      Instant overallEnded = null;
      Instant flushEnded = null;
      Instant syncEnded = null;
      try (FileOutputStream sink = new FileOutputStream(dstFile)) {
        overallStarted = Instant.now();
        // A blockSize of 0 or less selects the JDK copy; the default overloads pass 0.
        if (blockSize <= 0) {
          bytesWritten = filesCopyViaJdk(src, sink);
        } else {
          bytesWritten = filesCopyViaCustomLoop(src, sink, blockSize);
        }

        flushStarted = Instant.now();
        if (doFsync) {
          sink.flush();   // Just to be on the safe side. The FileOutputStream close operation is supposed to always flush.
        }
        flushEnded = Instant.now();

        syncStarted = Instant.now();
        if (doFsync) {
          // sync forces the written bytes to the storage device before close returns.
          sink.getFD().sync();
        }
        syncEnded = Instant.now();
        overallEnded = Instant.now();
        // Clearing the exception on success stops an earlier failed attempt from being rethrown
        // after the loop.
        finalException = null;
        isSuccessCopy = true;
      } catch (IOException ioe) {
        // Swallow the exception for retry.  The fsync/flush events will
        // be entered as null and recorded as zero duration.
        finalException = ioe;
        isSuccessCopy = false;
        S_LOGGER.error("Failed Copy to '{}'. Retries remaining {} of {}. {}",
          dest, attemptsRemaining - 1, failureRetries, ioe.toString());
        // Try-with-resources has already closed the stream before this catch block runs, so the
        // partial file can be deleted here. The next attempt then starts from an empty file.
        dstFile.delete();  // Remove the partial file before retrying.
      } finally {
        Instant now = Instant.now();
        // Missing end times are filled in so Duration.between never sees null. A phase that never
        // started still reports zero, because its start time is null.
        if (overallEnded == null) overallEnded = now;
        if (flushEnded == null) flushEnded = now;
        if (syncEnded == null) syncEnded = now;

        // Describe the copy result and durations. If flush and sync durations are zero they are likely not available.
        Duration overallDuration = overallStarted == null ?
          Duration.ZERO : Duration.between(overallStarted, overallEnded);
        Duration flushDuration = flushStarted == null ?
          Duration.ZERO : Duration.between(flushStarted, flushEnded);
        Duration syncDuration = syncStarted == null ?
          Duration.ZERO : Duration.between(syncStarted, syncEnded);
        String outcome = isSuccessCopy ? "SUCCESS" : "FAILED";
        S_LOGGER.info("{} copy to '{}', {} bytes, overall {} ms, including flush {} ms, fsync {} ms",
          outcome, dest, bytesWritten, overallDuration.toMillis(), flushDuration.toMillis(), syncDuration.toMillis());
      }

      if (isSuccessCopy) {
        break;
      }
    }

    if (finalException != null) {
      throw finalException;
    }
  }


  /**
   * @return number of bytes written to the sink.
   */
  private static long filesCopyViaCustomLoop(Path src, OutputStream sink, int blockSize) throws IOException {
    long bytesWritten = 0L;
    try (InputStream source = Files.newInputStream(src, StandardOpenOption.READ)) {
      final byte buf[] = new byte[blockSize];
      int n;
      // With a non-empty buffer, read returns at least one byte or -1 at end of stream, so the
      // loop ends only at end of stream.
      while ((n = source.read(buf)) > 0) {
        sink.write(buf, 0, n);
        bytesWritten += n;
      }
    }
    return bytesWritten;
  }

  /**
   * @return number of bytes written to the sink.
   */
  private static long filesCopyViaJdk(Path src, OutputStream sink) throws IOException {
    return Files.copy(src, sink);
  }

  /**
   * Wraps CompletableFuture.allOf, returning null if futures is empty and the only
   * CompletableFuture if there is only one.
   */
  public static CompletableFuture<?> allOf(Collection<CompletableFuture<?>> futures) {
    // An empty collection returns null, which callers must check for.
    switch (futures.size()) {
      case 0:
        return null;
      // A single future is returned as-is rather than wrapped, so its own result type is kept.
      case 1:
        return futures.iterator().next();
      default:
        return CompletableFuture.allOf(futures.toArray(
          new CompletableFuture[futures.size()]));
    }
  }

  public static void addDataInStructuredLogger(String type) {
    StructuredLogger.addData("type", type);
    // The item type is also recorded on the APM event payload, not only in the structured log.
    SosApmEventPayload.addData("tableau.sos.item_type", type);
  }

  public static void addDataInStructuredLogger(String type, int size) {
    addDataInStructuredLogger(type);
    StructuredLogger.addData("listsize", size);
  }

  public static void addDataInStructuredLogger(String type, String id) {
    addDataInStructuredLogger(type);
    StructuredLogger.addData("id", id);
  }

  public static void addDataInStructuredLogger(String type, String id, File file) {
    addDataInStructuredLogger(type, id);
    StructuredLogger.addData("file", file);
    // The file location is recorded for APM as well as in the structured log.
    SosApmEventPayload.addData("tableau.sos.event.file_location", file);
  }

  public static void addDataInStructuredLogger(String type, String id, String host) {
    addDataInStructuredLogger(type, id);
    StructuredLogger.addData("host", host);
  }

  /**
   * This adds the host on top of the type, id and file data from the overload above.
   */
  public static void addDataInStructuredLogger(String type, String id, File file, String host) {
    addDataInStructuredLogger(type, id, file);
    StructuredLogger.addData("host", host);
  }

  public static void addDataInStructuredLogger(String type, int siteId, String id) {
    addDataInStructuredLogger(type);
    StructuredLogger.addData("siteid", siteId);
    StructuredLogger.addData("id", id);
  }

  public static void addDataInStructuredLogger(String type, int siteId, String id, File file) {
    addDataInStructuredLogger(type, siteId, id);
    StructuredLogger.addData("file", file);
    SosApmEventPayload.addData("tableau.sos.event.file_location", file);
  }

  public static void addDataInStructuredLogger(ISosSiteContext siteContext) {
    // An absent site LUID or site ID is logged as an empty string.
    StructuredLogger.addData( "siteLuid", siteContext.getSiteLuid().isPresent() ? siteContext.getSiteLuid().get() : "",
      "siteId", siteContext.getSiteId().isPresent() ? siteContext.getSiteId().get() : ""
    );
  }

  public static void addDataInStructuredLogger(SiteDeletionStorageResult siteDeletionResult) {
    // An absent size or count is logged as "Unknown"; errors is always present.
    StructuredLogger.addData(
      "size", siteDeletionResult.getSize().isPresent() ? siteDeletionResult.getSize().get() : "Unknown",
      "count", siteDeletionResult.getCount().isPresent() ? siteDeletionResult.getCount().get() : "Unknown",
      "errors", siteDeletionResult.getErrors()
    );
  }

  public static List<SosItemIdentifier> convertIDsToItemIdentifier(List<String> ids) {
    // Without a site context, every ID is bound to the dummy site context.
    return convertIDsToItemIdentifier(SiteIsolationHelper.getDummySiteContext(), ids);
  }

  public static List<SosItemIdentifier> convertIDsToItemIdentifier(ISosSiteContext siteContext, List<String> ids) {
    return ids.stream().map(id -> new SosItemIdentifier(siteContext, id)).collect(Collectors.toList());
  }

  /**
   * Deletes the folder and returns its size at the time of deletion
   */
  public static long deleteFolder(File folder) throws IOException {
    // Missing folders and plain files return 0, and a plain file is left in place.
    if (!folder.exists() || !folder.isDirectory()) return 0;
    // The size is measured before deletion, so it reflects what was removed.
    long deletedSize = FileUtils.sizeOfDirectory(folder);
    FileUtils.forceDelete(folder);
    return deletedSize;
  }

  public static boolean isSiteRoot(Path path) {
    try {
      // Only the last name element is checked, and it must parse as a UUID. The path need not
      // exist, but toFile() requires the default filesystem.
      UUID.fromString(path.toFile().getName());
      return true;
    } catch (IllegalArgumentException ex) {
      return false;
    }
  }

  private SosUtils() {}
}
