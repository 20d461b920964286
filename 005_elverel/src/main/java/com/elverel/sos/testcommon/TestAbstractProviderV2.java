/*
 * An in-memory storage provider for tests. Each uploaded file or folder is copied to a temporary
 * location and recorded in m_data under a key that resolve builds from the site context, type and
 * id. Download, size, created-at and delete rebuild that key and act on the stored path; a missing
 * key gives null, -1 or 0 instead of an exception. Listing works by snapshotting the matching ids
 * on the first call, when lastRequest is null. Later pages come from the stateful result object
 * that the caller passes back in.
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
import java.nio.file.Files;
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
 * TestAbstractProviderV2 serves as a base class of implementing custom IProvider implementations
 * by AbstractProviderV2. It keeps its items in memory, backed by temporary files, and
 * allows for a page size to be specified for the listing operation.
 *
 */
public abstract class TestAbstractProviderV2 extends AbstractProviderV2 {

    // All resolved ids.
    protected Map<String, TestDataItem> m_data;

    /**
     * Number of ids per listing page; zero or negative, including the -1 default, returns all
     * remaining ids in one page.
     */
    protected int m_pageSize;

    /**
     * Constructor.
     * 
     * @param providerId - The unique name of the provider.
     */
    protected TestAbstractProviderV2(String providerId) {
        super(providerId);

        m_data = new HashMap<String, TestDataItem>();
        m_pageSize = -1;
    }

