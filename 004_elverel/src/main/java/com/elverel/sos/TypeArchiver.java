/*
 * Archives one type's stored objects to a directory or zip file, and restores them from one, using
 * the layout sos/<typeName>/<id> in both cases. The public archive and restore methods delegate to
 * static helpers that add logging and metrics data and pick the directory or zip route, and both
 * routes end in archiveToSosTypeDirectory or restoreFromSosTypeDirectory. Archiving lists the
 * type's ids, swaps virtual folder ids for the ids of the files inside those folders, and passes
 * the list through the primary provider's filter and then each secondary's. It then copies each
 * surviving object in through the access object. Restoring walks the type directory, stages each
 * top-level entry in a temporary directory, uploads it through the primary provider, and counts
 * successes and duplicates in a per-call State.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TypeArchiver class is used by the archive and restore methods in SOS. It takes in a type
 * and archives all data in SOS relating to the type.
 */
public class TypeArchiver
{
    private final IAccess                 m_access;
    private final Type                    m_type;
    private final AbstractProviderV2      m_primaryProvider;
    private final List<AbstractProviderV2> m_secondaries;
    private final IVirtualFolderManager   m_virtualFolderManager;
    private final Logger                  m_logger;
    /**
     * Fixed to the dummy site context and passed with every upload during restore; archiving
     * builds its item identifiers from a fresh dummy context instead of this field.
     */
    private final ISosSiteContext         m_siteContext        = SiteIsolationHelper.getDummySiteContext();

    /**
     * Constructor.
     *
     * @param primary provider
     */
    public TypeArchiver(IAccess access,
                        Type type,
                        AbstractProviderV2 primary,
                        List<AbstractProviderV2> secondaries,
                        IVirtualFolderManager virtualFolderManager)
    {
        // Each null argument fails with an IllegalArgumentException carrying the message shown, so
        // a built archiver always has every collaborator.
        Preconditions.checkArgument(access != null, "access is null");
        Preconditions.checkArgument(type != null, "type is null");
        Preconditions.checkArgument(primary != null, "primary provider is null");
        Preconditions.checkArgument(secondaries != null, "secondaries is null");
        Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");

        m_access = access;
        m_type = type;
        m_primaryProvider = primary;
        m_secondaries = secondaries;
        m_virtualFolderManager = virtualFolderManager;
        // Suffixing the type name gives each type's archiver its own logger, for example
        // TypeArchiver.t for a type named t.
        m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
    }

    /**
     * Builds an archiver for the type within the registry.
     * @param registry Registry used by archiver
     * @param typeName Type to be archived
     * @return the archiver bound to the type's primary and secondary providers
     */
    public static TypeArchiver buildTypeArchiver(IRegistry registry, String typeName)
    {
        Preconditions.checkArgument(registry != null, "registry is null");
        // Empty names are rejected as well as null ones, although the message mentions only null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(typeName), "typeName is null");

        // Requests both the primary and the secondary providers, because archiving filters through
        // all of them and restoring uploads through the primary.
        final BindingSpec spec = new BindingSpec.Builder(typeName).wantPrimary().wantSecondaries().build();
        // The archiver is built inside the binding callback from the bound providers, while
        // access, type and virtual folder manager are looked up from the registry by name.
        return registry.bind(spec, (binding) ->
                             new TypeArchiver(registry.getAccess(typeName),
                                              registry.getType(typeName),
                                              binding.getPrimary(),
                                              binding.getSecondaries(),
                                              registry.getVirtualFolderManager()));

    }

    /**
     * Indicates whether a type is disabled for backup/restore, as defined in its configuration.
     * @return true if the type is disabled and false otherwise.
     */
    public static boolean isArchiveDisabledForType(IRegistry registry, String typeName)
    {
        TypeConfiguration typeConfiguration = registry.getCompleteTypeConfiguration(typeName);
        // A type with no configuration counts as enabled, so this returns true only for an
        // existing configuration that disables archiving.
        return typeConfiguration != null && typeConfiguration.isArchiveDisabled();
    }

