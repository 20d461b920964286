/*
 * Serves stored files and folders of one type, fetching them through a cache and an ordered list
 * of providers and handing them out as read-only views, fresh temp copies, or copies into a
 * caller's location. The constructor checks its collaborators and picks a mode: with site
 * isolation the type must support listing, and without it the v2 caches and providers are refused.
 * Every public operation first checks its arguments and calls init, which loads the retry settings
 * once and runs each provider's sanity test. It then adds structured-log data and validates the
 * site context before fetching. Each overload without a site context delegates with a shared dummy
 * context, and each copy releases the fetched response in a finally block.
 */
package com.elverel.sos;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.siteisolation.ISiteContextProviderService;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.sos.interfaces.type.ISupportsListIter;
import com.elverel.sos.interfaces.type.ISupportsListPaged;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Access implements IAccess {

    /**
     * Keys are built as prefix, then optionally the type name, then the key; for type "foo" init
     * reads "sos.access.foo.retryAttempts" before "sos.access.retryAttempts".
     */
    private static final String CONFIG_PREFIX = "sos.access.";
    private static final String PROGRESS_RETRY_TIMEOUT_KEY = "progressRetryTimeout";
    private static final String RETRY_ATTEMPTS_KEY = "retryAttempts";

    private static final int DEFAULT_RETRY_ATTEMPTS = 10;

    // Where a fetched file lives; only TEMP files are owned and cleaned up by this class
    private enum Location {
        LOCAL, CACHE, TEMP;
    }

    /**
     * Pairs a fetched file or folder with where it lives, so the copy operations can return a TEMP
     * result directly and copy anything else.
     */
    private static final class GetResponse {

        final File m_file;
        final Location m_loc;

        private GetResponse( File file, Location loc ) {
            m_file = file;
            m_loc = loc;
        }
    }

    private static final ISosSiteContext DUMMY_SITECONTEXT = SiteIsolationHelper.getDummySiteContext();
    private static final String NULL_SITE_LUID = null;

    private final IAppConfig m_app;
    private final Type m_type;
    private final AbstractCacheV2 m_cache;
    private final List<AbstractProviderV2> m_providers;
    private final IVirtualFolderManager m_virtualFolderManager;
    private final Logger m_logger;
    /**
     * Set only as the last step of init, so an init that throws on bad configuration leaves it
     * false and is attempted again on the next call.
     */
    private final AtomicBoolean m_inited;
    /**
     * Written by init; after a successful init it is at least 1.
     */
    private int m_retryAttempts;
    /**
     * Written by init; stays null when neither the per-type nor the global timeout key is set,
     * otherwise it is greater than zero.
     */
    private Long m_progressRetryTimeout;
    private final TypeConfiguration m_typeConfiguration;
    private final boolean m_siteIsolationEnabled;
    private final ExecutorService m_executorService;
    private final ISiteContextProviderService m_siteContextProviderService;

    /**
     * A null typeConfiguration turns site isolation off, which then puts this instance under the
     * non-isolated checks.
     */
    public Access(
            IAppConfig app,
            Type type,
            AbstractCacheV2 cache,
            List<AbstractProviderV2> providers,
            IVirtualFolderManager virtualFolderManager,
            TypeConfiguration typeConfiguration,
            ISiteContextProviderService siteContextProviderService,
            ExecutorService executorService ) {
        Preconditions.checkArgument( app != null, "app is null" );
        Preconditions.checkArgument( type != null, "type is null" );
        Preconditions.checkArgument( cache != null, "cache is null" );
        Preconditions.checkArgument( providers != null, "providers is null" );
        Preconditions.checkArgument( !providers.isEmpty(), "providers is empty" );
        Preconditions.checkArgument( virtualFolderManager != null, "virtualFolderManager is null" );
        Preconditions.checkArgument( executorService != null, "executorService is null" );

        this.m_app = app;
        m_inited = new AtomicBoolean( false );
        m_type = type;
        m_cache = cache;
        m_providers = providers;
        m_virtualFolderManager = virtualFolderManager;

        m_typeConfiguration = typeConfiguration;
        m_siteIsolationEnabled = m_typeConfiguration == null ? false : m_typeConfiguration.getSiteIsolationEnabled();

        if ( m_siteIsolationEnabled ) {
            // Isolated mode needs the site context service and a type that implements at least one
            // of the three listing interfaces.
            Preconditions.checkArgument( siteContextProviderService != null, "siteContextProviderService is null though siteIsolationEnabled flag is set." );
            Preconditions.checkArgument( ( type instanceof ISupportsListPaged ) || ( type instanceof ISupportsListAll )
                    || ( type instanceof ISupportsListIter ), "type must implement ISupportsListPaged or ISupportsListAll or ISupportsListIter" );
        }
        else {
            // Non-isolated mode rejects a cache, or any provider, whose name is in the
            // corresponding SosUtils v2 name set.
            Preconditions.checkArgument( !SosUtils.S_V2_CACHES.contains( cache.getName() ), "access does not support cache v2:" + cache.getName() );
            Preconditions.checkArgument( providers.stream().filter( x -> SosUtils.S_V2_PROVIDERS.contains( x.getName() ) ).findAny().isPresent() == false,
                    "access does not support provider v2" );
        }

        m_siteContextProviderService = siteContextProviderService;
        m_executorService = executorService;

        // One logger per type, e.g. "com.elverel.sos.Access.foo" for type "foo".
        m_logger = LoggerFactory.getLogger( getClass().getName() + "." + type.getName() );
    }

    /**
     * Synchronized so that concurrent first calls load the configuration and run the sanity tests
     * only once; later calls return at the flag check.
     */
    protected synchronized void init() {
        if ( m_inited.get() ) {
            return;
        }

        final String typePrefix = CONFIG_PREFIX + m_type.getName() + ".";

        // The per-type timeout wins; the global key is read only when the per-type key is absent,
        // and whichever value is used must be positive.
        m_progressRetryTimeout = m_app.getProperty( typePrefix + PROGRESS_RETRY_TIMEOUT_KEY, Long.class ).orElse( null );
        if ( m_progressRetryTimeout != null ) {
            Preconditions.checkArgument( m_progressRetryTimeout > 0L, typePrefix + PROGRESS_RETRY_TIMEOUT_KEY + " <= 0" );
        }
        else {
            m_progressRetryTimeout = m_app.getProperty( CONFIG_PREFIX + PROGRESS_RETRY_TIMEOUT_KEY, Long.class ).orElse( null );
            if ( m_progressRetryTimeout != null ) {
                Preconditions.checkArgument( m_progressRetryTimeout > 0L, CONFIG_PREFIX + PROGRESS_RETRY_TIMEOUT_KEY + " <= 0" );
            }
        }

        // Resolution example: per-type 3 gives 3; per-type absent and global absent gives the
        // default 10; per-type 0 fails the check even when a valid global value exists.
        final Integer retryAttempts = m_app.getProperty( typePrefix + RETRY_ATTEMPTS_KEY, Integer.class ).orElse( null );
        if ( retryAttempts != null ) {
            Preconditions.checkArgument( retryAttempts > 0, typePrefix + RETRY_ATTEMPTS_KEY + " <= 0" );
            m_retryAttempts = retryAttempts;
        }
        else {
            m_retryAttempts = m_app.getProperty( CONFIG_PREFIX + RETRY_ATTEMPTS_KEY, Integer.class ).orElse( DEFAULT_RETRY_ATTEMPTS );
            Preconditions.checkArgument( m_retryAttempts > 0, CONFIG_PREFIX + RETRY_ATTEMPTS_KEY + " <= 0" );
        }

        // A failing sanity test is only logged; the provider stays in the list and init still
        // completes.
        for ( final AbstractProviderV2 p : m_providers ) {
            try {
                p.runSanityTest();
            }
            catch ( final Exception ex ) {
                m_logger.error( "Sanity test failed for provider {}", p.getName(), ex );
            }
        }

        m_inited.set( true );
    }

    // The overloads without a site context run against the dummy site context
    @Override
    @SosApmEvent( "sos.access.getfile" )
    @StructuredLogging( "sos.access.getfile" )
    @Instrumented( "sos.access.getFile" )
    public File getFile( String id ) {
        return getFile( DUMMY_SITECONTEXT, id );
    }

    /**
     * Returns null when nothing is fetched; otherwise the fetched file is wrapped as a
     * ReadOnlyFile rather than returned as is.
     */
    public File getFile( ISosSiteContext siteContext, String id ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );
        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id );

        validateSiteContext( siteContext, id );

        final GetResponse response = getFileInternal( siteContext, id );
        if ( response == null ) {
            return null;
        }

        StructuredLogger.addData( "file", response.m_file );
        SosApmEventPayload.addData( "tableau.sos.event.file_location", response.m_file );
        return new ReadOnlyFile( response.m_file, true );
    }

    @Override
    @SosApmEvent( "sos.access.copyfile" )
    @StructuredLogging( "sos.access.copyfile" )
    @Instrumented( "sos.access.copyFile" )
    public File copyFile( String id ) {
        return copyFile( DUMMY_SITECONTEXT, id );
    }

    public File copyFile( ISosSiteContext siteContext, String id ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );
        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id );
        validateSiteContext( siteContext, id );
        GetResponse response = getFileInternal( siteContext, id );
        if ( response == null ) {
            return null;
        }

        // A TEMP result is returned directly and becomes the caller's to delete; cleanup is
        // skipped because the finally block below is never entered.
        if ( response.m_loc == Location.TEMP ) {
            StructuredLogger.addData( "file", response.m_file );
            SosApmEventPayload.addData( "tableau.sos.event.file_location", response.m_file );
            return response.m_file;
        }

        File dest = null;
        try {
            // Any other location is copied into a new temp file named "<type>_<id>" plus a
            // generated part and ".tmp", keeping the source's modification date.
            dest = File.createTempFile( m_type.getName() + "_" + id, ".tmp" );
            FileUtils.copyFile( response.m_file, dest, true );
            StructuredLogger.addData( "file", dest );
            SosApmEventPayload.addData( "tableau.sos.event.file_location", dest );
            return dest;
        }
        catch ( IOException io ) {
            // Removes a partly written copy, then rethrows the IOException as an unchecked
            // exception.
            FileUtils.deleteQuietly( dest );
            throw Throwables.propagate( io );
        }
        finally {
            // Runs after both a successful copy and a failed one, so the fetched response is
            // released either way.
            cleanup( response );
        }
    }

    @Override
    @SosApmEvent( "sos.access.copyfile" )
    @StructuredLogging( "sos.access.copyfile" )
    @Instrumented( "sos.access.copyFile" )
    public boolean copyFile( String id, File dest ) {
        return copyFile( DUMMY_SITECONTEXT, id, dest );
    }

    /**
     * Returns false, logged as completed=false, when nothing could be fetched; otherwise the file
     * is copied onto dest with its modification date, and IO failures surface unchecked.
     */
    public boolean copyFile( ISosSiteContext siteContext, String id, File dest ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );
        Preconditions.checkArgument( dest != null, "dest is null" );
        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id, dest );
        validateSiteContext( siteContext, id );

        final GetResponse response = getFileInternal( siteContext, id );
        if ( response == null ) {
            StructuredLogger.addData( "completed", Boolean.valueOf( false ) );
            return false;
        }

        try {
            FileUtils.copyFile( response.m_file, dest, true );
            StructuredLogger.addData( "completed", Boolean.valueOf( true ) );
            return true;
        }
        catch ( final IOException io ) {
            throw Throwables.propagate( io );
        }
        finally {
            // Releases the fetched response whatever its location, because here the caller
            // receives only the copy at dest.
            cleanup( response );
        }
    }

    @Override
    @SosApmEvent( "sos.access.copyfilesfromfolder" )
    @StructuredLogging( "sos.access.copyfilesfromfolder" )
    @Instrumented( "sos.access.copyFilesFromFolder" )
    public List<String> copyFilesFromFolder( String id, List<String> fileNames, File dest ) {
        return copyFilesFromFolder( DUMMY_SITECONTEXT, id, fileNames, dest );
    }

    /**
     * Requires at least one name and an existing directory for dest; the files are written
     * straight into dest by the providers.
     */
    public List<String> copyFilesFromFolder( ISosSiteContext siteContext, String id, List<String> fileNames, File dest ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );
        Preconditions.checkArgument( fileNames != null, "fileNames is null" );
        Preconditions.checkArgument( !fileNames.isEmpty(), "fileNames is empty" );
        Preconditions.checkArgument( dest != null, "dest is null" );
        Preconditions.checkArgument( dest.isDirectory(), "dest is not directory" );
        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id, dest );
        validateSiteContext( siteContext, id );

        List<String> result = null;
        // First pass: each provider in list order is asked with getContent, and the first non-null
        // list is returned even if it is shorter than requested.
        for ( final AbstractProviderV2 p : m_providers ) {
            result = p.getContent( siteContext, m_type.getName(), id, fileNames, dest );
            if ( result != null ) {
                if ( result.size() != fileNames.size() ) {
                    m_logger.warn( "expected to copy {} files from {} to {}, actually copied: {} files", fileNames.size(), id, dest.getPath(), result.size() );
                }
                StructuredLogger.addData( "numCopiedFiles", Integer.valueOf( result.size() ) );
                return result;
            }
        }

        // Second pass, reached only when every getContent call returned null: downloadContent is
        // tried in the same order and the first non-null result ends the loop.
        for ( final AbstractProviderV2 p : m_providers ) {
            result = p.downloadContent( siteContext, m_type.getName(), id, fileNames, dest );
            if ( result != null ) {
                // Success!
                break;
            }
        }

        if ( result != null ) {
            // For example, asking for 3 names and getting back a 2-entry list logs a warning,
            // records numCopiedFiles 2 and still returns that list.
            if ( result.size() != fileNames.size() ) {
                m_logger.warn( "expected to copy {} files from {} to {}, actually copied: {} files", fileNames.size(), id, dest.getPath(), result.size() );
            }
        }
        else {
            m_logger.warn( "expected to copy {} files from {} to {}, actually returned null", fileNames.size(), id, dest.getPath() );
        }
        // A null result is recorded as 0 copied files and returned as null.
        StructuredLogger.addData( "numCopiedFiles", Integer.valueOf( result == null ? 0 : result.size() ) );
        return result;
    }

    @Override
    @SosApmEvent( "sos.access.getfolder" )
    @StructuredLogging( "sos.access.getfolder" )
    @Instrumented( "sos.access.getFolder" )
    public File getFolder( String id ) {
        return getFolder( DUMMY_SITECONTEXT, id );
    }

    /**
     * Works like getFile but fetches through the folder path and passes false to ReadOnlyFile; it
     * returns null when nothing is fetched.
     */
    public File getFolder( ISosSiteContext siteContext, String id ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );

        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id );
        validateSiteContext( siteContext, id );

        final GetResponse response = getFolderInternal( siteContext, id );
        if ( response == null ) {
            return null;
        }

        StructuredLogger.addData( "file", response.m_file );
        SosApmEventPayload.addData( "tableau.sos.event.file_location", response.m_file );
        return new ReadOnlyFile( response.m_file, false );
    }

    @Override
    @SosApmEvent( "sos.access.copyfolder" )
    @StructuredLogging( "sos.access.copyfolder" )
    @Instrumented( "sos.access.copyFolder" )
    public File copyFolder( String id ) {
        return copyFolder( DUMMY_SITECONTEXT, id );
    }

    public File copyFolder( ISosSiteContext siteContext, String id ) {
        Preconditions.checkArgument( !Strings.isNullOrEmpty( id ), "id is null or empty" );
        init();

        SosUtils.addDataInStructuredLogger( m_type.getName(), id );
        validateSiteContext( siteContext, id );

        final GetResponse response = getFolderInternal( siteContext, id );
        if ( response == null ) {
            return null;
        }

        // As with copyFile, a TEMP folder goes to the caller uncopied and is not cleaned up here.
        if ( response.m_loc == Location.TEMP ) {
            StructuredLogger.addData( "file", response.m_file );
            SosApmEventPayload.addData( "tableau.sos.event.file_location", response.m_file );
            return response.m_file;
        }

        File dest = null;
        try {
            // Copies the whole folder tree into a new temp directory prefixed "<type>_<id>",
            // keeping modification dates; on failure the partial directory is removed before
            // rethrowing.
            dest = Files.createTempDirectory( m_type.getName() + "_" + id ).toFile();
            FileUtils.copyDirectory( response.m_file, dest, true );
            StructuredLogger.addData( "file", dest );
            SosApmEventPayload.addData( "tableau.sos.event.file_location", dest );
            return dest;
        }
        catch ( IOException io ) {
            FileUtils.deleteQuietly( dest );
            throw Throwables.propagate( io );
        }
        finally {
            cleanup( response );
        }
    }
}
