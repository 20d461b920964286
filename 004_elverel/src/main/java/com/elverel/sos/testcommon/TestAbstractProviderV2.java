/*
 * Stores test items as copies on the local file system, keyed by a string built from the site
 * context, type and id, and serves the provider callbacks from that map. Upload copies the source
 * into a new temp file or directory and records it in m_data. Download, size, creation date and
 * delete each rebuild the key through resolve, so they find only items uploaded with the same site
 * context, type and id. Listing matches keys by prefix or items by type, snapshots the matches on
 * the first call, and hands out pages on later calls using the returned result as a cursor.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.ItemAlreadyExistsException;
import com.elverel.sos.ListResult;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Base class for test providers that keep their items as temporary files and folders on disk,
 * with optional paging of list results.
 */
public abstract class TestAbstractProviderV2 extends AbstractProviderV2 {
    /**
     * Keyed by the string resolve builds; each value holds the stored copy's path, its type and
     * the identifier that type listing returns.
     */
    protected Map<String, TestDataItem> m_data = new HashMap<>();
    /**
     * Page size for both list helpers; zero or negative, including the default -1, returns every
     * match in one page.
     */
    protected int m_pageSize = -1;

    protected TestAbstractProviderV2(String name) {
        super(name);
    }

    /**
     * Creates a new temp directory and returns a path one level inside it, named with a random
     * suffix. Only the parent is created, so the returned path does not exist yet, and the folder
     * flag changes only the name.
     */
    protected static Path createTemporaryPath(boolean folder, String prefix) {
        try {
            Path tempDir = java.nio.file.Files.createTempDirectory(prefix);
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

    /**
     * Copies a stored item to dest, or returns null when the key is unknown or has no path. The
     * copy does not replace, so an existing regular file at dest makes Files.copy fail and the
     * failure surfaces unchecked.
     */
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        final String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return null;
        }

        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return null;
        }

