/*
 * Stores items as local files and directories, indexed in m_data by a "type_id" key built by
 * resolve. Upload copies the source into a fresh temp file or directory and records it. Download
 * copies the stored content out again, delete drops the key and reports the content's byte size,
 * and created-at reads the stored copy's modification time. Listing filters keys by prefix and
 * pages through a snapshot. Each result carries that snapshot, so callers pass the previous result
 * back to get the next page.
 */
package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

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

public abstract class AbstractProvider extends AbstractProviderV2 {

    /**
     * A concurrent map lets request threads read and add entries without external locking.
     */
    protected Map<String, Path> m_data = new ConcurrentHashMap<String, Path>();
    /**
     * Any value of zero or below yields a single page holding every match.
     */
    protected int m_pageSize = -1;

    protected AbstractProvider(String name) {
        super(name);
    }

    /**
     * The prefixed temp directory is really created, but the returned child path under it is not.
     * The folder flag only picks the "dir" or "file" name prefix.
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

    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id,
                                         File dest) {
        final String key = resolve(type, id);
        final Path srcPath = m_data.get(key);
        if (srcPath == null) {
            // An unknown key returns null and nothing is copied.
            return null;
        }

        // Overwrite is false, so for a file source an existing file at dest makes the copy throw,
        // wrapped unchecked.
        copy(srcPath, dest.toPath(), false);
        return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
    }

    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(type, id);
        final Path srcPath = m_data.get(key);
        if (srcPath == null) {
            return null;
        }

        // File.lastModified returns 0 if the stored path no longer exists, which gives the epoch
        // date.
        return new Date(srcPath.toFile().lastModified());
    }

    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id,
                                       File src) {
        final String key = resolve(type, id);
        if (m_data.containsKey(key)) {
            throw new ItemAlreadyExistsException(type, id);
        }

        Path destPath;
        try {
            // The temp entry is created with the key as its name prefix. A file or directory is
            // chosen to match the source.
            destPath = src.isFile() ? Files.createTempFile(key, null)
                                    : Files.createTempDirectory(key);
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }

        // Overwrite must be true because createTempFile already made an empty file at destPath,
        // and a plain copy onto it would fail.
        copy(src.toPath(), destPath, true);

        // The key is recorded only after the copy succeeds, so a failed copy throws before any
        // entry exists.
        m_data.put(key, destPath);

        return new PathVisitResult(destPath, 0, 1, src.length());
    }

    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(type, id);
        final Path removed = m_data.remove(key);
        // The map entry is dropped but the content stays on disk; the return value is its total
        // byte size. An unknown key or a missing path gives 0.
        if (removed != null && removed.toFile().exists()) {
            return sizeOf(removed);
        } else {
            return 0;
        }
    }

    protected ListResultV2 onList(String type, ListResultV2 lastRequest) {
        // The prefix "type_" matches every key of the type. For example, keys doc_a and doc_b
        // under type "doc" list as ids a and b.
        return listHelperV2(type + "_", lastRequest);
    }

    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type,
                                                    String id, ListResult lastRequest) {
        // For example, type "doc" and id "f" give the prefix "doc_f/", so the key "doc_f/x" lists
        // as "x".
        String prefix = resolve(type, id) + "/";

        return listHelper(prefix, lastRequest);
    }

    private ListResult listHelper(String prefix, ListResult lastRequest) {
        List<String> all;
        List<String> page = null;
        int start;

        // Only the first call scans the map. Later pages reuse the snapshot, so entries added
        // afterwards appear only in a new listing. The order follows ConcurrentHashMap iteration,
        // which is unspecified.
        if (lastRequest == null) {
            all = m_data.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
                        .map(entry -> entry.getKey().substring(prefix.length()))
                        .collect(Collectors.toList());
            start = 0;
        } else {
            // Callers must pass back a result this class produced.
            assert lastRequest instanceof CustomListResult;
            CustomListResult cpr = (CustomListResult)lastRequest;
            all = cpr.m_allIds;
            start = cpr.m_nextStart;
        }

        int end;

        if (start < all.size()) {
            // With 5 ids and page size 2, the pages cover [0,2), [2,4) and [4,5). The next call
            // has start 5, so the page stays null with end 5.
            int pageSize = m_pageSize <= 0 ? all.size() : m_pageSize;
            end = Math.min(start + pageSize, all.size());
            // subList returns a view over the snapshot list, not a copy.
            page = all.subList(start, end);
        } else {
            end = all.size();
        }

        // The page is null once start reaches the end, including when nothing matched.
        return new CustomListResult(page, all, end);
    }

    private ListResultV2 listHelperV2(String prefix, ListResultV2 lastRequest) {
        List<SosItemIdentifier> all;
        List<SosItemIdentifier> page = null;
        int start;

        if (lastRequest == null) {
            // This mirrors listHelper but wraps each id with the dummy site context.
            all = m_data.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
                        .map(entry -> new SosItemIdentifier(SiteIsolationHelper.getDummySiteContext(),
                                                            entry.getKey().substring(prefix.length())))
                        .collect(Collectors.toList());
            start = 0;
        } else {
            assert lastRequest instanceof CustomListResultV2;
            CustomListResultV2 cpr = (CustomListResultV2)lastRequest;
            all = cpr.m_allIds;
            start = cpr.m_nextStart;
        }

        int end;
        if (start < all.size()) {
            int pageSize = m_pageSize <= 0 ? all.size() : m_pageSize;
            end = Math.min(start + pageSize, all.size());
            page = all.subList(start, end);
        } else {
            end = all.size();
        }

        return new CustomListResultV2(page, all, end);
    }

    /**
     * Sets the page size the provider will use for list (0 = no paging).
     * @param pageSize the page size
     */
    @SuppressFBWarnings(
        value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
        justification = "m_pageSize is a configuration value set during provider setup before "
                      + "the provider serves requests; it is not mutated concurrently with reads. "
                      + "No happens-before is required in practice. Pre-existing pattern "
                      + "inherited from the source repo.")
    public void setPageSize(int pageSize) {
        m_pageSize = pageSize;
    }

