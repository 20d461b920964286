/*
 * Keeps cache items as files or directory trees under a "sosCache" folder in the JVM temp
 * directory, handing path layout, storage and deletion to an InternalFileTracker built in onInit,
 * so onInit must run before any other callback. Reads refresh the modification time of everything
 * under a found item. Injection takes two steps: a randomly suffixed scratch path is handed out,
 * then its content is moved onto the item's final path. In-progress markers live only in memory,
 * in a map keyed by the resolved item path, and waiters poll that map until the marker is gone or
 * their time budget runs out.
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
 * A simple implementation of {@link AbstractCacheV2} which stores items on
 * local disk.
 */
@Component
public class PersistentCacheV2 extends AbstractCacheV2 {

  private static final String NAME = "persistentcachev2";

  private static final String TIMEOUT_CONFIG_KEY =
      "sos.cache.persistentcachev2.timeout";

  private static final String PROGRESS_RECHECK_CONFIG_KEY =
      "sos.cache.persistentcachev2.progressRecheck";

  private static final long DEFAULT_PROGRESS_RECHECK = 100L;

  private int m_timeout;
  private long m_progressRecheck;

  /**
   * Null until onInit runs; every get, put, delete and resolve below goes through it.
   */
  protected InternalFileTracker m_tracker;

  // Keys of items currently marked as in progress
  private ConcurrentMap<String, Boolean> m_data =
      new ConcurrentHashMap<String, Boolean>();

  @Autowired
  public PersistentCacheV2(){
    // Spring uses this constructor, so the bean always registers under NAME.
    this(NAME);
  }

  /**
   * Lets subclasses register the same disk behaviour under another cache name.
   */
  protected PersistentCacheV2(String name){
    super(name);
  }

  @Override
  protected void onInit() {
    // All instances share this fixed directory, so items written by one run are still there for
    // the next.
    Path dir = Paths.get(System.getProperty("java.io.tmpdir"))
        .resolve("sosCache");
    try {
      SosUtils.createDirectories(dir);
    } catch (IOException e) {
      // createDirectories failing leaves the tracker unset, so the checked exception is rethrown
      // unchecked to fail initialisation outright.
      throw Throwables.propagate(e);
    }
        
    m_tracker = new InternalFileTracker(m_logger,
        dir, new DefaultPathResolver(),false, false);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.get.{type}")
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    // We just look for a file here
    File dest = m_tracker.get(type, id);
    if( dest != null && dest.exists()) {
      // set the file time to now i.e. update the last accessed time
      try {
        final FileTime now = FileTime.fromMillis(System.currentTimeMillis());
        // Walks files and directories alike, so a cached folder has every entry stamped with the
        // same instant; touching only the root would leave the nested entries with their old
        // times.
        Files.walkFileTree(dest.toPath(), new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir,
              BasicFileAttributes attrs) throws IOException {
            Files.setLastModifiedTime(dir, now);
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file,
              BasicFileAttributes attrs) throws IOException {
            Files.setLastModifiedTime(file, now);
            return FileVisitResult.CONTINUE;
          }
        });
      } catch (IOException e) {
        // A failed touch fails the whole get rather than returning an item whose times were not
        // refreshed.
        throw Throwables.propagate(e);
      }

