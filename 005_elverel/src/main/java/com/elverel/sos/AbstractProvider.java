package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * An helper superclass for basic SOS provider implementations
 *
 * <p>This class provides a simple file store implementation that keeps an
 * in-memory index of items copied into temporary locations.
 */
public abstract class AbstractProvider extends AbstractProviderV2 {

  /**
   * Keys are resolve(type, id), i.e. "type_id"; values are the stored copies in temporary
   * locations.
   */
  protected Map<String, Path> m_data = new ConcurrentHashMap<String, Path>();
  /**
   * A value of zero or less returns every remaining item in one page.
   */
  protected int m_pageSize = -1;

  protected AbstractProvider(String name) {
    super(name);
  }

  /**
   * Creates a fresh temporary directory and returns a path inside it that does not exist yet; the
   * folder flag only changes the name prefix.
   */
  protected static Path createTemporaryPath(boolean folder, String prefix) {
    try {
      Path tempDir = Files.createTempDirectory(prefix);
      if (folder) {
        tempDir = tempDir.resolve("dir" + Math.random());
      } else {
        tempDir = tempDir.resolve("file" + Math.random());
      }
      return tempDir;
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
    final String key = resolve(type, id);
    final Path srcPath = m_data.get(key);
    // An unknown item returns null instead of throwing.
    if (srcPath == null) {
      return null;
    }
    // Without overwrite, an existing destination makes the copy fail.
    copy(srcPath, dest.toPath(), false);
    return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
  }

  @Override
  protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
    final String key = resolve(type, id);
    final Path srcPath = m_data.get(key);
    if (srcPath == null) {
      return null;
    }
    // This is the stored copy's last-modified time, not the source's.
    return new Date(srcPath.toFile().lastModified());
  }

  @Override
  protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
    final String key = resolve(type, id);
    if (m_data.containsKey(key)) {
      throw new ItemAlreadyExistsException(type, id);
    }

    // Copy the item into a new temporary location
    Path destPath;
    try {
      // The key becomes the temp name prefix. The destination already exists when copying, so
      // overwrite must be true.
      destPath = src.isFile() ? Files.createTempFile(key, null) : Files.createTempDirectory(key);
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
    copy(src.toPath(), destPath, true);
    m_data.put(key, destPath);
    return new PathVisitResult(destPath, 0, 1, src.length());
  }

  @Override
  protected long onDelete(ISosSiteContext siteContext, String type, String id) {
    final String key = resolve(type, id);
    Path removed = m_data.remove(key);
    // Returns the byte total of the stored item, or 0 when the key is unknown or its path is gone.
    return removed != null && removed.toFile().exists() ? sizeOf(removed) : 0;
  }

  @Override
  protected ListResultV2 onList(String type, ListResultV2 lastRequest) {
    // Only keys starting with "type_" match, and the prefix is removed to give back the id.
    return listHelperV2( type + "_", lastRequest);
  }