    protected String resolve(String type, String id) {
        // For example, resolve("doc", "42") gives "doc_42".
        return type + "_" + id;
    }

    protected void copy(Path srcPath, Path destPath, boolean overwrite) {
        try {
            // Parents are created first because targets such as a createTemporaryPath child sit
            // under directories that may not exist.
            Files.createDirectories(destPath.getParent());
            if (srcPath.toFile().isFile()) {
                if (overwrite) {
                    Files.copy(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
                } else {
                    Files.copy(srcPath, destPath);
                }
            } else {
                // The walk visits each directory before its entries, so subdirectories exist
                // before files are copied into them.
                Files.walkFileTree(srcPath, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                            throws IOException {
                        Path srcSub = srcPath.relativize(dir);
                        Path destSub = destPath.resolve(srcSub);
                        if (overwrite) {
                            // Copying a directory creates only an empty directory; visitFile
                            // copies the contents. REPLACE_EXISTING lets the root land on an
                            // existing empty directory, such as one made by createTempDirectory.
                            Files.copy(dir, destSub, StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            Files.copy(dir, destSub);
                        }
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException {
                        Path srcSub = srcPath.relativize(file);
                        Path destSub = destPath.resolve(srcSub);
                        // Files are copied without options, so an existing target file throws.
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
     * The full snapshot and the next start index travel between page requests inside the result.
     */
    protected static class CustomListResult extends ListResult {
        List<String> m_allIds;
        int m_nextStart;

        public CustomListResult(List<String> page, List<String> allIds, int nextStart) {
            super(page);
            m_allIds = allIds;
            m_nextStart = nextStart;
        }
    }

    protected static class CustomListResultV2 extends ListResultV2 {
        List<SosItemIdentifier> m_allIds;
        int m_nextStart;

        public CustomListResultV2(List<SosItemIdentifier> page, List<SosItemIdentifier> allIds,
                                  int nextStart) {
            super(page);
            m_allIds = allIds;
            m_nextStart = nextStart;
        }
    }

    /**
     * The walk sums regular file lengths; for a single file it visits just that file, so the sum
     * equals its length.
     */
    private static long sizeOf(Path target) {
        final AtomicLong size = new AtomicLong(0);
        try {
            Files.walkFileTree(target, new SimpleFileVisitor<Path>() {

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                        throws IOException {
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