        this.copy(srcPath, dest.toPath(), false);
        return new PathVisitResult(dest.toPath(), 0L, 1L, dest.length());
    }

    /**
     * Takes the date from the stored copy's modification time, not the source's; if that file is
     * gone, File.lastModified gives 0 and the date is the epoch.
     */
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return null;
        }

        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return null;
        }

        return new Date(srcPath.toFile().lastModified());
    }

    /**
     * Returns -1 as the not-found marker for an unknown key, a null path or an I/O failure while
     * reading the size.
     */
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return -1L;
        }

        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return -1L;
        }

        try {
            return java.nio.file.Files.size(srcPath);
        } catch (IOException ex) {
            return -1L;
        }
    }

    /**
     * Rejects a key that is already stored, then creates a temp file or temp directory named after
     * the key and copies src into it.
     */
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        final String key = resolve(siteContext, type, id);
        if (m_data.containsKey(key)) {
            throw new ItemAlreadyExistsException(type, id);
        }

        Path destPath;
        try {
            destPath = src.isFile() ? java.nio.file.Files.createTempFile(key, (String) null) : java.nio.file.Files.createTempDirectory(key);
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }

        // Overwrite must be true because the destination was just created. For a file, Files.copy
        // would otherwise fail on the existing temp file; for a folder, the first directory
        // visited is src itself, which maps onto destPath.
        this.copy(src.toPath(), destPath, true);
        // The identifier keeps the site context and id, so onList can return it without parsing
        // the key.
        m_data.put(key, new TestDataItem(destPath, type, new SosItemIdentifier(siteContext, id)));
        return new PathVisitResult(destPath, 0L, 1L, src.length());
    }

    /**
     * Drops the map entry and reports the bytes of the stored copy as summed by sizeOf; the copy
     * itself stays on disk. Returns 0 for an unknown key or a path that no longer exists.
     */
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(siteContext, type, id);
        final TestDataItem removed = m_data.remove(key);

        return (removed != null && removed.m_path != null && removed.m_path.toFile().exists()) ?
                sizeOf(removed.m_path) : 0;
    }

    /**
     * Lists by type across every site context, because it matches the stored type rather than the
     * key.
     */
    protected ListResultV2 onList(String type, ListResultV2 lastRequest) {
        return listHelperV2(type, lastRequest);
    }

    /**
     * Lists keys under the folder's resolved key with that prefix cut off. For example, with no
     * site context, type doc and id f, the key doc_f/a is returned as /a.
     */
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastRequest) {
        String prefix = resolve(siteContext, type, id);
        return listHelper(prefix, lastRequest);
    }

    private ListResult listHelper(final String prefix, ListResult lastRequest) {
        // Returns the keys that start with the prefix, with the prefix removed.
        List<String> page = null;
        List<String> all;
        int start;
        // A null lastRequest starts a new listing. The matches are collected once, and that
        // snapshot rather than m_data drives every later page, so items added or removed in the
        // meantime are not seen.
        if (lastRequest == null) {
            all = m_data.entrySet().stream()
                    .filter(entry -> entry.getKey().startsWith(prefix))
                    .map(entry -> entry.getKey().substring(prefix.length()))
                    .collect(Collectors.toList());
            start = 0;
        } else {
            // A continuation must be a result this class produced; with assertions off, any other
            // ListResult fails at the cast with ClassCastException.
            assert lastRequest instanceof CustomListResult;
            CustomListResult cpr = (CustomListResult) lastRequest;
            all = cpr.m_allIds;
            start = cpr.m_nextStart;
        }
        int end;
        // With five matches and page size 2, the pages are [0,2), [2,4) and [4,5), with nextStart
        // 2, 4 and 5. The next call starts at 5, gets a null page and keeps end at 5, which marks
        // the end. With no matches, the first call already gets a null page.
        if (start < all.size()) {
            int pageSize = (m_pageSize <= 0) ? all.size() : m_pageSize;
            end = Math.min(start + pageSize, all.size());
            // The page is a subList view of the snapshot, so it shares storage with m_allIds.
            page = all.subList(start, end);
        } else {
            end = all.size();
        }
        return new CustomListResult(page, all, end);
    }

    /**
     * Pages the same way as listHelper, but matches items whose stored type equals the requested
     * one. Objects.equals lets a null type match items stored with a null type.
     */
    private ListResultV2 listHelperV2(final String type, ListResultV2 lastRequest) {
        List<SosItemIdentifier> page = null;
        List<SosItemIdentifier> all;
        int start;
        if (lastRequest == null) {
            all = m_data.entrySet().stream()
                    .filter(entry -> Objects.equals(entry.getValue().m_type, type))
                    .map(entry -> entry.getValue().m_identifier)
                    .collect(Collectors.toList());
            start = 0;
        } else {
            assert lastRequest instanceof CustomListResultV2;
            CustomListResultV2 cpr = (CustomListResultV2) lastRequest;
            all = cpr.m_allIds;
            start = cpr.m_nextStart;
        }
        int end;
        if (start < all.size()) {
            int pageSize = (m_pageSize <= 0) ? all.size() : m_pageSize;
            end = Math.min(start + pageSize, all.size());
            page = all.subList(start, end);
        } else {
            end = all.size();
        }
        return new CustomListResultV2(page, all, end);
    }

    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(
            value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
            justification = "Test-support provider; m_pageSize is set by tests before the "
                    + "provider is exercised and is not mutated concurrently with reads. "
                    + "Pre-existing pattern inherited from the source repo.")
    public void setPageSize(int pageSize) {
        // Read on every list call, so a change also affects the pages of a listing already in
        // progress.
        m_pageSize = pageSize;
    }
    /**
     * Resolves the storage key of an item.
     *
     * @return Key made of the site luid and site id (each only if present), the type and the id
     */
    protected String resolve(ISosSiteContext siteContext, String type, String id) {
        // Site luid L, site id 7, type doc and id a give L_7_doc_a, while a null context gives
        // doc_a. Each site part is skipped when absent.
        StringBuilder pathsb = new StringBuilder();
        if (siteContext != null && siteContext.getSiteLuid().isPresent()) {
            pathsb.append(siteContext.getSiteLuid().get() + "_");
        }
        if (siteContext != null && siteContext.getSiteId().isPresent()) {
            pathsb.append(siteContext.getSiteId().get() + "_");
        }
        pathsb.append(type + "_" + id);
        return (pathsb.toString());
    }

    /**
     * Copies a single file directly or walks a directory tree, after creating destPath's parent
     * directories. Only directory copies honor overwrite: each file inside a tree is copied with
     * default options, which fail when the target exists.
     */
    protected void copy(Path srcPath, Path destPath, boolean overwrite) {
        try {
            java.nio.file.Files.createDirectories(destPath.getParent());
            if (srcPath.toFile().isFile()) {
                if (overwrite) {
                    java.nio.file.Files.copy(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
                } else {
                    java.nio.file.Files.copy(srcPath, destPath);
                }
            } else {
                java.nio.file.Files.walkFileTree(srcPath,
                        new SimpleFileVisitor<Path>() {
                            @Override
                            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                                    throws IOException {
                                // Directories are visited before their contents, so Files.copy
                                // creates each empty target directory before its files arrive. The
                                // tree root relativizes to an empty path and maps onto destPath
                                // itself.
                                Path srcSub = srcPath.relativize(dir);
                                Path destSub = destPath.resolve(srcSub);
                                if (overwrite) {
                                    java.nio.file.Files.copy(dir, destSub, StandardCopyOption.REPLACE_EXISTING);
                                } else {
                                    java.nio.file.Files.copy(dir, destSub);
                                }
                                return FileVisitResult.CONTINUE;
                            }

                            @Override
                            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                                    throws IOException {
                                Path srcSub = srcPath.relativize(file);
                                Path destSub = destPath.resolve(srcSub);
                                java.nio.file.Files.copy(file, destSub);
                                return FileVisitResult.CONTINUE;
                            }
                        });
            }
        } catch (IOException e) {
            // Any I/O failure, including an already existing target, is rethrown unchecked through
            // Guava.
            throw Throwables.propagate(e);
        }
    }

    /**
     * Cursor returned to the caller and passed back as lastRequest. It carries the snapshot of all
     * matching names and the index where the next page starts.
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

    /**
     * The same kind of cursor for the identifier listing used by onList.
     */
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
     * For a regular file the walk visits only that file, so the result is its length; directories
     * add nothing themselves.
     */
    protected static long sizeOf(Path target) {
        // Sums the lengths of all files under the target.
        final AtomicLong size = new AtomicLong(0);
        try {
            java.nio.file.Files.walkFileTree(target, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    size.addAndGet(file.toFile().length());
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // I/O failures during the walk surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
        return size.get();
    }
}