  @Override
  protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id,
      ListResult lastRequest) {
    // The separator is part of the prefix, so for type "t" and id "f", the key "t_f/a.txt" lists
    // as "a.txt", and neither "t_f" itself nor "t_f2" matches.
    final String prefix = resolve(type, id) + "/";
    return listHelper(prefix, lastRequest);
  }

  private ListResult listHelper(String prefix, ListResult lastRequest) {
    // Get all results. To take a real snapshot, cache this list.
    List<String> page = null;
    List<String> all;
    int start;
    // The first call snapshots the matching ids. Later calls reuse that list, so items added
    // afterwards are not seen.
    if (lastRequest == null) {
      all = m_data.entrySet()
          .stream()
          .filter(x -> x.getKey().startsWith(prefix))
          .map(x -> x.getKey().substring(prefix.length()))
          .collect(Collectors.toList());
      start = 0;
    } else {
      // To take a real snapshot, we would just fetch the cached one instead of
      // this agregation steps (it's only needed because we don't actually take a
      // snapshot).
      assert (lastRequest instanceof CustomListResult);
      CustomListResult cpr = (CustomListResult) lastRequest;
      all = cpr.m_allIds;
      start = cpr.m_nextStart;
    }
    int end;
    // Five ids with page size 2 give pages [0,2), [2,4) and [4,5). The next call gets a null page,
    // which marks the end.
    if (start < all.size()) {
      final int pageSize = m_pageSize <= 0 ? all.size() : m_pageSize;
      end = Math.min(start + pageSize, all.size());
      page = all.subList(start, end);
    } else {
      end = all.size();
    }
    return new CustomListResult(page, all, end);
  }

  private ListResultV2 listHelperV2(String prefix, ListResultV2 lastRequest) {
    // Get all results. To take a real snapshot, cache this list.
    List<SosItemIdentifier> page = null;
    List<SosItemIdentifier> all;
    int start;
    if (lastRequest == null) {
      // ConcurrentHashMap iteration order is unspecified, so ids come back unsorted.
      all = m_data.entrySet() // get all files allocated
          .stream()
          .filter(x -> x.getKey().startsWith(prefix))     //uses only those who have <prefix>_
          .map(x -> new SosItemIdentifier(SiteIsolationHelper.getDummySiteContext(), x.getKey().substring(prefix.length()) ))  //creates SosItemIdentifiers out of this
          .collect(Collectors.toList());               // transforms it into a list
      start = 0;
    } else {
      // To take a real snapshot, we would just fetch the cached one instead of
      // this agregation steps (it's only needed because we don't actually take a
      // snapshot).
      assert (lastRequest instanceof CustomListResultV2);
      CustomListResultV2 cpr = (CustomListResultV2) lastRequest;
      all = cpr.m_allIds;
      start = cpr.m_nextStart;
    }
    int end;
    if (start < all.size()) {
      final int pageSize = m_pageSize <= 0 ? all.size() : m_pageSize;
      end = Math.min(start + pageSize, all.size());
      page = all.subList(start, end);
    } else {
      end = all.size();
    }

    return new CustomListResultV2(page, all, end);
  }

  /** Set the page size.
   * @param pageSize page size, val <= 0 for all */
  public void setPageSize(int pageSize) {
    m_pageSize = pageSize;
  }

  protected String resolve(String type, String id) {
    return type + "_" + id;
  }

  protected void copy(final Path srcPath, final Path destPath, final boolean overwrite) {
    try {
      // Make sure the destination parent directory exists
      Files.createDirectories(destPath.getParent());

      // Directory copies go entry by entry. A directory is created in preVisitDirectory before its
      // files are visited, so each file's parent exists.
      if (srcPath.toFile().isFile()) {
        if (overwrite) {
          Files.copy(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
        } else {
          Files.copy(srcPath, destPath);
        }
      } else {
        Files.walkFileTree(srcPath, new SimpleFileVisitor<Path>() {
          @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
              throws IOException {
            Path srcSub = srcPath.relativize(dir);
            Path destSub = destPath.resolve(srcSub);
            if (overwrite) {
              Files.copy(dir, destSub, StandardCopyOption.REPLACE_EXISTING);
            } else {
              Files.copy(dir, destSub);
            }
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path srcSub = srcPath.relativize(file);
            Path destSub = destPath.resolve(srcSub);
            // Files inside a directory are copied without REPLACE_EXISTING, whatever the overwrite
            // flag says.
            Files.copy(file, destSub);
            return FileVisitResult.CONTINUE;
          }
        });
      }
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Carries the id snapshot and the next start index between paging calls.
   */
  protected static class CustomListResult extends ListResult {
    List<String> m_allIds;
    int m_nextStart;

    public CustomListResult(List<String> items, List<String> allIds, int nextStart) {
      super(items);
      m_allIds = allIds;
      m_nextStart = nextStart;
    }
  }

  protected static class CustomListResultV2 extends ListResultV2 {
    List<SosItemIdentifier> m_allIds;
    int m_nextStart;

    public CustomListResultV2(List<SosItemIdentifier> items, List<SosItemIdentifier> allIds, int nextStart) {
      super(items);
      m_allIds = allIds;
      m_nextStart = nextStart;
    }
  }

  /**
   * Sums the lengths of regular files under target. A single file counts as itself.
   */
  private static long sizeOf(Path target) {
    final AtomicLong size = new AtomicLong(0);
    try {
      Files.walkFileTree(target, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          size.addAndGet(file.toFile().length());
          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return size.get();
  }

}