    /**
     * Only the fresh parent temp directory is created; the returned child path ("dir" or "file"
     * plus a random number) does not exist yet, so callers can copy into it. Checked IOExceptions
     * are rethrown unchecked.
     */
    protected static Path createTemporaryPath(boolean folder, String prefix) {
        try {
            Path tempDir = Files.createTempDirectory(prefix);
            if (folder) {
                tempDir = tempDir.resolve("dir" + Math.random());
            }
            else {
                tempDir = tempDir.resolve("file" + Math.random());
            }
            return tempDir;
        }
        catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onDownload(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String, java.io.File)
     */
    @Override
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String resourceType, String resourceId, File localPath) {
        // The key must be resolved with the same site context, type and id that were used on
        // upload, or the lookup misses and null is returned.
        String resource = resolve(siteContext, resourceType, resourceId);
        if (!m_data.containsKey(resource)) {
            return null;
        }

        Path srcPath = m_data.get(resource).m_path;
        if (null == srcPath) {
            return null;
        }

        // Without overwrite, an existing file at localPath makes Files.copy fail, and the failure
        // is rethrown unchecked by copy.
        copy(srcPath, localPath.toPath(), false);
        return new PathVisitResult(localPath.toPath(), 0, 1, localPath.length());
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onGetCreatedAt(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String)
     */
    @Override
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String resourceType, String resourceId) {
        String resource = resolve(siteContext, resourceType, resourceId);
        if (!m_data.containsKey(resource)) {
            return null;
        }

        Path srcPath = m_data.get(resource).m_path;
        if (null == srcPath) {
            return null;
        }

        // Reads the modification time of the stored temporary copy; File.lastModified gives 0 if
        // that path is gone, which yields the epoch.
        return new Date(srcPath.toFile().lastModified());
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onGetSize(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String)
     */
    @Override
    protected long onGetSize(ISosSiteContext siteContext, String resourceType, String resourceId) {
        String resource = resolve(siteContext, resourceType, resourceId);
        if (!m_data.containsKey(resource)) {
            return -1;
        }

        Path srcPath = m_data.get(resource).m_path;
        if (null == srcPath) {
            return -1;
        }

        try {
            // For a stored folder this is the size reported for the directory entry itself, not
            // its contents; sizeOf is what sums contents.
            return Files.size(srcPath);
        }
        catch (IOException ex) {
            return -1;
        }
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onUpload(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String, java.io.File)
     */
    @Override
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String resourceType, String resourceId, File localPath) {
        String resource = resolve(siteContext, resourceType, resourceId);
        // Each key can be stored once, so re-uploading the same item requires onDelete first.
        if (m_data.containsKey(resource)) {
            throw new ItemAlreadyExistsException(resourceType, resourceId);
        }

        Path destPath;
        try {
            // A regular file gets a temp file and anything else a temp directory, with the
            // resolved key as the name prefix. Both already exist after this line.
            destPath = (localPath.isFile()) ? Files.createTempFile(resource, null) : Files.createTempDirectory(resource);
        }
        catch (IOException e) {
            throw Throwables.propagate(e);
        }

        // Overwrite is needed because destPath was just created; a plain Files.copy would fail on
        // the existing target.
        copy(localPath.toPath(), destPath, true);
        // Type and identifier are kept so that onList can filter by type and return identifiers
        // rather than keys.
        m_data.put(resource, new TestDataItem(destPath, resourceType, new SosItemIdentifier(siteContext, resourceId)));
        return new PathVisitResult(destPath, 0, 1, localPath.length());
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onDelete(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String)
     */
    @Override
    protected long onDelete(ISosSiteContext siteContext, String resourceType, String resourceId) {
        String resource = resolve(siteContext, resourceType, resourceId);
        TestDataItem removed = m_data.remove(resource);
        // Returns the stored content's byte total via sizeOf, or 0 when nothing was removed or the
        // stored path no longer exists.
        return (removed != null && removed.m_path != null && removed.m_path.toFile().exists()) ? sizeOf(removed.m_path) : 0;
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onList(java.lang.String, com.elverel.sos.interfaces.ListResultV2)
     */
    @Override
    protected ListResultV2 onList(String type, ListResultV2 lastRequest) {
        return listHelperV2(type, lastRequest);
    }

    /* (non-Javadoc)
     * @see com.elverel.sos.interfaces.AbstractProviderV2#onListFilesInFolder(com.elverel.sos.interfaces.ISosSiteContext, java.lang.String, java.lang.String, com.elverel.sos.ListResult)
     */
    @Override
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String folderId, ListResult lastRequest) {
        // For example, site luid "L", no site id, type "doc" and folder "f1" give prefix
        // "L_doc_f1". A stored key "L_doc_f1/a.txt" is then listed as "/a.txt".
        String prefix = resolve(siteContext, type, folderId);
        return listHelper(prefix, lastRequest);
    }

    // Helper for list V1.
    private ListResult listHelper(String prefix, ListResult lastRequest) {
        List<String> items = null;
        List<String> allIds;
        int start;

        // Need to compute the list of items, save it and return m_pageSize of the
        // items.
        if (lastRequest == null) {
            // The snapshot is taken once; entries added or removed later are not seen by the
            // following pages of the same listing.
            allIds = m_data.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                    .map(e -> e.getKey().substring(prefix.length()))
                    .collect(Collectors.toList());
            start = 0;
        }
        else {
            // The assert only runs when assertions are enabled; otherwise a foreign ListResult
            // fails at the cast with ClassCastException.
            assert lastRequest instanceof CustomListResult;

            // There was a previous call that stashed state, so we can pick up where we left
            // off.
            CustomListResult cpr = (CustomListResult) lastRequest;
            allIds = cpr.m_allIds;
            start = cpr.m_nextStart;
        }

        // Create parition of results.
        int end;
        // With 5 ids and page size 2: start 0 gives end min(0+2,5)=2, then 2 gives 4, then 4 gives
        // 5 with one item. A call with start 5 skips this branch, so items stays null, which marks
        // the listing as exhausted.
        if (start < allIds.size()) {
            end = m_pageSize <= 0 ? allIds.size() : m_pageSize;
            end = Math.min(start + end, allIds.size());
            // subList is a view into the snapshot list, which is carried forward in the result.
            items = allIds.subList(start, end);
        }
        else {
            end = allIds.size();
        }

        // end becomes the next call's start.
        return new CustomListResult(items, allIds, end);
    }

    // Helper for list V2.
    private ListResultV2 listHelperV2(String type, ListResultV2 lastRequest) {
        List<SosItemIdentifier> items = null;
        List<SosItemIdentifier> allIds;
        int start;

        // Need to compute the list of items, save it and return m_pageSize of the
        // items.
        if (lastRequest == null) {
            // Filters by the stored type rather than by key, so items of every site context are
            // included; Objects.equals lets a null type match items stored with a null type.
            allIds = m_data.entrySet().stream().filter(e -> Objects.equals(e.getValue().m_type, type))
                    .map(e -> e.getValue().m_identifier)
                    .collect(Collectors.toList());
            start = 0;
        }
        else {
            assert lastRequest instanceof CustomListResultV2;

            // There was a previous call that stashed state, so we can pick up where we left
            // off.
            CustomListResultV2 cpr = (CustomListResultV2) lastRequest;
            allIds = cpr.m_allIds;
            start = cpr.m_nextStart;
        }

        // Create parition of results.
        int end;
        // Same paging arithmetic as the V1 helper.
        if (start < allIds.size()) {
            end = m_pageSize <= 0 ? allIds.size() : m_pageSize;
            end = Math.min(start + end, allIds.size());
            items = allIds.subList(start, end);
        }
        else {
            end = allIds.size();
        }

        return new CustomListResultV2(items, allIds, end);
    }

    /**
     * Read on every listing call, so a change takes effect from the next page of a listing already
     * in progress.
     */
    public void setPageSize(int pageSize) {
        m_pageSize = pageSize;
    }

    /**
     * Builds the map key. Luid "L", site id "S", type "doc" and id "7" give "L_S_doc_7"; a null
     * context or empty Optionals leave just "doc_7".
     */
    protected String resolve(ISosSiteContext siteContext, String type, String id) {
        StringBuilder pathsb = new StringBuilder();
        if (siteContext != null && siteContext.getSiteLuid().isPresent()) {
            pathsb.append(siteContext.getSiteLuid().get() + "_");
        }
        if (siteContext != null && siteContext.getSiteId().isPresent()) {
            pathsb.append(siteContext.getSiteId().get() + "_");
        }
        pathsb.append(type + "_" + id);
        return pathsb.toString();
    }

    /**
     * Helper to copy items to a specific location.
     * @param srcPath - A file or folder to copy.
     * @param destPath - A file or folder copy result.
     * @param overwrite - Whether existing targets are replaced.
     */
    protected void copy(final Path srcPath, final Path destPath, final boolean overwrite) {
        try {
            // Creates any missing parent directories of the destination before copying.
            Files.createDirectories(destPath.getParent());
            // isFile is false for both folders and missing sources; a missing source reaches
            // walkFileTree, whose visitor rethrows the resulting IOException.
            if (srcPath.toFile().isFile()) {
                if (overwrite) {
                    Files.copy(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
                }
                else {
                    Files.copy(srcPath, destPath);
                }
            }
            else {
                // The walk is pre-order, so each directory is created (Files.copy of a directory
                // makes an empty one) before the files inside it are copied.
                Files.walkFileTree(srcPath, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                        Path srcSub = srcPath.relativize(dir);
                        Path destSub = destPath.resolve(srcSub);
                        if (overwrite) {
                            Files.copy(dir, destSub, StandardCopyOption.REPLACE_EXISTING);
                        }
                        else {
                            Files.copy(dir, destSub);
                        }
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                        // Each file is placed at the same relative position under destPath as it
                        // had under srcPath.
                        Path srcSub = srcPath.relativize(file);
                        Path destSub = destPath.resolve(srcSub);
                        Files.copy(file, destSub);
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
        }
        catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * ListResult with state.
     */
    protected static class CustomListResult extends ListResult {
        /**
         * Complete id snapshot from the first call, handed from page to page.
         */
        List<String> m_allIds;
        /**
         * Index of the first id of the next page; a value equal to m_allIds.size() means no ids
         * remain.
         */
        int m_nextStart;

        public CustomListResult(List<String> items, List<String> allIds, int nextStart) {
            super(items);

            m_allIds = allIds;
            m_nextStart = nextStart;
        }
    }

    /**
     * ListResultV2 with state.
     */
    protected static class CustomListResultV2 extends ListResultV2 {
        /**
         * Same snapshot role as CustomListResult, holding identifiers for the V2 listing.
         */
        List<SosItemIdentifier> m_allIds;
        int m_nextStart;

        public CustomListResultV2(List<SosItemIdentifier> items, List<SosItemIdentifier> allIds, int nextStart) {
            super(items);

            m_allIds = allIds;
            m_nextStart = nextStart;
        }
    }

    /**
     * Utility to calculate the total size, in bytes, of a folder.
     * @param target the location of the folder to search
     * @return size, in bytes, of all elements under the folder
     */
    protected static long sizeOf(Path target) {
        // AtomicLong serves as a mutable holder that the anonymous visitor can update, since
        // captured locals must be effectively final.
        final AtomicLong size = new AtomicLong(0);

        try {
            Files.walkFileTree(target, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                    // Only regular files add to the total and directories add nothing; a
                    // single-file target is visited once, so its own length is returned.
                    size.addAndGet(file.toFile().length());
                    return FileVisitResult.CONTINUE;
                }
            });
        }
        catch (final IOException e) {
            // Any walk failure is rethrown unchecked, so callers such as onDelete get an exception
            // rather than a partial total.
            throw new RuntimeException(e);
        }

        return size.get();
    }
}
