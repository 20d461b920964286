/*
 * Stores repository items as RepositoryData rows plus provider-specific data, which the abstract
 * downloadData, uploadData, deleteData and getDataSize hooks move. Each object operation first
 * looks up the row by type and tracking id. A single file is passed through as is, while a folder
 * is packed into a temporary zip on upload and unpacked from one on download. Listing pages
 * through rows by id, using a page size read from configuration in onInit, and carries the cursor
 * in a private ListResultV2 subclass. Folder listing downloads the whole item into a temporary
 * directory and enumerates it there.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class RepositoryDataProvider extends AbstractProviderV2 {

    protected final IRepositoryDataDao m_dao;
    protected final IAppConfig m_app;

    /**
     * Rows fetched per onList call; onInit assigns it, and onList compares each page against it to
     * decide whether another page follows.
     */
    private int m_pageSize;

    protected RepositoryDataProvider(final String name, final IAppConfig app,
            final IRepositoryDataDao dao) {
        super(name);

        m_app = app;
        m_dao = dao;
    }

    /**
     * Downloads the data to the specified file.
     *
     * @param entry
     * @param destFile
     * @throws Exception
     */
    protected abstract void downloadData(final RepositoryData entry, final File destFile) throws Exception;

    /**
     * Uploads the data from the specified file.
     *
     * @param entry
     * @param srcFile
     * @throws Exception
     */
    protected abstract void uploadData(final RepositoryData entry, final File srcFile) throws Exception;

    /**
     * Deletes the provider specific data.
     * @param entry
     * @return size deleted
     * @throws Exception
     */
    protected abstract long deleteData(final RepositoryData entry) throws Exception;

    /**
     * Gets the data size for the specified entry.
     *
     * @param entry
     * @return the data size
     * @throws Exception
     */
    protected abstract long getDataSize(final RepositoryData entry) throws Exception;

    @Override
    protected void onInit() {
        // The key is built from the provider name: a provider named disk reads
        // sos.provider.disk.pageSize. Zero or negative values fail with IllegalArgumentException.
        final String key = "sos.provider." + getName() + ".pageSize";
        m_pageSize = m_app.getInt(key);
        Preconditions.checkArgument(m_pageSize > 0, key + " <= 0");
    }

    /**
     * The kind of a repository data entry.
     */
    public enum Kind {
        /**
         * The asset represents a single file.
         */
        FILE,

        /**
         * The asset represents a folder containing one or more files.
         */
        FOLDER,
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    protected Date onGetCreatedAt(final ISosSiteContext siteContext, final String type, final String objectId) {
        // A missing row yields null rather than an error.
        final RepositoryData entry = findByTypeAndTrackingId(type, objectId);
        if (entry == null) {
            return null;
        }

        return entry.getCreatedAt();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    protected long onGetSize(final ISosSiteContext siteContext, final String type, final String objectId) {
        final RepositoryData entry = findByTypeAndTrackingId(type, objectId);
        if (entry == null) {
            // -1 signals both a missing row and a failure of getDataSize; the failure is logged,
            // not thrown.
            return -1;
        }

        try {
            return getDataSize(entry);
        } catch (final Exception e) {
            getLogger().warn("Failed to get data size for {}/{} from {}", type, objectId, getName(), e);
            return -1;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    protected PathVisitResult onDownload(final ISosSiteContext siteContext, final String type, final String objectId,
            final File destFile) {
        final RepositoryData entry = findByTypeAndTrackingId(type, objectId);
        if (entry == null) {
            return null;
        }

        final Kind kind = getKind(entry);

        PathVisitResult result = null;

        // Do not delete the destfile for FILE because that's the final
        // destination file
        Path archiveFileOnOss = null;
        try {
            // For FILE the hook writes straight into destFile, which is created empty here along
            // with any missing parent directories; Files.createFile fails if destFile already
            // exists. For FOLDER the archive goes to temp.zip inside a fresh temp directory.
            if (kind == Kind.FILE) {
                archiveFileOnOss = destFile.toPath();
                Files.createDirectories(archiveFileOnOss.getParent());
                Files.createFile(archiveFileOnOss);
            } else {
                archiveFileOnOss = Files.createTempDirectory(null).resolve("temp.zip");
            }
            m_dao.refresh(entry);
            downloadData(entry, archiveFileOnOss.toFile());

            if (kind == Kind.FOLDER) {
                result = unpack(archiveFileOnOss, destFile.toPath());
            } else {
                // A FILE result is built from destFile's length after the download rather than
                // from a walk of the path.
                result = new PathVisitResult(destFile.toPath(), 0, 1, destFile.length());
            }
        } catch (final Exception e) {
            // Checked exceptions are rethrown unchecked, so the caller sees a RuntimeException.
            throw Throwables.propagate(e);
        } finally {
            // Only the FOLDER temp directory is removed, together with its zip; for FILE,
            // archiveFileOnOss is destFile itself and must be kept.
            if (kind == Kind.FOLDER && archiveFileOnOss != null) {
                FileUtils.deleteQuietly(archiveFileOnOss.getParent().toFile());
            }
        }

        return result;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    protected PathVisitResult onUpload(final ISosSiteContext siteContext, final String type, final String objectId,
            final File srcFile) {
        RepositoryData entry = findByTypeAndTrackingId(type, objectId);
        if (entry != null) {
            // Uploads never overwrite: an existing row for the same type and id is rejected before
            // any file work.
            throw new ItemAlreadyExistsException(type, objectId);
        }

        // Anything that is not a regular file, such as a directory, is stored as FOLDER.
        final Kind kind = srcFile.isFile() ? Kind.FILE : Kind.FOLDER;
        entry = new RepositoryData(type, objectId, kind.toString());

        Path archiveFileOnOss = null;
        try {
            PathVisitResult result;
            if (kind == Kind.FILE) {
                archiveFileOnOss = srcFile.toPath();
                result = new PathVisitResult(srcFile.toPath(), 0, 1, srcFile.length());
            } else {
                archiveFileOnOss = Files.createTempDirectory(null).resolve("temp.zip");
                result = pack(srcFile.toPath(), archiveFileOnOss);
            }

            // The row is persisted before uploadData runs. If the upload throws, the propagated
            // exception rolls back this insert under rollbackFor.
            m_dao.persist(entry);

            uploadData(entry, archiveFileOnOss.toFile());

            return result;
        } catch (final Exception e) {
            throw Throwables.propagate(e);
        } finally {
            if (kind == Kind.FOLDER && archiveFileOnOss != null) {
                FileUtils.deleteQuietly(archiveFileOnOss.getParent().toFile());
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    protected long onDelete(final ISosSiteContext siteContext, final String type, final String objectId) {
        final RepositoryData entry = findByTypeAndTrackingId(type, objectId);

        if (entry == null) {
            return 0;
        }

        try {
            // Provider data is removed first and the row only afterwards, so if deleteData throws,
            // the row is kept and the exception propagates. A missing row returns 0.
            final long size = deleteData(entry);
            m_dao.deleteListOfIds(Collections.singletonList(entry.getId()));

            return size;
        } catch (final Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Override
    protected ListResult onListFilesInFolder(final ISosSiteContext siteContext, final String type, final String objectId,
            final ListResult lastResult) {
        // Results come in a single page: any follow-up call that passes a previous result gets an
        // empty result, which ends the paging.
        if (lastResult != null) {
            return new ListResult(null);
        }

        Path tmpfile = null;

        try {
            tmpfile = Files.createTempDirectory(null);
        } catch (final IOException e) {
            getLogger().error("Failed to create temp directory", e);
            return new ListResult(null);
        }

        try {
        // The whole item is downloaded into tmpfile and enumerated there. The outer finally
        // removes that directory on every path once it has been created.
        if (download(siteContext, type, objectId, tmpfile.toFile())) {
            getLogger()
                    .info("download listFilesInFolder for type: {} id: {} completed at {}", type, objectId,
                            tmpfile.toString());
            final IPathResolver pathResolver = new DefaultPathResolver();
            final ListResultStream stream = pathResolver.listFilesInFolder(type, objectId, tmpfile);
            List<String> items = null;
            if (!stream.isEmpty()) {
                // The stream is collected inside a dedicated pool of 4 workers, so parallel stages
                // run there instead of in the common pool. The pool is shut down and awaited for
                // up to 1000 seconds before it is forced down.
                final ForkJoinPool forkJoinPool = new ForkJoinPool(4);
                try {
                    items = forkJoinPool.submit(() -> stream.getStream().collect(Collectors.toList())).get();
                    return new ListResult(items, stream.getErrors());
                } catch (final ExecutionException e) {
                    throw Throwables.propagate(e);
                } catch (final InterruptedException e) {
                    // An interrupt restores the flag and falls through to the empty result below.
                    Thread.currentThread().interrupt();
                } finally {
                    forkJoinPool.shutdown();
                    try {
                        if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
                            getLogger().error("Timed out in respository.listFiles, terminating......");
                            forkJoinPool.shutdownNow();
                        }
                    } catch (final InterruptedException e) {
                        getLogger().error("Interruptted in respository.listFiles, terminating......", e);
                        forkJoinPool.shutdownNow();
                    }
                }
            }
        }
        } finally {
            FileUtils.deleteQuietly(tmpfile.toFile());
        }
        getLogger().warn("listFilesInFolder for type: {} id: {} returned nothing", type, objectId);
        return new ListResult(null);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    protected ListResultV2 onList(final String type, final ListResultV2 lastResult) {
        // Only a null start or a cursor produced by this method is accepted.
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResult,
                "lastResult is not from this provider");

        final CustomListResult clr = lastResult != null ? (CustomListResult)lastResult : null;

        // -1 is the end marker: once a page has reported it, later calls return an empty terminal
        // result.
        if (clr != null && clr.m_nextStart == -1L) {
            return new CustomListResult(null, -1L);
        }

        final Long start = clr != null ? clr.m_nextStart : 0L;

        try {
            final List<RepositoryDataId> ids = findByType(type, start, m_pageSize);
            final List<String> items = ids.stream().map(i -> i.getTrackingId()).collect(Collectors.toList());
            // A full page passes on the id of its last row as the next start; a short page ends
            // the listing. With a page size of 100, 100 ids ending in id 4711 give nextStart 4711,
            // while 37 ids give -1. When the last page is exactly full, one more call returns no
            // ids and then -1, without indexing the empty list.
            final Long nextStart = (ids.size() != m_pageSize) ? -1L : ids.get(ids.size() - 1).getId();

            return new CustomListResult(SosUtils.convertIDsToItemIdentifier(items), nextStart);
        } catch (final Exception e) {
            // Failures are logged and turned into an empty terminal result instead of being
            // thrown.
            getLogger().error("failed to get list of items, type:{}, start:{}", type, start);
        }

        return new CustomListResult(null, -1L);
    }

    /**
     * Maps the stored kind string to Kind and replaces valueOf's message with one that shows the
     * bad value. A null kind still raises the NullPointerException from valueOf.
     */
    private Kind getKind(final RepositoryData entry) {
        try {
            return Kind.valueOf(entry.getKind());
        } catch (final IllegalArgumentException iae) {
            throw new IllegalArgumentException("kind is an unknown value '" + entry.getKind() + "'");
        }
    }

    /**
     * Writes src into a new zip at dest by opening dest as a zip file system with create=true and
     * copying into its root; closing the file system writes the archive.
     */
    private PathVisitResult pack(final Path src, final Path dest) throws IOException {
        final URI destUri = URI.create("jar:" + dest.toUri().toString());
        try (FileSystem fs = FileSystems.newFileSystem(destUri, Collections.singletonMap("create", "true"))) {
            final Path fsRoot = fs.getPath("/");
            return SosUtils.copyPath(src, fsRoot);
        }
    }

    /**
     * Reverse of pack: opens the existing zip without creating it and copies its root into dest.
     */
    private PathVisitResult unpack(final Path src, final Path dest) throws IOException {
        final URI srcUri = URI.create("jar:" + src.toUri().toString());
        try (
                FileSystem fs = FileSystems.newFileSystem(srcUri, Collections.singletonMap("create", "false"));) {
            final Path fsRoot = fs.getPath("/");
            return SosUtils.copyPath(fsRoot, dest);
        }
    }

    /**
     * onList passes 0 for the first page and the previous page's last id after that.
     */
    protected List<RepositoryDataId> findByType(final String type, final Long start, final int pageSize) {
        return null;
    }

    /**
     * onGetCreatedAt, onGetSize, onDownload and onDelete treat a null return as not found, and
     * onUpload treats it as free to create.
     */
    protected RepositoryData findByTypeAndTrackingId(final String type, final String objectId) {
        return null;
    }

    /**
     * Carries the paging cursor between onList calls; -1 marks the end.
     */
    private static class CustomListResult extends ListResultV2 {

        private final Long m_nextStart;

        CustomListResult(final List<SosItemIdentifier> items, final Long nextStart) {
            super(items);
            m_nextStart = nextStart;
        }
    }
}
