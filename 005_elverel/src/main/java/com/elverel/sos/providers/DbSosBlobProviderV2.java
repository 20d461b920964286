/*
 * Stores files and folders as database blobs and keeps global types in the shared repository
 * tables and site-scoped types in per-site tables. Each single-item operation resolves its scope
 * through runWithSiteContext, which runs site-scoped work inside the single-site query handler for
 * the context's site luid, then looks up the metadata row by type and tracking id. Folders are
 * zipped into a temporary zip through a jar file system before storage and unzipped into the
 * destination on download, while files are stored byte for byte. Listing pages through rows by id
 * using the page size that onInit reads from configuration, so onInit must run before any listing.
 * Site deletion pages through every item of one site, deletes each, and then lists again to
 * confirm nothing is left.
 */
package com.elverel.sos.providers;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.siteisolation.ICrossSiteQueryHandler;
import com.elverel.siteisolation.ISingleSiteQueryHandler;
import com.elverel.instrumentation.Instrumented;
import com.elverel.model.repository.ISosBlobData;
import com.elverel.model.repository.ISosMetadata;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.RepositoryDataIdAndType;
import com.elverel.model.repository.RepositoryDataIdV2;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.SosBlobData;
import com.elverel.model.repository.SosBlobDataV2;
import com.elverel.model.repository.SosMetadata;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.dao.ISosMetadataCommonDao;
import com.elverel.model.repository.dao.ISosMetadataDao;
import com.elverel.sos.ArchiverOptions;
import com.elverel.sos.DefaultPathResolver;
import com.elverel.sos.IPathResolver;
import com.elverel.sos.ItemAlreadyExistsException;
import com.elverel.sos.ListResult;
import com.elverel.sos.ListResultStream;
import com.elverel.sos.SosUtils;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.core.SiteDeletionStorageResult.TypeAndId;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteDeletion;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * ProviderV2 for db storage.
 *
 * This version of provider supports site isolation: site-scoped types are stored per site, while global types
 * are stored in the global repository tables.
 */
@Component
public class DbSosBlobProviderV2 extends AbstractProviderV2 implements ISiteDeletion {
    /**
     * DAO for site-scoped types; its item lookups and deletes take the site luid, while findByType
     * is only called through the cross-site handler.
     */
    private final ISosMetadataDao m_daoSiteIsolation;
    /**
     * DAO for global types, whose lookups ignore the site context.
     */
    private final IRepositoryDataDao m_daoGlobal;
    private final IAppConfig m_app;
    /**
     * Used only by onList, to run the site-scoped findByType across sites rather than under one
     * site's luid.
     */
    private final ICrossSiteQueryHandler m_crossSiteQueryHandler;
    /**
     * Wraps site-scoped work so that its queries run under a single site's luid; used by
     * runWithSiteContext and onDeleteSite.
     */
    private final ISingleSiteQueryHandler m_singleSiteQueryHandler;

    /**
     * Passed as the foreign key name to every finder, naming the blob association to load with the
     * metadata row.
     */
    private static final String FOREIGN_KEY_NAME = "sosBlobData";

    /**
     * 1L<<30 is 1,073,741,824 bytes; createNewSosBlobData rejects any larger source before it
     * reads the file into memory.
     */
    protected final static long MAX_FILE_SIZE = 1L<<30;     // 1GB

    /**
     * Rows per page for onList and listItemsForSite; a page with fewer rows than this ends paging.
     */
    private int m_pageSize;

    /**
     * Stored in the metadata row as the constant's name string; getKind parses it back on
     * download.
     */
    public enum Kind {
        FILE,
        FOLDER;
    }

    @Autowired
    public DbSosBlobProviderV2(IAppConfig app, IRepositoryDataDao daoGlobal, ISosMetadataDao daoSiteIsolation,
        ICrossSiteQueryHandler crossSiteQueryHandler, final ISingleSiteQueryHandler singleSiteQueryHandler) {
        super("dbblobv2");
        m_app = app;
        m_daoGlobal = daoGlobal;
        m_daoSiteIsolation = daoSiteIsolation;
        m_crossSiteQueryHandler = crossSiteQueryHandler;
        m_singleSiteQueryHandler = singleSiteQueryHandler;
    }

