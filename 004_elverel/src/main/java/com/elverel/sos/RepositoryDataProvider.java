/*
 * Stores each item as a RepositoryData row plus a payload handled by subclasses, where a FILE item
 * is stored as-is and a FOLDER item is packed into a zip archive. Each transactional on* override
 * hands the transaction aspect's around advice a closure holding its arguments. The closure calls
 * back into the matching static *Body method, which then runs inside the transaction. The bodies
 * look up the row with findByTypeAndTrackingId, then call the abstract downloadData, uploadData,
 * deleteData or getDataSize together with the DAO. onInit must run before onList, because listBody
 * pages by m_pageSize and uses the last row id of a full page as the next start.
 * onListFilesInFolder downloads an item to a temp directory and returns its file list as one page.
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * SOS provider implementation that uses {@link RepositoryData} to represent a saved item.
 * The implementation also provides a default list of files in a folder for any 
 * implementations based on this one.
 */
public abstract class RepositoryDataProvider extends AbstractProviderV2
{
    /**
     * Kind is stored in the row by its constant name (kind.toString() in uploadBody) and read back
     * with Kind.valueOf in getKind, so renaming a constant makes existing rows fail to parse.
     */
    public enum Kind
    {
        FILE,
        FOLDER
    }
    
    //
    //  Properties
    //
    
    protected final IRepositoryDataDao m_dao;
    
    /**
     * Configuration source, read in onInit for the page size.
     */
    protected final IAppConfig m_app;
    
    /**
     * Rows requested per listBody page; it stays 0 until onInit runs, and onInit rejects values
     * below 1. A page of exactly this size is what tells listBody that more rows may follow.
     */
    private int m_pageSize;
    
    
    //
    //  Abstractions
    //
    
    protected abstract void downloadData(RepositoryData entry, File dest) throws Exception;

    /**
     * Counterpart of downloadData: src is the caller's own file for FILE entries, or the zip built
     * by pack for FOLDER entries. downloadData gets an already created empty dest for FILE entries
     * and a not yet created temp zip path for FOLDER entries.
     */
    protected abstract void uploadData(RepositoryData entry, File src) throws Exception;

    /**
     * Its return value is what onDelete reports; deleteBody calls it before removing the row, so a
     * failure leaves the row in place.
     */
    protected abstract long deleteData(RepositoryData entry) throws Exception;
    
    /**
     * Value reported by onGetSize; any exception it throws is logged and turned into -1.
     */
    protected abstract long getDataSize(RepositoryData entry) throws Exception;
    
    
    //
    //  Lookups
    //
    
    protected List<RepositoryDataId> findByType(String type, Long start, int count)
    {
        // The base version returns null, and listBody's catch turns that into an empty final page.
        // listBody passes the previous page's cursor as start and m_pageSize as count, and takes
        // the id of the last returned row as the next start.
        return null;
    }
    
    protected RepositoryData findByTypeAndTrackingId(final String type, final String trackingId)
    {
        // The base version finds nothing, so downloads, sizes, creation times and deletes all
        // report the item as absent (null, -1 or 0) unless this is overridden; uploadBody needs a
        // null result here to accept a new item.
        return null;
    }
    
    
    //  Construction
    //
    
    protected RepositoryDataProvider(String name, IAppConfig app, IRepositoryDataDao dao)
    {
        super(name);
        
        m_app = app;
        m_dao = dao;
    }
    
    
    //  Framework
    //
    
    @Override
    protected void onInit()
    {
        // Example: a provider named archive reads sos.provider.archive.pageSize.
        String key = "sos.provider." + getName() + ".pageSize";
        m_pageSize = m_app.getInt(key);
        // A zero or negative size fails initialisation with IllegalArgumentException, because
        // listBody needs a positive page size to make progress.
        Preconditions.checkArgument(m_pageSize > 0, key + " <= 0");
    }
    
    
    //  Interface methods
    //
    
