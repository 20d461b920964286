package com.elverel.sos;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;

/**
 * Stores files and virtual folders of one data type. The virtual folder manager records which
 * files belong to a folder; providers and the cache are also cleared when a folder is deleted.
 */
public final class Access implements IAccess
{
    /** Application logger. */
    private final Logger m_logger;

    /** The type of the data to manage. */
    private final Type m_type;

    /** The cache object. */
    private final AbstractCacheV2 m_cache;

    /** List of providers. */
    private final List<AbstractProviderV2> m_providers;

    /** The virtual folder manager to use. */
    private final IVirtualFolderManager m_virtualFolderManager;

    @Override
    @Deprecated
    public String putVirtualFolder(int siteId, final File src)
    {
        // src must exist and be a directory, or an IllegalArgumentException is thrown.
        Preconditions.checkArgument(src.exists(), "src does not exist");
        Preconditions.checkArgument(src.isDirectory(), "src is not a directory");
        init();

        final List<FileRequestMetadata> fileList = new ArrayList<>();
        try {
            Files.walkFileTree( src.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    String fileId = putFile(file.toFile());
                    FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                            .withId(fileId)
                            .withRelativePath(src.toPath().relativize(file));
                    fileList.add(fileMetadataBuilder.build());
                    return FileVisitResult.CONTINUE;
                }
                } );
        }
        catch ( IOException ex ) {
            m_logger.error("failed to walk throught the src folder, type:{} filepath:{}", m_type.getName(), src );
            throw new RuntimeException( "failed to walk throught the src folder, type:" + m_type.getName() + " filepath:" + src );
        }

        String id = m_type.generateId();

        FolderRequestMetadata.Builder folderMetadataBuilder = FolderRequestMetadata.builder()
                .withSiteId(siteId)
                .withId(id)
                .withFiles(fileList);

        m_virtualFolderManager.createVirtualFolder( m_type.getName(), folderMetadataBuilder.build() );
        SosUtils.addDataInStructuredLogger( m_type.getName(), siteId, id, src );
        return id;
    }

    /**
     * Putting a folder without a site context is not supported and always throws.
     */
    @Override
    @Instrumented("sos.access.putVirtualFolder")
    @StructuredLogging("sos.access.putVirtualFolder")
    @SosApmEvent("sos.access.putVirtualFolder")
    public String putVirtualFolder(final File src)
    {
        throw new UnsupportedOperationException( "putVirtualFolder without a site context is not supported" );
    }

    /**
     * Stores every regular file under src and records it in a new virtual folder for the site. src
     * must exist and be a directory, or an IllegalArgumentException is thrown.
     */
    public String putVirtualFolder(final ISosSiteContext siteContext, final File src)
    {
        Preconditions.checkArgument(src.exists(), "src does not exist");
        Preconditions.checkArgument(src.isDirectory(), "src is not a directory");
        init();
        validateSiteContextStrict(siteContext, null);

        final List<FileRequestMetadata> fileList = new ArrayList<>();
        try {
            // Only files are visited, so subdirectories add no entry of their own and an empty src
            // gives a folder with no files.
            Files.walkFileTree( src.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    String fileId = putFile(siteContext, file.toFile());
                    FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                            .withId(fileId)
                            .withRelativePath(src.toPath().relativize(file));
                    fileList.add(fileMetadataBuilder.build());
                    return FileVisitResult.CONTINUE;
                }
            } );
        }
        catch ( IOException ex ) {
            m_logger.error("failed to walk throught the src folder, type:{} filepath:{}", m_type.getName(), src );
            throw new RuntimeException( "failed to walk throught the src folder, type:" + m_type.getName() + " filepath:" + src );
        }

        // The folder id is created only after every file is stored, so a failed walk returns no id
        // and creates no folder.
        String id = m_type.generateId();

        int siteId = siteContext.getSiteId().get();
        String siteLuid = siteContext.getSiteLuid().get();

        FolderRequestMetadata.Builder folderMetadataBuilder = FolderRequestMetadata.builder()
                .withSiteId(siteId)
                .withSiteLuid(siteLuid)
                .withId(id)
                .withFiles(fileList);

        // The folder record holds both the numeric site id and the site LUID.
        m_virtualFolderManager.createVirtualFolder( m_type.getName(), folderMetadataBuilder.build() );
        SosUtils.addDataInStructuredLogger( m_type.getName(), siteId, id, src );
        return id;
    }

    @Override
    @Deprecated
    @Instrumented("sos.access.updateVirtualFolder")
    @StructuredLogging("sos.access.updateVirtualFolder")
    @SosApmEvent("sos.access.updateVirtualFolder")
    public boolean updateVirtualFolder(int siteId, String id, List<Path> filesToDelete, Map<Path, File> filesToAdd)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SosUtils.addDataInStructuredLogger( m_type.getName(), id );

        Set<FileRequestMetadata> toDeleteFileList = new HashSet<>();
        if ( filesToDelete != null ) {
            for ( Path filePath : filesToDelete ) {
                FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                        .withRelativePath( filePath );
                toDeleteFileList.add( fileMetadataBuilder.build() );
            }
        }

        Set<FileRequestMetadata> toAddFileList = new HashSet<>();
        if ( filesToAdd != null ) {
            for ( Path filePath : filesToAdd.keySet() ) {
                if ( filePath.isAbsolute() ) {
                    m_logger.error("the file path to add is absolute, should be relative path, type:{} folderid:{} filepath:{} file:{}", m_type.getName(), id, filePath, filesToAdd.get( filePath ));
                    throw new RuntimeException( "the path of the file to add is absolute, should be relative path " );
                }
                String fileId = putFile(filesToAdd.get( filePath ));
                FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                        .withId( fileId )
                        .withRelativePath( filePath );
                toAddFileList.add( fileMetadataBuilder.build() );
            }
        }

        StructuredLogger.addData( "toDeleteFileCount", toDeleteFileList.size() );
        StructuredLogger.addData( "toAddFileCount", toAddFileList.size() );

        boolean result = false;
        try {
            // This overload has no site LUID, so null is passed in its place.
            result = m_virtualFolderManager.updateVirtualFolder( m_type.getName(), id, siteId, null, toDeleteFileList, toAddFileList );
        } catch ( Exception ex ) {
            for ( FileRequestMetadata file : toAddFileList ) {
                delete( file.getId() );
            }
            m_logger.error("failed in updatevirtualfolder, virtualfoldermanager:{}, type:{}, id:{}", m_virtualFolderManager.getName(), m_type.getName(), id );
            throw new RuntimeException( "Failed in updatevirtualfolder", ex );
        }
        StructuredLogger.addData( "result", result );
        return result;
    }

    /**
     * Updating a folder without a site context is not supported and always throws.
     */
    @Override
    @Instrumented("sos.access.updateVirtualFolder")
    @StructuredLogging("sos.access.updateVirtualFolder")
    @SosApmEvent("sos.access.updateVirtualFolder")
    public boolean updateVirtualFolder(String id, List<Path> filesToDelete, Map<Path, File> filesToAdd)
    {
        throw new UnsupportedOperationException( "updateVirtualFolder without a site context is not supported" );
    }

    /**
     * Removes and adds files in an existing virtual folder for the given site. A null list or map
     * is treated as empty. The site context is checked before any file is stored.
     */
    public boolean updateVirtualFolder(final ISosSiteContext siteContext, String id, List<Path> filesToDelete, Map<Path, File> filesToAdd)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SosUtils.addDataInStructuredLogger( m_type.getName(), id );
        validateSiteContextStrict(siteContext, id);

        Set<FileRequestMetadata> toDeleteFileList = new HashSet<>();
        if ( filesToDelete != null ) {
            for ( Path filePath : filesToDelete ) {
                FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                        .withRelativePath( filePath );
                toDeleteFileList.add( fileMetadataBuilder.build() );
            }
        }

        // Entries that are equal under FileRequestMetadata equality are kept once, so the logged
        // counts can be lower than the input sizes.
        Set<FileRequestMetadata> toAddFileList = new HashSet<>();
        if ( filesToAdd != null ) {
            for ( Path filePath : filesToAdd.keySet() ) {
                // Keys of filesToAdd are paths inside the folder and must be relative. An absolute
                // key throws a RuntimeException.
                if ( filePath.isAbsolute() ) {
                    m_logger.error("the file path to add is absolute, should be relative path, type:{} folderid:{} filepath:{} file:{}", m_type.getName(), id, filePath, filesToAdd.get( filePath ));
                    throw new RuntimeException( "the path of the file to add is absolute, should be relative path " );
                }
                String fileId = putFile(siteContext, filesToAdd.get( filePath ));
                FileRequestMetadata.Builder fileMetadataBuilder = FileRequestMetadata.builder()
                        .withId( fileId )
                        .withRelativePath( filePath );
                toAddFileList.add( fileMetadataBuilder.build() );
            }
        }

        StructuredLogger.addData( "toDeleteFileCount", toDeleteFileList.size() );
        StructuredLogger.addData( "toAddFileCount", toAddFileList.size() );

        boolean result = false;
        try {
            result = m_virtualFolderManager.updateVirtualFolder( m_type.getName(), id, siteContext.getSiteId().get(), siteContext.getSiteLuid().get(), toDeleteFileList, toAddFileList );
        } catch ( Exception ex ) {
            for ( FileRequestMetadata file : toAddFileList ) {
                delete(siteContext, file.getId());
            }
            m_logger.error("failed in updatevirtualfolder, virtualfoldermanager:{}, type:{}, id:{}", m_virtualFolderManager.getName(), m_type.getName(), id );
            throw new RuntimeException( "Failed in updatevirtualfolder", ex );
        }
        StructuredLogger.addData( "result", result );
        return result;
    }

    @Override
    @Deprecated
    @Instrumented("sos.access.deleteVirtualFolder")
    @StructuredLogging("sos.access.deleteVirtualFolder")
    @SosApmEvent("sos.access.deleteVirtualFolder")
    public boolean deleteVirtualFolder(int siteId, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SosUtils.addDataInStructuredLogger( m_type.getName(), id );

        boolean result = false;
        try {
            FolderResponseMetadata folderMetadata = m_virtualFolderManager.getVirtualFolder( m_type.getName(), id, siteId );
            result = m_virtualFolderManager.deleteVirtualFolder( m_type.getName(), id, siteId );
            if ( result == false ) {
                m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
            }

            for ( FileResponseMetadata fileMetadata : folderMetadata.getFiles() ) {
                try {
                    delete( fileMetadata.getId() );
                } catch ( Exception ex ) {
                    m_logger.warn("Failed to delete file, type:{} folderid:{} fileid:{} filepath:{}", m_type.getName(), id, fileMetadata.getId(), fileMetadata.getRelativePath() );
                    // Ignore
                }
            }
        }
        catch ( VirtualFolderNotFoundException ex ) {
            // A folder that does not exist returns false instead of throwing. The finally block
            // still clears providers and the cache.
            m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
            return false;
        }
        finally {
            for ( AbstractProviderV2 provider : m_providers ) {
                try {
                    // This overload has no site context, so providers and the cache get null.
                    provider.deleteVirtualFolder( null, m_type.getName(), id );
                }
                catch ( Exception ex ) {
                    m_logger.warn("failed in deleteVirtualFolder, provider:{}, type:{}, id:{}", provider.getName(), m_type.getName(), id);
                }
            }
            m_cache.deleteVirtualFolder(null, m_type.getName(), id);
        }
        StructuredLogger.addData( "result", result );
        return result;
    }

    /**
     * Deleting a folder without a site context is not supported and always throws.
     */
    @Override
    @Instrumented("sos.access.deleteVirtualFolder")
    @StructuredLogging("sos.access.deleteVirtualFolder")
    @SosApmEvent("sos.access.deleteVirtualFolder")
    public boolean deleteVirtualFolder(String id)
    {
        throw new UnsupportedOperationException( "deleteVirtualFolder without a site context is not supported" );
    }

    /**
     * Deletes a virtual folder, its stored files, and any copies held by providers and the cache.
     * Returns the manager's result, which is false when the folder was already deleted.
     */
    public boolean deleteVirtualFolder(ISosSiteContext siteContext, String id)
    {
        // id must be non-null and non-empty or an IllegalArgumentException is thrown.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SosUtils.addDataInStructuredLogger( m_type.getName(), id );
        validateSiteContextStrict(siteContext, id);

        int siteId = siteContext.getSiteId().get();
        boolean result = false;
        try {
            // The folder record is read before it is deleted, because its file list is the only
            // way to find the stored files once the record is gone.
            FolderResponseMetadata folderMetadata = m_virtualFolderManager.getVirtualFolder( m_type.getName(), id, siteId );
            result = m_virtualFolderManager.deleteVirtualFolder( m_type.getName(), id, siteId );
            if ( result == false ) {
                m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
            }

            // Files are deleted even when the manager reported the folder as already gone, so a
            // second call still clears files left behind by an earlier one.
            for ( FileResponseMetadata fileMetadata : folderMetadata.getFiles() ) {
                // Each file gets its own try so one failed delete is logged and skipped without
                // stopping the rest of the files or the provider and cache cleanup.
                try {
                    delete( siteContext, fileMetadata.getId() );
                } catch ( Exception ex ) {
                    m_logger.warn("Failed to delete file, type:{} folderid:{} fileid:{} filepath:{}", m_type.getName(), id, fileMetadata.getId(), fileMetadata.getRelativePath() );
                    // Ignore
                }
            }
        }
        catch ( VirtualFolderNotFoundException ex ) {
            m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), id);
            return false;
        }
        finally {
            for ( AbstractProviderV2 provider : m_providers ) {
                // Each provider has its own try so one failing provider does not stop the others
                // or the cache from being cleared.
                try {
                    provider.deleteVirtualFolder( siteContext, m_type.getName(), id );
                }
                catch ( Exception ex ) {
                    m_logger.warn("failed in deleteVirtualFolder, provider:{}, type:{}, id:{}", provider.getName(), m_type.getName(), id);
                }
            }
            // The cache is cleared only after every provider has been asked to drop the folder.
            m_cache.deleteVirtualFolder( siteContext, m_type.getName(), id );
        }
        StructuredLogger.addData( "result", result );
        return result;
    }

    @Override
    @Deprecated
    @Instrumented("sos.access.exportItem")
    @StructuredLogging("sos.access.exportItem")
    @SosApmEvent("sos.access.exportItem")
    public File exportItem( int siteId, String id, ItemType itemType )
    {
        throw new UnsupportedOperationException( "exportItem is not supported" );
    }

    /**
     * Export is not supported for any item type and always throws.
     */
    @Override
    @Instrumented("sos.access.exportItem")
    @StructuredLogging("sos.access.exportItem")
    @SosApmEvent("sos.access.exportItem")
    public File exportItemWithSiteContext( final ISosSiteContext siteContext, String id, ItemType itemType )
    {
        throw new UnsupportedOperationException( "exportItem is not supported" );
    }

    @Override
    @Deprecated
    @Instrumented("sos.access.importItem")
    @StructuredLogging("sos.access.importItem")
    @SosApmEvent("sos.access.importItem")
    public String importItem( int siteId, File src, ItemType itemType )
    {
        throw new UnsupportedOperationException( "importItem is not supported" );
    }

    /**
     * Import is not supported for any item type and always throws.
     */
    @Override
    @Instrumented("sos.access.importItem")
    @StructuredLogging("sos.access.importItem")
    @SosApmEvent("sos.access.importItem")
    public String importItemWithSiteContext( final ISosSiteContext siteContext, File src, ItemType itemType )
    {
        throw new UnsupportedOperationException( "importItem is not supported" );
    }
}