    /**
     * Archives a type to a given path.
     *
     * @param archiveLocation
     *          can either be a path to a directory in which to store the objects to archive,
     *          or the path to a zip file.
     * @param options
     *          options used when specifying objects to archive
     *
     * @return the result with the failed ids, the number of archived objects and whether filtering failed.
     */
    @StructuredLogging("sos.typearchiver.archive")
    @SosApmEvent("sos.typearchiver.archive")
    public TypeArchiveResult archive(Path archiveLocation,
    		                         ArchiverOptions options)
    {
        // The static helper checks the arguments, records logging data and turns IOExceptions into
        // RuntimeExceptions.
        return archiveImpl(this, archiveLocation, options);
    }

    private TypeArchiveResult archiveToDirectory(Path archiveLocation, ArchiverOptions options) throws IOException
    {
        // Produces <archiveLocation>/sos/<typeName>, the same layout the zip route uses and
        // restoreFromDirectory reads back.
        Path sosDirPath = archiveLocation.resolve("sos");
        Path typeDirPath = sosDirPath.resolve(m_type.getName());
        return archiveToSosTypeDirectory(typeDirPath, options);
    }

    private TypeArchiveResult archiveToZip(Path archiveLocation, ArchiverOptions options)
                                                            throws IOException
    {
        m_logger.info("Preparing zip filesystem for {}.", archiveLocation);

        // The zip file system is closed when the block exits, after every object has been copied
        // into it.
        try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation, true, true))
        {
            Path typePath = fs.getPath("sos", m_type.getName());
            return archiveToSosTypeDirectory(typePath, options);
        }
    }

    private TypeArchiveResult archiveToSosTypeDirectory(Path typePath, ArchiverOptions options) throws IOException
    {
        // filter out virtual folder items
        List<String> ids = m_type.list();
        // A null list is a hard failure, while an empty list leads to the "no objects" result
        // further down.
        if (ids == null)
        {
            throw new RuntimeException(m_type + " failed to return a list of items to archive.");
        }
        // A LinkedList copy lets ids be removed and added without changing the list returned by
        // the type.
        List<String> ar = new LinkedList<>(ids);
        List<String> vitualFolderIds = m_virtualFolderManager.listVirtualFolderIds(m_type.getName())
                                                             .stream()
                                                             .map(FolderIdentifierResponse::getId)
                                                             .collect(Collectors.toList());
        // Virtual folders are not archived themselves; the files they contain are archived in
        // their place. For example, ids [a, f] with folder f holding files x and y become [a, x,
        // y].
        if (!vitualFolderIds.isEmpty())
        {
            m_logger.info("remove the virtual folder ids from archive list, type={}, count={}, ids={}",
                          m_type.getName(), vitualFolderIds.size(), String.join(",", vitualFolderIds));
            ar.removeAll(vitualFolderIds);

            // add virtual folder file ids
            List<String> workbookIds = m_virtualFolderManager.listVirtualFolderFileIds(m_type.getName())
                                                             .stream()
                                                             .map(x -> x.getId())
                                                             .collect(Collectors.toList());
            m_logger.info("add the files in the virtual folders into the archive list, " +
                          "type={}, count={}", m_type.getName(), workbookIds.size());
            ar.addAll(workbookIds);
        }

        // let the providers filter out those objects we don't want to archive
        int preFilterCount = ar.size();
        // Every id is wrapped with the dummy site context, because the provider filters work on
        // SosItemIdentifier values.
        List<SosItemIdentifier> allItemIds = ar
                .stream()
                .map((id) -> new SosItemIdentifier(SiteIsolationHelper.getDummySiteContext(), id))
                .collect(Collectors.toList());

        List<SosItemIdentifier> ids2Archive = new ArrayList<>();
        try
        {
            // The primary filter's output replaces the empty list; if the filter throws, that
            // empty list is what the warning logs.
            ids2Archive = m_primaryProvider.filterForArchive(m_type.getName(), allItemIds, options);
        }
        catch (Exception e)
        {
            m_logger.warn("filterForArchive failed for primary provider '{}': type:'{}', ids:'{}', options:'{}'",
                          m_primaryProvider.getName(), m_type.getName(), ids2Archive, options, e);
            // A failed filter archives nothing and reports zero objects, no failed ids and the
            // filter-failure flag set to true.
            return new TypeArchiveResult(new LinkedList<>(), 0, true);
        }

        // Secondaries run in list order and each receives the previous output, so an id survives
        // only if every provider keeps it; 10 ids cut to 7 by the primary and to 5 by a secondary
        // leave 5 to copy.
        for (AbstractProviderV2 secondary : m_secondaries)
        {
            try
            {
                ids2Archive = secondary.filterForArchive(m_type.getName(), ids2Archive, options);
            } catch (Exception e)
            {
                m_logger.warn("filterForArchive failed for secondary provider  '{}': type:'{}', ids:'{}', options:'{}'",
                              secondary.getName(), m_type.getName(), ids2Archive, options, e);
                // A failure in any secondary discards the primary's result as well and reports the
                // same filter-failure result.
                return new TypeArchiveResult(new LinkedList<>(), 0, true);
            }
        }

        // When nothing survives filtering, the type directory is never created and the result is
        // not marked as a filter failure.
        if (ids2Archive.size() == 0)
        {
            m_logger.info("No objects found to archive for {}.", m_type.getName());
            return new TypeArchiveResult(new LinkedList<String>(), 0, false);
        }

        // The directory is created only once there is something to put in it, so that empty types
        // leave no entry in the archive.
        Files.createDirectories(typePath);
        m_logger.info("Found {} objects to archive (filtered from {})", ids2Archive.size(), preFilterCount);

        int numArchived = 0;
        int count = 0;
        List<String> failedIds = new LinkedList<>();

        for (SosItemIdentifier id : ids2Archive)
        {
            count++;
            try
            {
                // operateOnFile returns false when the object cannot be retrieved. Inside the
                // callback each object lands at typePath/<id>, as a single file or as a whole
                // folder tree.
                boolean addedToArchive = m_access.operateOnFile(id.getId(), (file) ->
                {
                    Path pathInZip = typePath.resolve(id.getId());
                    try
                    {
                        copyFileOrFolderToPath(file.toPath(), pathInZip);
                    }
                    catch (IOException e)
                    {
                        // Wrapping the IOException unchecked lets it leave the callback; the outer
                        // catch then records the id as failed instead of aborting the loop.
                        Throwables.propagate(e);
                    }
                });

                if (addedToArchive)
                {
                    m_logger.debug("{}/{} Successfully added object with id {} to the archive",
                                   count, ids.size(), id.getId());
                    numArchived++;
                }
                else
                {
                    m_logger.error("{}/{} Unable to retrieve object with id {} from access, skipping",
                                   count, ids.size(), id.getId());
                    // Failed ids carry the type prefix, so id 42 of type t is reported as "t/42",
                    // matching the duplicate format used on restore.
                    failedIds.add(m_type.getName() + "/" + id.getId());
                }
            }
            catch (Exception e)
            {
                m_logger.error("{}/{} Error encountered when trying to add object with id {}. It was not added to the archive.",
                               count,
                               ids.size(),
                               id.getId(),
                               e);
                failedIds.add(m_type.getName() + "/" + id.getId());
            }
        }

        m_logger.info("Finished creating archive for {} at {}", m_type.getName(), typePath);
        // failedIds holds both objects that could not be retrieved and objects whose copy threw,
        // while numArchived counts only successes.
        return new TypeArchiveResult(failedIds, numArchived, false);
    }

    /**
     * Restores a type from a given path.
     *
     * @param archiveLocation
     *          either a directory containing the archived objects or the path to a zip file.
     * @return TypeRestoreResult object that contains the number of objects that were restored
     *          and a list of duplicates within that location.
     */
    @StructuredLogging("sos.typearchiver.restore")
    @SosApmEvent("sos.typearchiver.restore")
    public TypeRestoreResult restore(Path archiveLocation)
    {
       // The static helper requires that the location already exists, unlike archive, which
       // accepts a zip path that is not a directory.
       return restoreImpl(this, archiveLocation);
    }

    private TypeRestoreResult restoreFromZip(Path archiveLocation)
    {
        m_logger.info("Preparing zip filesystem for {}.", archiveLocation);
        try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation))
        {
            // Reads from sos/<typeName> inside the zip, the path that archiveToZip writes.
            return restoreFromSosTypeDirectory(fs.getPath("sos", m_type.getName()));
        }
        catch (Exception ex)
        {
            // Every failure, including IOExceptions raised by the walk or the uploads, reaches the
            // caller as a RuntimeException naming the type.
            throw new RuntimeException("An error occurred while attempting to restore " +
                                       m_type.getName(),
                                       ex);
        }
    }

    private TypeRestoreResult restoreFromDirectory(Path archiveLocation)
    {
        try
        {
            // Mirrors archiveToDirectory's layout of <archiveLocation>/sos/<typeName>.
            Path sosTypeDir = archiveLocation.resolve("sos").resolve(m_type.getName());
            return restoreFromSosTypeDirectory(sosTypeDir);
        }
        catch (Exception ex)
        {
            throw new RuntimeException("An error occurred while attempting to restore " +
                                       m_type.getName(),
                                       ex);
        }
    }

    /**
     * Also callable with an already resolved type directory; a missing directory is not an error
     * and yields zero restored objects and no duplicates.
     */
    public TypeRestoreResult restoreFromSosTypeDirectory(Path typeDirectory) throws IOException
    {
        final State state = new State();
        if (!Files.exists(typeDirectory))
        {
            m_logger.info("No entry in the archive for {}", m_type.getName());
            return new TypeRestoreResult(state.m_duplicates, state.m_numObjectsSuccessful);
        }

        // Each object is copied here before upload because the provider takes a java.io.File, and
        // Path.toFile is only supported on the default file system, not on zip paths.
        Path tempDir = Files.createTempDirectory("ArchiverRestoreTemp");
        try
        {
            stageTypeDirectoryAndUploadObjects(typeDirectory, tempDir, state);
        }
        finally
        {
            // In the finally block, so the staging directory is removed even when an upload or
            // copy throws.
            deleteTempDirectory(tempDir);
        }
        m_logger.info("Finished restore for {} from {} ", m_type.getName(), typeDirectory);
        return new TypeRestoreResult(state.m_duplicates, state.m_numObjectsSuccessful);
    }

    private void deleteTempDirectory(final Path dir)
    {
        try
        {
            FileUtils.deleteDirectory(dir.toFile());
        }
        catch (IOException e)
        {
            // A failed cleanup is only logged, so it never hides the restore result or the
            // exception being thrown.
            m_logger.warn("Unable to delete temporary directory {}", dir, e);
        }
    }

    private void stageTypeDirectoryAndUploadObjects(final Path start,
                                                    final Path tempDir,
                                                    final State state) throws IOException
    {
        // The root directory is entered, and each subdirectory directly under it is restored as
        // one folder object and then skipped. As a result, visitFile only sees files at the top
        // level, each of which is one object.
        Files.walkFileTree(start, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                // The root itself is not an object; comparing with isSameFile instead of equals
                // lets the root be told apart from its children.
                if (!start.getFileSystem().provider().isSameFile(start, dir))
                {
                    String id = dir.getFileName().toString();
                    // Directory names from some file systems, such as zip entries, can end in the
                    // separator, so "abc/" becomes the id "abc".
                    if (id.endsWith(dir.getFileSystem().getSeparator()))
                    {
                        id = id.substring(0, id.length() - 1);
                    }
                    final Path tempFile = tempDir.resolve(id);
                    // The whole folder tree is staged under tempDir/<id> before the folder is
                    // uploaded as a single item.
                    copyFileOrFolderToPath(dir, tempFile);
                    try
                    {
                        m_primaryProvider.upload(m_siteContext,
                                                 m_type.getName(),
                                                 id,
                                                 tempFile.toFile());
                        m_logger.debug("Successfully extracted {} and added it to SOS", dir);
                        state.m_numObjectsSuccessful++;
                    }
                    catch (ItemAlreadyExistsException e)
                    {
                        m_logger.debug("File with id {} already in SOS.", id);
                        state.m_duplicates.add(m_type.getName() + "/" + id);
                    }
                    // Skipping the subtree stops the folder's inner files from being uploaded
                    // again as separate top-level objects.
                    return FileVisitResult.SKIP_SUBTREE;
                }
                else
                {
                    return FileVisitResult.CONTINUE;
                }
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                String id = file.getFileName().toString();
                Path tempFile = tempDir.resolve(id);
                // Files.copy without options fails if the staged file already exists in tempDir.
                Files.copy(file, tempFile);

                try
                {
                    m_primaryProvider.upload(m_siteContext,
                                             m_type.getName(),
                                             id,
                                             tempFile.toFile());
                    m_logger.debug("Successfully Extracted {} and added it to SOS", file);
                    state.m_numObjectsSuccessful++;
                }
                catch (ItemAlreadyExistsException e)
                {
                    m_logger.debug("File with id {} already in SOS.", id);
                    state.m_duplicates.add(m_type.getName() + "/" + id);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
            {
                // Rethrowing ends the walk at the first unreadable entry, and the exception
                // reaches the caller wrapped by restoreFromZip or restoreFromDirectory.
                throw exc;
            }

        });
    }

    /**
     * Copies a single file or a directory tree, and serves both archiving and folder staging.
     * Relative paths are resolved as strings, because resolving a Path from another file system,
     * such as a zip, against dest would throw. For example, src /a/obj with file /a/obj/x/y copies
     * to dest/x/y.
     */
    private void copyFileOrFolderToPath(final Path src, final Path dest) throws IOException
    {
        Files.walkFileTree(src, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                Path pathFromSrc = src.relativize(dir);
                Path pathInDest = dest.resolve(pathFromSrc.toString());
                // For the root, the relative path is empty, so dest itself is created along with
                // any missing parents.
                Files.createDirectories(pathInDest);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                Path pathFromSrc = src.relativize(file);
                Path pathInDest;
                // When src is a single file, relativizing it against itself gives the empty path,
                // so the file is copied to dest itself.
                if ("".equals(pathFromSrc.toString()))
                {
                    pathInDest = dest;
                }
                else
                {
                    pathInDest = dest.resolve(pathFromSrc.toString());
                }
                // With no copy options, an existing target makes the copy fail instead of
                // overwriting it.
                Files.copy(file, pathInDest);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Any location that is not an existing directory, including a path that does not exist yet, is
     * handed to the zip route.
     */
    private static final TypeArchiveResult archiveImpl(TypeArchiver archiver,
                                                       Path archiveLocation,
                                                       ArchiverOptions options)
    {
        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");
        Preconditions.checkArgument(options != null,"options is null");

        // These values are attached to the current structured log and APM event declared by the
        // annotations on archive.
        StructuredLogger.addData("type", archiver.m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", archiver.m_type.getName());
        StructuredLogger.addData("archiveLocation", archiveLocation);
        StructuredLogger.addData("options", options);

        try
        {
            boolean isDirectory = Files.isDirectory(archiveLocation);
            if (isDirectory)
            {
                return archiver.archiveToDirectory(archiveLocation, options);
            }
            else
            {
                return archiver.archiveToZip(archiveLocation, options);
            }
        }
        catch (IOException ex)
        {
            // Only IOExceptions are wrapped here; RuntimeExceptions, such as the one for a null id
            // list, pass through unchanged.
            throw new RuntimeException("An error occurred while attempting to archive " +
                                       archiver.m_type.getName(),
                                       ex);
        }
    }

    private static final TypeRestoreResult restoreImpl(TypeArchiver archiver, Path archiveLocation)
    {
        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");
        // Restore has nothing to read from a missing location, so it fails before the directory
        // and zip check.
        Preconditions.checkArgument(archiveLocation.toFile().exists(), "archiveLocation does not exist");

        StructuredLogger.addData("type", archiver.m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", archiver.m_type.getName());
        StructuredLogger.addData("archiveLocation", archiveLocation);

        boolean isDirectory = Files.isDirectory(archiveLocation);
        if (isDirectory)
        {
            return archiver.restoreFromDirectory(archiveLocation);
        }
        else
        {
            return archiver.restoreFromZip(archiveLocation);
        }
    }

    /**
     * A fresh instance is created for each restore. Its fields are mutable because the anonymous
     * visitor updates them, and a lambda or inner class cannot reassign captured locals.
     */
    private final class State
    {
        List<String> m_duplicates       = new LinkedList<>();
        int          m_numObjectsSuccessful = 0;
    }
}