    @Override
    @Transactional(propagation = Propagation.REQUIRED, noRollbackFor = Exception.class, readOnly = true)
    protected Date onGetCreatedAt(final ISosSiteContext siteContext, final String type, final String id)
    {
        // The read-only, no-rollback transaction is applied by handing the aspect a closure; slot
        // 0 holds this and slots 1 to 3 hold the arguments, matching the indexes
        // GetCreatedAtClosure reads.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, siteContext, type, id };
        return (Date) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new GetCreatedAtClosure(state), getCreatedAtJoinPoint);
    }

    /**
     * Same routing as onGetCreatedAt; the aspect returns an Object, so the boxed long from
     * GetSizeClosure is unboxed here, and -1 means the row is missing or its size could not be
     * read.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, noRollbackFor = Exception.class, readOnly = true)
    protected long onGetSize(final ISosSiteContext siteContext, final String type, final String id)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, siteContext, type, id };
        return Conversions.longValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new GetSizeClosure(state), getSizeJoinPoint));
    }

    /**
     * Read-only transaction; dest travels in state slot 4 to DownloadClosure, and a null result
     * means no row exists for type and id.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, noRollbackFor = Exception.class, readOnly = true)
    protected PathVisitResult onDownload(final ISosSiteContext siteContext, final String type,
            final String id, final File dest)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, siteContext, type, id, dest };
        return (PathVisitResult) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new DownloadClosure(state), downloadJoinPoint);
    }

    /**
     * Unlike the read methods, rollbackFor = Exception.class means a failure in uploadData rolls
     * back the transaction in which the new row was persisted.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    protected PathVisitResult onUpload(final ISosSiteContext siteContext, final String type, final String id,
            final File src)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, siteContext, type, id, src };
        return (PathVisitResult) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UploadClosure(state), uploadJoinPoint);
    }

    /**
     * Rolls back on any exception, so a failing deleteData undoes the transaction; returns 0 when
     * no row exists.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    protected long onDelete(final ISosSiteContext siteContext, final String type, final String id)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, siteContext, type, id };
        return Conversions.longValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new DeleteClosure(state), deleteJoinPoint));
    }

    @Override
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext,
            String type, String id, ListResult lastResult)
    {
        // The listing is produced in one page: any follow-up call that passes a previous result
        // gets an empty result.
        if (lastResult != null)
        {
            return new ListResult(null);
        }
        
        Path temp;
        try
        {
            // A fresh temp directory per call receives the downloaded item; the outer finally
            // removes it whatever the outcome.
            temp = Files.createTempDirectory(null);
        }
        catch (IOException e1)
        {
            getLogger().error("Failed to create temp directory", e1);
            return new ListResult(null);
        }
        
        try
        {
            // Listing happens only when download reports success; otherwise control falls through
            // to the warning and an empty result.
            if (download(siteContext, type, id, temp.toFile()))
            {
                getLogger().info("download listFilesInFolder for type: {} id: {} completed at {}", new Object[] { type, id, temp.toString() });
                IPathResolver pathResolver = new DefaultPathResolver();
                ListResultStream stream = pathResolver.listFilesInFolder(type, id, temp);
                List<String> items = null;
                if (!stream.isEmpty())
                {
                    // Collecting inside a dedicated pool of parallelism 4 keeps the stream's work,
                    // if it runs in parallel, off the common pool; get() blocks until the list is
                    // built.
                    ForkJoinPool forkJoinPool = new ForkJoinPool(4);
                    try
                    {
                        items = forkJoinPool.submit(() -> stream.getStream().collect(Collectors.toList())).get();
                        return new ListResult(items, stream.getErrors());
                    }
                    catch (ExecutionException e)
                    {
                        // Throwables.propagate rethrows the failure unchecked; both finally blocks
                        // still shut the pool and delete the temp directory.
                        throw Throwables.propagate(e);
                    }
                    catch(InterruptedException e)
                    {
                        // Restores the interrupt flag, then falls through to the warning and empty
                        // result below.
                        Thread.currentThread().interrupt();
                    }
                    finally
                    {
                        // shutdown lets the submitted task finish, and waiting up to 1000 seconds
                        // before shutdownNow bounds how long a stuck listing keeps the pool's
                        // threads.
                        forkJoinPool.shutdown();
                        
                        try
                        {
                            if (!forkJoinPool.awaitTermination(1000L, TimeUnit.SECONDS))
                            {
                                getLogger().error("Timed out in respository.listFiles, terminating......");
                                forkJoinPool.shutdownNow();
                            }
                        }
                        catch(InterruptedException e)
                        {
                            getLogger().error("Interruptted in respository.listFiles, terminating......", e);
                            forkJoinPool.shutdownNow();
                        }
                    }
                }
            }

            // Reached when download fails, when the stream is empty, or after an interrupted
            // collection.
            getLogger().warn("listFilesInFolder for type: {} id: {} returned nothing", type, id);
            
            return new ListResult(null);
        }
        finally
        {
            // The returned ListResult holds only the collected strings, so the downloaded files
            // are not needed after return.
            FileUtils.deleteQuietly(temp.toFile());
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, noRollbackFor = Exception.class, readOnly = true)
    protected ListResultV2 onList(final String type, final ListResultV2 lastResult)
    {
        // Read-only transaction around listBody; lastResult is the cursor from the previous page,
        // or null for the first page.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, type, lastResult };
        return (ListResultV2) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ListClosure(state), listJoinPoint);
    }
    
    
    //  Internal helpers
    // 
    
    private Kind getKind(RepositoryData entry)
    {
        try
        {
            // Enum.valueOf throws NullPointerException for a null kind, which passes through
            // unchanged; only unknown names are rethrown with the stored value in the message.
            return Kind.valueOf(entry.getKind());
        }
        catch(IllegalArgumentException iae)
        {
            throw new IllegalArgumentException("kind is an unknown value '" + entry.getKind() + "'");
        }
    }
    
    private PathVisitResult pack(Path src, Path dest) throws IOException
    {
        URI destUri = URI.create("jar:" + dest.toUri().toString());
        
        // Closing the file system at the end of the try-with-resources writes the archive, so the
        // zip is complete only after this block ends, before uploadBody hands it to uploadData.
        try(FileSystem fs = FileSystems.newFileSystem(destUri, Collections.singletonMap("create", "true")))
        {
            Path fsRoot = fs.getPath("/");
            return SosUtils.copyPath(src, fsRoot);
        }
    }

    private PathVisitResult unpack(Path src, Path dest) throws IOException
    {
        URI srcUri = URI.create("jar:" + src.toUri().toString());
        
        // create=false requires the archive written by downloadData to exist already; its root is
        // then copied into dest.
        try(FileSystem fs = FileSystems.newFileSystem(srcUri, Collections.singletonMap("create", "false")))
        {
            Path fsRoot = fs.getPath("/");
            return SosUtils.copyPath(fsRoot, dest);
        }
    }
    
    private static void initJoinPoints()
    {
        // Builds the static join-point descriptions that the on* methods pass to the aspect, which
        // reads the method signature from them to look up that method's @Transactional settings.
        Factory factory = new Factory("RepositoryDataProvider.java", RepositoryDataProvider.class);
        
        // The modifiers string "4" is the java.lang.reflect.Modifier.PROTECTED value; the name,
        // parameter types and return type must match the declared method for the signature to
        // resolve to it.
        getCreatedAtJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onGetCreatedAt", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:java.lang.String", //$NON-NLS-1$
                        "siteContext:type:id", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "java.util.Date"), //$NON-NLS-1$
                        88
        );

        getSizeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onGetSize", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:java.lang.String", //$NON-NLS-1$
                        "siteContext:type:id", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "long"), //$NON-NLS-1$
                99
        );

        downloadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onDownload", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:java.lang.String:java.io.File", //$NON-NLS-1$
                        "siteContext:type:id:dest", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.PathVisitResult"), //$NON-NLS-1$
                116
        );

        uploadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onUpload", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:java.lang.String:java.io.File", //$NON-NLS-1$
                        "siteContext:type:id:src", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.PathVisitResult"), //$NON-NLS-1$
                        158
        );

        deleteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onDelete", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ISosSiteContext:java.lang.String:java.lang.String", //$NON-NLS-1$
                        "siteContext:type:id", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "long"), //$NON-NLS-1$
                194
        );

        listJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", //$NON-NLS-1$
                        "onList", //$NON-NLS-1$
                        "com.elverel.sos.RepositoryDataProvider", //$NON-NLS-1$
                        "java.lang.String:com.elverel.sos.interfaces.ListResultV2", //$NON-NLS-1$
                        "type:lastResult", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "com.elverel.sos.interfaces.ListResultV2"), //$NON-NLS-1$
                270
        );
    }
    
    private static JoinPoint.StaticPart getCreatedAtJoinPoint;
    private static JoinPoint.StaticPart getSizeJoinPoint;
    private static JoinPoint.StaticPart downloadJoinPoint;
    private static JoinPoint.StaticPart uploadJoinPoint;
    private static JoinPoint.StaticPart deleteJoinPoint;
    private static JoinPoint.StaticPart listJoinPoint;
    
    /**
     * The block sits after the field declarations; a field initializer placed after it would run
     * later and overwrite the values set here.
     */
    static
    {
        initJoinPoints();
    }
    
    
    //  Bodies run inside the transaction aspect
    //
    
    final static Date getCreatedAtBody(RepositoryDataProvider provider, ISosSiteContext siteContext, String type, String id)
    {
        // A missing row gives null; otherwise the stored creation time is returned.
        RepositoryData entry = provider.findByTypeAndTrackingId(type, id);
        if (entry == null)
        {
            return null;
        }
        
        return entry.getCreatedAt();
    }
    
    final static long getSizeBody(RepositoryDataProvider provider, ISosSiteContext siteContext, String type, String id)
    {
        RepositoryData entry = provider.findByTypeAndTrackingId(type, id);
        if (entry == null)
        {
            // -1 marks a missing row; a failed size read below also returns -1, so callers see
            // both cases the same way.
            return -1;
        }
        
        try
        {
            return provider.getDataSize(entry);
        }
        catch(Exception e)
        {
            provider.getLogger().warn("Failed to get data size for {}/{} from {}", type, id, provider.getName(), e);
            return -1;
        }
    }
    
    final static PathVisitResult downloadBody(RepositoryDataProvider provider, ISosSiteContext siteContext, String type, String id, File dest)
    {
        RepositoryData entry = provider.findByTypeAndTrackingId(type, id);
        if (entry == null)
        {
            return null;
        }
        
        // getKind runs before the try, so an unknown kind propagates as is and the finally with
        // its cleanup is never entered.
        Kind kind = provider.getKind(entry);
        Path target = null;
        PathVisitResult result = null;
        
        try
        {
            if (kind == Kind.FILE)
            {
                // For FILE, data goes straight into dest: parent folders are created first, then
                // createFile throws FileAlreadyExistsException if dest exists, and that is
                // rethrown unchecked.
                target = dest.toPath();
                Files.createDirectories(target.getParent());
                Files.createFile(target);
            }
            else
            {
                // For FOLDER, only the temp directory exists at this point; downloadData writes
                // temp.zip into it, and unpack then expands it into dest.
                target = Files.createTempDirectory(null).resolve("temp.zip");
            }
            
            provider.m_dao.refresh(entry);
            provider.downloadData(entry, target.toFile());
            
            if (kind == Kind.FOLDER)
            {
                result = provider.unpack(target, dest.toPath());
            }
            else
            {
                // The FILE result reports dest with 0L, 1L and dest.length(), the byte count after
                // downloadData has written it.
                result = new PathVisitResult(dest.toPath(), 0L, 1L, dest.length());
            }
            
            return result;
        }
        catch(Exception e)
        {
            // Checked exceptions are wrapped in RuntimeException; with noRollbackFor on
            // onDownload, the read transaction is not rolled back for them.
            throw Throwables.propagate(e);
        }
        finally
        {
            // Only the FOLDER zip and its temp directory are temporary. A FILE target is the caller's dest and is kept.
            if (kind == Kind.FOLDER && target != null)
            {
                FileUtils.deleteQuietly(target.getParent().toFile());
            }
        }
        
    }
    
    final static PathVisitResult uploadBody(RepositoryDataProvider provider, ISosSiteContext siteContext, String type, String id, File src)
    {
        RepositoryData entry = provider.findByTypeAndTrackingId(type, id);
        if (entry != null)
        {
            // An existing row for type and id stops the upload, so this code never overwrites an
            // item.
            throw new ItemAlreadyExistsException(type, id);
        }
        
        // Anything that is not a regular file, including a directory, becomes FOLDER and is
        // packed.
        Kind kind = src.isFile() ? Kind.FILE : Kind.FOLDER;
        // The kind is stored by its constant name, which getKind parses on download.
        entry = new RepositoryData(type, id, kind.toString());
        
        Path target = null;
        PathVisitResult result = null;
        
        try
        {
            if (kind == Kind.FILE)
            {
                target = src.toPath();
                result = new PathVisitResult(src.toPath(), 0L, 1L, src.length());
            }
            else
            {
                target = Files.createTempDirectory(null).resolve("temp.zip");
                // The result from pack describes what was copied into the archive and becomes the
                // upload result.
                result = provider.pack(src.toPath(), target);
            }
            
            // The row is persisted before the payload is uploaded; if uploadData throws,
            // onUpload's rollbackFor undoes the transaction the persist ran in.
            provider.m_dao.persist(entry);
            provider.uploadData(entry, target.toFile());
            
            return result;
        }
        catch(Exception e)
        {
            throw Throwables.propagate(e);
        }
        finally
        {
            // Deletes only the packed zip and its temp directory. A FILE target is the caller's src.
            if (kind == Kind.FOLDER && target != null)
            {
                FileUtils.deleteQuietly(target.getParent().toFile());
            }
        }
    }
    
    final static long deleteBody(RepositoryDataProvider provider, ISosSiteContext siteContext, String type, String id)
    {
        RepositoryData entry = provider.findByTypeAndTrackingId(type, id);
        if (entry == null)
        {
            // Deleting an item that has no row is not an error and reports 0.
            return 0;
        }
        
        try
        {
            // deleteData runs before the row is removed, so a failure leaves the row and the
            // rethrown exception rolls the transaction back.
            long size = provider.deleteData(entry);
            provider.m_dao.deleteListOfIds(Collections.singletonList(entry.getId()));
            
            return size;
        }
        catch(Exception e)
        {
            throw Throwables.propagate(e);
        }
        
    }
    
    final static ListResultV2 listBody(RepositoryDataProvider provider, String type, ListResultV2 lastResult)
    {
        // Only a result built here can act as a cursor; any other ListResultV2 fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResult, "lastResult is not from this provider");
        
        final CustomListResult clr = (lastResult != null ? (CustomListResult) lastResult : null);
        // -1 marks the end, set after a short page or a failed lookup; asking again yields another
        // empty final result.
        if (clr != null && clr.m_nextStart == -1L)
        {
            return new CustomListResult(null, -1L);
        }
        
    
        // The first page starts at 0.
        Long start = (clr != null ? clr.m_nextStart : 0L);
        
        try
        {
            List<RepositoryDataId> entries = provider.findByType(type, start, provider.m_pageSize);
            List<String> items = entries.stream()
                                    .map(entry -> entry.getTrackingId())
                                    .collect(Collectors.toList());
            // Example: with pageSize 3 and rows with ids 5, 9 and 12, nextStart is 12 and the next
            // call passes 12 as start, while a page of 2 rows sets -1. When the total is a
            // multiple of the page size, one extra call returns an empty page, and since 0 differs
            // from the page size, that call ends the listing with -1.
            Long nextStart = entries.size() != provider.m_pageSize ? -1L : entries.get(entries.size() - 1).getId();
            
            return new CustomListResult(SosUtils.convertIDsToItemIdentifier(items), nextStart);
        }
        catch(Exception e)
        {
            // Any failure ends the listing with an empty final result, the same shape as a normal
            // last page.
            provider.getLogger().error("failed to get list of items, type:{}, start:{}", type, start);
            return new CustomListResult(null, -1L);
        }
    }  
    
    
    //
    //  Helper types
    // 
    
    private static class CustomListResult extends ListResultV2
    {
        /**
         * Pairs a page of item identifiers with the cursor that listBody reads back on the next
         * call.
         */
        CustomListResult(List<SosItemIdentifier> items, Long nextStart)
        {
            super(items);
            
            m_nextStart = nextStart;
        }
        
        /**
         * Id of the last row of a full page, or -1 when no pages remain; listBody reads it
         * directly, since the outer class can reach a private field of its nested class.
         */
        private final Long m_nextStart;
    }
    
}