      // Was found and exists
      return dest;
    }

    // Not found
    return null;
  }

  @Override
  @Instrumented("sos.cache.fileSystem.put.{type}")
  protected void onPut(ISosSiteContext siteContext, String type, String id,
      File src) {
    m_tracker.put(type, id, src);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.delete.{type}")
  protected void onDelete(ISosSiteContext siteContext, String type, String id) {
    m_tracker.delete(type, id);
  }

  @Override
  @Instrumented("sos.cache.fileSystem.prepareInjection.{type}")
  protected File onPrepareInjection(ISosSiteContext siteContext, String type,
      String id) {
    // The 10-character random suffix gives concurrent injections of the same type/id distinct
    // scratch paths, e.g. id "x" becomes "x_injection_" plus 10 random characters, and keeps them
    // apart from the final path that onCompleteInjection resolves.
    Path destPath = m_tracker.resolve(type,
        id + "_injection_" + RandomStringUtils.randomAlphanumeric(10));
    File dest = destPath.toFile();
    if (dest.exists()) {
      // Refuses to hand out a path that already exists rather than overwrite it.
      throw new IllegalStateException(type + "/" + id + " already exists");
    }
    m_logger.debug("inject {}/{} into {}", type, id, destPath);
    return dest;
  }

  @Override
  @Instrumented("sos.cache.fileSystem.completeInjection.{type}")
  protected File onCompleteInjection(ISosSiteContext siteContext, String type,
      String id, File injected) {
    Path destPath = m_tracker.resolve(type, id);
    File dest = destPath.toFile();
    // The final path must be free; an item that is already cached makes completion fail instead of
    // merging into it.
    if (dest.exists()) {
      throw new IllegalStateException(type + "/" + id + " already exists");
    }
    final Path injectedPath = injected.toPath();
    try {
      // A single file is moved whole after its parent directory is created; a directory is rebuilt
      // entry by entry instead.
      if (injected.isFile()) {
        SosUtils.createDirectories(destPath.getParent());
        Files.move(injectedPath, destPath);
      } else {
        SosUtils.createDirectories(destPath);
        Files.walkFileTree(injectedPath, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir,
              BasicFileAttributes attrs) throws IOException {
            // Mirrors each source directory under the destination, e.g. injected/a becomes dest/a,
            // before its files arrive.
            Path injectedSub = injectedPath.relativize(dir);
            Path destSub = destPath.resolve(injectedSub);
            Files.createDirectories(destSub);
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file,
              BasicFileAttributes attrs) throws IOException {
            Path injectedSub = injectedPath.relativize(file);
            Path destSub = destPath.resolve(injectedSub);
            // Only files are moved, so the injected directory tree itself stays behind, emptied.
            Files.move(file, destSub);
            return FileVisitResult.CONTINUE;
          }
        });
      } 
      return dest;
    } catch (Exception e) {
      // Any failure, including a partial move, surfaces unchecked and leaves whatever was already
      // moved in place.
      throw Throwables.propagate(e);
    }      
  }

  @Override
  @Instrumented("sos.cache.fileSystem.constructVirtualFolder.{type}")
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext,
      String type, String id) {
    // Each call adds a fresh random child under the item's virtual folder, so several instances of
    // one item can exist side by side until onDeleteVirtualFolder counts and removes them.
    return m_tracker.resolveVirtualFolder(type, id)
        .resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
  }

  @Override
  @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
  protected void onBuildVirtualFolder(File location, Map<Path, File> fileList,
      boolean useLinks) {
    try {
      SosUtils.constructFolder(location, fileList, useLinks);
    }catch (IOException ex) {
      throw new RuntimeException("failed on building virtual folder in location:"+
          location,ex);
    }
  }

  @Override
  @Instrumented("sos.cache.fileSystem.deleteVirtualFolder.{type}")
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext,
      String type, String id) {
    Path folderPath = m_tracker.resolveVirtualFolder(type, id);

    return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), 
        "type: " + type + " id:" + id);
  }

  @Override
  protected boolean onMarkInProgress(ISosSiteContext siteContext, String type,
      String id) {
    // Keys are resolved path strings, so two type/id pairs that resolve to the same path share one
    // marker.
    String key = m_tracker.resolve(type, id).toString();
    // The lock makes the check and the put one atomic step: of two concurrent callers only the
    // first gets true, and a repeat mark also returns false.
    synchronized(this){   
      boolean marked = m_data.getOrDefault(key, false);
      if (marked){
        return false;
      }

      m_data.put(key, true);
      return true; 
    }
  }

  @Override
  protected void onClearInProgress(ISosSiteContext siteContext, String type,
      String id) {
    String key = m_tracker.resolve(type, id).toString();
    synchronized(this){
      m_data.remove(key);
    }
  }

  @Override
  protected boolean onWaitForProgress(ISosSiteContext siteContext, String type,
      String id, long timeout, TimeUnit unit) throws InterruptedException {
    // The time budget is kept in nanoseconds and reduced by the measured time between polls; e.g.
    // 60 seconds starts as 60,000,000,000 ns.
    long startTime = System.nanoTime();
    timeout = unit.toNanos(timeout);
    int i = 0;
    String key = m_tracker.resolve(type, id).toString();
    synchronized(this){
      boolean marked = m_data.getOrDefault(key, false);
      // An item that is not marked returns true at once, before any budget is spent.
      if (!marked){
        return true; 
      }
    }
    // A zero or negative timeout skips the loop, so a still-marked item yields false straight
    // away.
    while( timeout > 0 ) {
      long waitTime = Long.min(m_progressRecheck,
          TimeUnit.NANOSECONDS.toMillis(timeout));
      m_logger.debug("{}/{} is in progress; attempt {}, wait for {} millisecond",
          type, id, i, waitTime);
      boolean marked = m_data.getOrDefault(key, false);
      if (!marked){
        return true;
      }
      long endTime = System.nanoTime();
      // Subtracts only the elapsed time since the previous poll, then moves the start forward, so
      // the budget is never charged twice for the same interval.
      timeout -= (endTime - startTime);
      startTime = endTime;
      i++;
    }
    return false;
  }

  @Override
  protected void onWaitForProgress(ISosSiteContext siteContext, String type,
      String id) throws InterruptedException {
    // Fixed 60-second budget; the boolean result is dropped, so a timeout here returns quietly.
    onWaitForProgress( siteContext, type, id, 60, TimeUnit.SECONDS);
  }

  private Path resolveInProgress(ISosSiteContext siteContext, String type,
      String id) {
    return m_tracker.resolve(type, id + ".progress");
  }

}