    @Override
    protected void onInit() {
        String key = "sos.provider." + getName() + ".pageSize";
        m_pageSize = m_app.getInt(key);
        // Fails initialisation with IllegalArgumentException when the configured page size is zero
        // or negative, since paging needs at least one row per page.
        Preconditions.checkArgument(m_pageSize > 0, key + " <= 0");
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class }, readOnly = true)
    @Instrumented("sos.provider.dbblobv2.getCreatedAt.{type}")
    @Override
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        // Returns null when no row exists for this type and id in the resolved scope.
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            ISosMetadata entry = findByTypeAndTrackingId(isGlobalType, siteContext, type, id);
            if (entry == null) {
                return null;
            }

            return entry.getCreatedAt();
        });
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class }, readOnly = true)
    @Instrumented("sos.provider.dbblobv2.getSize.{type}")
    @Override
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            ISosMetadata entry = findByTypeAndTrackingId(isGlobalType, siteContext, type, id);
            if (entry == null) {
                // -1 marks a missing item, which keeps it distinct from 0, the value a site row
                // with no recorded size reports.
                return -1L;
            }

            return getDataSize(isGlobalType, entry);
        });
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class }, readOnly = true)
    @Instrumented("sos.provider.dbblobv2.download.{type}")
    @Override
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        // Writes the blob to dest and returns null when the item is not found; the blob is held
        // fully in memory as a byte array.
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            ISosMetadata entry =  findByTypeAndTrackingId(isGlobalType, siteContext, type, id);
            if (entry == null) {
                return null;
            }

            Kind kind = getKind(entry);

            PathVisitResult result = null;
            Path target = null;
            try {
                if (kind == Kind.FILE) {
                    // For a FILE the bytes go straight to dest; createFile throws if dest already
                    // exists, and that exception is rethrown wrapped in a RuntimeException.
                    target = dest.toPath();
                    Files.createDirectories(target.getParent());
                    Files.createFile(target);
                } else {
                    // For a FOLDER the blob is a zip, so it is written to temp.zip inside a new
                    // temporary directory and then unpacked into dest.
                    target = Files.createTempDirectory(null).resolve("temp.zip");
                }

                // Reloads the entry from the database before its blob bytes are read.
                dao.refresh(entry);

                try (InputStream data = new ByteArrayInputStream(entry.getSosBlobData().getData());
                     OutputStream out = new FileOutputStream(target.toFile())) {
                    IOUtils.copy(data, out);
                    dao.flush();
                }

                if (kind == Kind.FOLDER) {
                    result = unpack(target, dest.toPath());
                } else {
                    // A file counts as one visited item, and its size is the length of dest after
                    // writing.
                    result = new PathVisitResult(dest.toPath(), 0L, 1L, dest.length());
                }
            } catch (Exception e) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            } finally {
                if (kind == Kind.FOLDER && target != null) {
                    // target's parent is the temporary directory made above, so deleting it also
                    // removes temp.zip; dest is left untouched.
                    FileUtils.deleteQuietly(target.getParent().toFile());
                }
            }

            return result;
        });
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    @Instrumented("sos.provider.dbblobv2.upload.{type}")
    @Override
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        // Uploads never overwrite: a row that already exists for this type and id raises
        // ItemAlreadyExistsException before anything is written.
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            ISosMetadata entry = findByTypeAndTrackingId(isGlobalType, siteContext, type, id);
            if (entry != null) {
                throw new ItemAlreadyExistsException(type, id);
            }

            // Anything that is not a regular file, a directory included, is treated as a FOLDER
            // and zipped.
            Kind kind = src.isFile() ? Kind.FILE : Kind.FOLDER;
            if (isGlobalType) {
                entry = new RepositoryData(type, id, kind.toString());
            } else {
                // Site-scoped rows carry the context's site luid; global rows carry none.
                entry = new SosMetadata(siteContext.getSiteLuid().get(), type, id, kind.toString());
            }

            Path target = null;
            try {
                PathVisitResult result;
                if (kind == Kind.FILE) {
                    target = src.toPath();
                    result = new PathVisitResult(src.toPath(), 0L, 1L, src.length());
                } else {
                    target = Files.createTempDirectory(null).resolve("temp.zip");
                    // pack returns the counts and size visited in the source tree, and that size
                    // becomes the site row's data size.
                    result = pack(src.toPath(), target);
                }

                // Only site-scoped rows record a size here; global sizes are later read from the
                // blob length.
                setDataSize(isGlobalType, entry, result);

                // The metadata row and the blob data are stored in separate tables
                dao.persist(entry);
                // The blob is built from target, which is either src itself or the temporary zip;
                // a source over MAX_FILE_SIZE throws here after persist, and the transaction
                // declared with rollbackFor Exception rolls back.
                ISosBlobData sosBlobData = createNewSosBlobData(siteContext.getSiteLuid().get(), isGlobalType, target.toFile());
                entry.setSosBlobData(sosBlobData);

                // Merge attaches the new blob to the persisted row; flush writes both, and refresh
                // reloads the entry from the database.
                dao.merge(entry);

                dao.flush();
                dao.refresh(entry);

                return result;
            } catch (Exception e) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            } finally {
                // Only the temporary zip and its directory are deleted. For a FILE, target is the caller's src and
                // must be left in place.
                if (kind == Kind.FOLDER && target != null) {
                    // Also runs when packing or storing fails, so the temporary zip never outlives
                    // the call.
                    FileUtils.deleteQuietly(target.getParent().toFile());
                }
            }
        });
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    @Instrumented("sos.provider.dbblobv2.delete.{type}")
    @Override
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        // Returns the bytes freed, which is the item's size or 0 when no row exists.
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            ISosMetadata entry = findByTypeAndTrackingId(isGlobalType, siteContext, type, id);
            if (entry != null) {
                try {
                    ISosBlobData sosBlobData = entry.getSosBlobData();
                    // The size is read before the rows are removed, because for global types it
                    // comes from the blob bytes themselves.
                    long size = getDataSize(isGlobalType, entry);

                    // Removes the blob row first and then the metadata row, in the tables that
                    // match the scope.
                    deleteFromTables(isGlobalType, siteContext.getSiteLuid().get(), entry, sosBlobData);

                    return size;
                } catch (Exception e) {
                    Throwables.throwIfUnchecked(e);
                    throw new RuntimeException(e);
                }
            } else {
                return 0L;
            }
        });
    }

    @Override
    protected ListResult onListFilesInFolder (ISosSiteContext siteContext, String type, String id,
            ListResult lastResult) {
        // Downloads the whole item into a temporary directory and lists its contents; this method
        // has no transactional annotation of its own.
        return runWithSiteContext(siteContext, type, (isGlobalType, dao) -> {
            if (lastResult != null) {
                // Any follow-up call returns an empty result, so paging always ends after the
                // first page.
                return new ListResult(null);  // everything is returned in a single page
            }

            Path temp;
            try {
                temp = Files.createTempDirectory(null);
            } catch (IOException e) {
                getLogger().error("Failed to create temp directory", e);
                return new ListResult(null);
            }

            try {
            // When download returns false, control falls through to the empty result below.
            if (download(siteContext, type, id, temp.toFile())) {
                getLogger().info("download listFilesInFolder for type: {} id: {} completed at {}", type, id,
                        temp.toString());
                IPathResolver pathResolver = new DefaultPathResolver();
                ListResultStream stream = pathResolver.listFilesInFolder(type, id, temp);

                List<String> items = null;
                if (!stream.isEmpty()) {
                    ForkJoinPool forkJoinPool = new ForkJoinPool(4);
                    try {
                        // Collect the stream in a dedicated pool of 4 threads
                        items = forkJoinPool.submit(
                            () -> stream.getStream().collect(Collectors.toList())).get();
                        return new ListResult(items, stream.getErrors());
                    } catch (ExecutionException e) {
                        Throwables.throwIfUnchecked(e);
                        throw new RuntimeException(e);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } finally {
                        // Shut down the pool and wait for it to terminate
                        forkJoinPool.shutdown();
                        try {
                            // Waits up to 1000 seconds for the pool to finish before it forces
                            // shutdownNow.
                            if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
                                getLogger().error("Timed out in respository.listFiles, terminating......");
                                forkJoinPool.shutdownNow();
                            }
                        } catch (InterruptedException e) {
                            getLogger().error("Interruptted in respository.listFiles, terminating......", e);
                            forkJoinPool.shutdownNow();
                        }
                    }
                }
            }

            // Reached when the download returns false, when the stream is empty, or after the
            // collecting thread was interrupted.
            getLogger().warn("listFilesInFolder for type: {} id: {} returned nothing", type, id);
            return new ListResult(null);
            } finally {
                // Deletes the temporary directory and everything downloaded into it, whatever the
                // outcome.
                FileUtils.deleteQuietly(temp.toFile());
            }
        });
    }

    /**
     * List result that remembers the id to continue paging from; -1 means there are no more pages.
     */
    private static class CustomListResult extends ListResultV2 {
        /**
         * Id of the last row on the previous page, passed to the next query as its start; -1 ends
         * paging.
         */
        private final Long m_nextStart;

        CustomListResult(List<SosItemIdentifier> items, Long nextStart) {
            super(items);
            m_nextStart = nextStart;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class }, readOnly = true)
    @Instrumented("sos.provider.dbblobv2.list.{type}")
    @Override
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        // The first call passes null, and later calls must pass back a result from this provider
        // so that the cast below holds.
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResult,
                "lastResult is not from this provider");

        CustomListResult clr = (CustomListResult)lastResult;
        // Once the end is reached, every later call returns another empty end result.
        if (clr != null && clr.m_nextStart == -1) {
            return new CustomListResult(null, -1L);
        }

        Long start = clr != null ? clr.m_nextStart : 0L;

        try {
            boolean isGlobalType = SiteIsolationHelper.isGlobalType(type);

            // get these in a transaction. They will be converted to items before leaving the transaction
            List<?> entries;
            // Global types read the global table directly, while site-scoped types go through the
            // cross-site handler so the page spans all sites.
            if (isGlobalType) {
                entries = m_daoGlobal.findByType(type, start, m_pageSize, FOREIGN_KEY_NAME);
            } else {
                entries = m_crossSiteQueryHandler.makeCrossSiteQuery(
                        "Making cross site query to find list of files by type",
                        () -> m_daoSiteIsolation.findByType(type, start, m_pageSize, FOREIGN_KEY_NAME));
            }

            List<SosItemIdentifier> items = entries.stream().map(raw -> {
                RepositoryDataId entry = (RepositoryDataId) raw;
                // Each item carries its own site context, either the shared global context or one
                // built from the row's site luid.
                return new SosItemIdentifier(getSiteContext(isGlobalType, entry), entry.getTrackingId());
            }).collect(Collectors.toList());

            // With a page size of 100, a page of 100 rows continues from the last row's id, while
            // a page of 37 returns -1; a final page that is exactly full leads to one more request
            // that comes back empty.
            Long nextStart = entries.size() != m_pageSize ? -1 : ((RepositoryDataId) entries.get(entries.size() - 1)).getId();
            return new CustomListResult(items, nextStart);
        }
        catch (Exception e) {
            getLogger().error("failed to get list of items, type:{}, start:{}", type, start);
            // A query failure is logged and returned as an end-of-list result, so callers see a
            // shortened list rather than an exception.
            return new CustomListResult(null, -1L);
        }
    }

    @Instrumented("sos.provider.dbblobv2.deleteSite")
    @Override
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        try {
            // The whole deletion runs under this site's single-site query; a checked exception
            // from it is wrapped in a RuntimeException.
            return m_singleSiteQueryHandler.makeSingleSiteQueryThrowsException(siteContext.getSiteLuid().get(), () -> {
                long deletedSize = 0;
                int count = 0;
                int errors = 0;
                
                List<TypeAndId> items = getAllItemsForSite(siteContext);
                List<TypeAndId> notDeletedItems = new ArrayList<>();
                // delete each item
                for (TypeAndId item : items) {
                    try {
                        // delete returns the bytes freed for each item; a failure is recorded in
                        // notDeletedItems and the loop moves on to the next item.
                        deletedSize += delete(siteContext, item.getType(), item.getId());
                        count++;
                    } catch (Exception ex) {
                        notDeletedItems.add(item);
                        errors++;
                        getLogger().warn("Failed to delete item " + item, ex);
                    }
                }
                
                // The site is listed again only when every delete succeeded; any item still
                // present, such as one uploaded during the loop, adds one error and becomes the
                // not-deleted list.
                if (errors == 0) {
                    // check that no items were uploaded while we were deleting
                    notDeletedItems = getAllItemsForSite(siteContext);
                    if (!notDeletedItems.isEmpty()) {
                        getLogger().warn("Failed to delete all items for the site");
                        getLogger().warn("Not deleted items: " + notDeletedItems);
                        errors++;
                    }
                }
                
                return SiteDeletionStorageResult.builder()
                        .withSize(deletedSize)
                        .withCount(count)
                        .withNotDeletedItems(notDeletedItems)
                        .withErrors(errors)
                        .build();
                
            });
        } catch (Exception e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }
    
    private List<TypeAndId> getAllItemsForSite(ISosSiteContext siteContext) {
        List<TypeAndId> items = new ArrayList<>();
        // Passing null fetches the first page; each next call passes back the previous result to
        // continue from its last id.
        CustomListResultWithType result = listItemsForSite(null, siteContext);
        // The loop stops at the first empty page, which a -1 sentinel produces. Query errors
        // propagate to the caller.
        while (!result.isEmpty()) {
            items.addAll(result.m_items);
            result = listItemsForSite(result, siteContext);
        }
        return items;
    }
    
    /**
     * Same paging as CustomListResult, but holding type/id pairs.
     */
    static class CustomListResultWithType {
        private final List<TypeAndId> m_items;
        private final Long m_nextStart;

        CustomListResultWithType(List<TypeAndId> items, Long nextStart) {
            // Null items become an empty list, so a -1 sentinel result reads as empty and ends the
            // caller's loop.
            m_items = items == null ? Collections.emptyList() : Collections.unmodifiableList(items);
            m_nextStart = nextStart;
        }
        
        public boolean isEmpty() {
            return m_items.isEmpty();
        }
    }

    /**
     * Pages in the same way as onList, but over one site's rows and keeping each row's type;
     * failures are rethrown rather than turned into an empty page.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class }, readOnly = true)
    protected CustomListResultWithType listItemsForSite(CustomListResultWithType lastResult,
            ISosSiteContext siteContext) {
        CustomListResultWithType clr = lastResult;
        if (clr != null && clr.m_nextStart == -1) {
            return new CustomListResultWithType(null, -1L);
        }
    
        Long start = clr != null ? clr.m_nextStart : 0L;
    
        try {
            // get these in a transaction. They will be converted to items before leaving the transaction
            @SuppressWarnings("unchecked")
            List<RepositoryDataIdAndType> entries;
                
            // Fetches up to m_pageSize rows for this site, starting from start.
            entries = m_daoSiteIsolation.findBySite(siteContext.getSiteLuid().get(),
                    start, m_pageSize, FOREIGN_KEY_NAME);
    
            List<TypeAndId> items = entries.stream()
                    .map(entry -> new TypeAndId(entry.getType(), entry.getTrackingId()))
                    .collect(Collectors.toList());
    
            // With a page size of 50, a full page of 50 continues from the last row's id, and a
            // page of 12 returns -1.
            Long nextStart = entries.size() != m_pageSize ? -1 :
                entries.get(entries.size() - 1).getId();
            return new CustomListResultWithType(items, nextStart);
        }
        catch (Exception e) {
            getLogger().error("failed to get list of items, site luid:{}, start:{}",
                    siteContext.getSiteLuid().get(), start, e);
            // Query errors propagate so that a failed listing is not taken for an empty site.
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }
    
    private ISosSiteContext getSiteContext(boolean isGlobalType, RepositoryDataId entry) {
        // Global rows share the global context, while site rows are cast to RepositoryDataIdV2 to
        // read their site luid.
        return isGlobalType ? SiteIsolationHelper.getGlobalSiteContext() :
                new SosSiteContext(((RepositoryDataIdV2) entry).getSiteLuid());
    }

    private Kind getKind(ISosMetadata entry) {
        Kind kind;
        try {
            // valueOf needs the exact constant name; an unknown stored value is rethrown with that
            // value in the message.
            kind = Kind.valueOf(entry.getKind());
        } catch (IllegalArgumentException iae) {
            throw new IllegalArgumentException("kind is an unknown value '" + entry.getKind() + "'");
        }

        return kind;
    }

    private PathVisitResult pack(Path src, Path dest) throws IOException {
        // The jar: scheme opens the zip at dest as a file system, and create=true makes a new zip
        // file there.
        URI destUri = URI.create("jar:" + dest.toUri().toString());

        try (FileSystem fs = FileSystems.newFileSystem(destUri, Collections.singletonMap("create", "true"))) {
            Path fsRoot = fs.getPath("/");
            // Copies the source tree into the zip root and returns the visited counts and size.
            return SosUtils.copyPath(src, fsRoot);
        }
    }

    private PathVisitResult unpack(Path src, Path dest) throws IOException {
        URI srcUri = URI.create("jar:" + src.toUri().toString());

        // create=false requires the zip to exist already; its root is then copied out into dest.
        try (FileSystem fs = FileSystems.newFileSystem(srcUri, Collections.singletonMap("create", "false"))) {
            Path fsRoot = fs.getPath("/");
            return SosUtils.copyPath(fsRoot, dest);
        }
    }

    protected ISosBlobData createNewSosBlobData(String siteLuid, boolean isGlobalType, File src) throws Exception {
        // The size is checked first so that an oversized file is never read into memory.
        if (src.length() > MAX_FILE_SIZE) {
            getLogger().error("Attempting to store object larger than 1 GB in database -- exceeds max size allowed by sos_blob_data");
            throw new RepositoryException(String.format("Cannot store object of size %d -- too large", src.length()));
        }

        ISosBlobData sosBlobData;
        // Global types get a SosBlobData, while site-scoped types get a SosBlobDataV2 tagged with
        // the site luid.
        if (isGlobalType) {
            sosBlobData = new SosBlobData();
        } else {
            sosBlobData = new SosBlobDataV2(siteLuid);
        }

        try (FileInputStream in = new FileInputStream(src)) {
            // Reads the whole file into one byte array, which MAX_FILE_SIZE bounds.
            byte[] data = IOUtils.toByteArray(in);
            sosBlobData.setData(data);
        }

        return sosBlobData;
    }

    @Override
    protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> items,
            ArchiverOptions options) {
        // Keyed by id, so when input items share an id only the last one is kept.
        Map<String, SosItemIdentifier> filteredIds = new HashMap<>();
        items.stream().forEach(item -> filteredIds.put(item.getId(), item));

        // Pages through every stored id of this type and removes each from the map, leaving only
        // the items not yet stored; the order follows HashMap iteration, not the input order.
        ListResultV2 result = list(type, null);
        while (result != null && !result.isEmpty()) {
            result.getItems().forEach(item -> filteredIds.remove(item.getId()));
            getLogger().debug("fetching more items to filter for {}", type);
            result = list(type, result);
        }

        return new LinkedList<>(filteredIds.values());
    }

    private ISosMetadata findByTypeAndTrackingId(boolean isGlobalType, ISosSiteContext siteContext, final String type,
            final String trackingId) {
        // Global lookups ignore the site context; site lookups are limited to the context's site
        // luid.
        if (isGlobalType) {
            return m_daoGlobal.findByTypeAndTrackingId(type, trackingId, FOREIGN_KEY_NAME);
        } else {
            return m_daoSiteIsolation.findByTypeAndTrackingId(siteContext.getSiteLuid().get(), type, trackingId,
                    FOREIGN_KEY_NAME);
        }
    }

    private <T> T runWithSiteContext(ISosSiteContext siteContext, String type,
            BiFunction<Boolean /*isGlobalType*/, ISosMetadataCommonDao, T> func) {
        boolean isGlobalType = SiteIsolationHelper.isGlobalType(type);
        // The DAO is chosen by type; global types run directly, without the single-site handler.
        ISosMetadataCommonDao dao = isGlobalType ? m_daoGlobal : m_daoSiteIsolation;
        if (isGlobalType) {
            return func.apply(isGlobalType, dao);
        } else {
            try {
                // Unchecked exceptions from func pass through unchanged, and checked ones are
                // wrapped in a RuntimeException.
                return m_singleSiteQueryHandler.makeSingleSiteQueryThrowsException(siteContext.getSiteLuid().get(),
                        () -> func.apply(isGlobalType, dao));
            } catch (Exception e) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
        }
    }

    private void setDataSize(boolean isGlobalType, ISosMetadata entry, PathVisitResult result) {
        // Global rows are left without a recorded size; getDataSize reads their blob length
        // instead.
        if (!isGlobalType) {
            ((SosMetadata) entry).setDataSize(result.getSizeOfVisited());
        }
    }

    private Long getDataSize(boolean isGlobalType, ISosMetadata entry) {
        if (!isGlobalType) {
            Long size = ((SosMetadata) entry).getDataSize();
            // A site row with a null recorded size reports 0; for global types the size is the
            // blob's byte length, which needs the blob loaded.
            return size == null ? 0 : size;
        } else {
            return (long) entry.getSosBlobData().getData().length;
        }
    }

    private void deleteFromTables(boolean isGlobalType, String siteLuid, ISosMetadata entry, ISosBlobData sosBlobData) {
        if (isGlobalType) {
            // The blob row is removed before the metadata row, whose id is passed as a one-element
            // list.
            m_daoGlobal.removeSosBlobDataById(sosBlobData.getId());
            m_daoGlobal.deleteListOfIds(Collections.singletonList(entry.getId()));
        } else {
            m_daoSiteIsolation.removeSosBlobDataById(siteLuid, sosBlobData.getId());
            m_daoSiteIsolation.deleteById(siteLuid, entry.getId());
        }
    }
}
