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
 * Archives and restores the SOS items of one and only one type.
 *
 * An archive is either a directory or a zip file; in both cases the items of the type
 * are stored under sos/$TYPE.
 */
public class TypeArchiver {
    private final IAccess m_access;
    private final Type m_type;
    private final AbstractProviderV2 m_primaryProvider;
    private final List<AbstractProviderV2> m_secondaries;
    private final IVirtualFolderManager m_virtualFolderManager;
    private final Logger m_logger;
    private final ISosSiteContext m_siteContext = SiteIsolationHelper.getDummySiteContext();

    public TypeArchiver(IAccess access, Type type, AbstractProviderV2 primary, List<AbstractProviderV2> secondaries, IVirtualFolderManager virtualFolderManager) {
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
        // Each type gets its own logger name, e.g. com.elverel.sos.TypeArchiver.Workbooks.
        m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
    }

    /**
     * Build an instance of TypeArchiver based on the given type assuming that IRegistry has the given type configured
     */
    public static TypeArchiver buildTypeArchiver(IRegistry registry, String typeName) {
        Preconditions.checkArgument(registry != null, "registry is null");
        // Empty names are rejected as well as null ones.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(typeName), "typeName is null");
        BindingSpec spec = new BindingSpec.Builder(typeName).wantPrimary().wantSecondaries().build();
        // The archiver is built from the providers that the registry binds for this type: the
        // primary and all secondaries.
        return registry.bind(spec, binding -> new TypeArchiver(registry.getAccess(typeName),
                registry.getType(typeName),
                binding.getPrimary(),
                binding.getSecondaries(),
                registry.getVirtualFolderManager()));
    }

    /**
     * Determine whether archive should be disabled for this type as measured by registry.getCompleteTypeConfiguration(typeName) if exists
     */
    public static boolean isArchiveDisabledForType(IRegistry registry, String typeName) {
        TypeConfiguration config = registry.getCompleteTypeConfiguration(typeName);
        // A type with no configuration has archiving enabled.
        return config != null && config.isArchiveDisabled();
    }

    /**
     * Archives the items of this type into archiveLocation, which is either a directory or a zip file.
     * If an error occurs while archiving a specific object, the archive will still be created,
     * and the failed object is recorded in the returned TypeArchiveResult.
     */
    @StructuredLogging("sos.typearchiver.archive")
    @SosApmEvent("sos.typearchiver.archive")
    public TypeArchiveResult archive(Path archiveLocation, ArchiverOptions options) {
        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");
        Preconditions.checkArgument(options != null, "options is null");
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("archiveLocation", archiveLocation);
        StructuredLogger.addData("options", options);

        try {
            // Anything that is not an existing directory, including a path that does not exist
            // yet, is treated as a zip file.
            return (Files.isDirectory(archiveLocation)) ? archiveToDirectory(archiveLocation, options) : archiveToZip(archiveLocation, options);
        } catch (IOException e) {
            throw new RuntimeException("An error occurred while attempting to archive " + m_type.getName(), e);
        }
    }


    private TypeArchiveResult archiveToDirectory(Path archiveLocation, ArchiverOptions options) throws IOException {
        return archiveToSosTypeDirectory(archiveLocation.resolve("sos").resolve(m_type.getName()), options);
    }

    private TypeArchiveResult archiveToZip(Path archiveLocation, ArchiverOptions options) throws IOException {
        m_logger.info("Preparing zip filesystem for {}.", archiveLocation);
        // Closing the zip file system at the end of this block is what writes the zip out.
        try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation, true, true)) {
            return archiveToSosTypeDirectory(fs.getPath("sos", m_type.getName()), options);
        }
    }

    /**
     * Writes the items of m_type that pass the providers' archive filters to typePathInZip,
     * one file or sub-folder per id.
     *
     * @param typePathInZip the path to which this method will export items from m_type
     * @param options The options
     * @return the ids that could not be archived and the number of objects which were successfully added to the archive
     */
    private TypeArchiveResult archiveToSosTypeDirectory(Path typePathInZip, ArchiverOptions options) throws IOException {
        List<String> ids = m_type.list();
        if (ids == null) {
            throw new RuntimeException(m_type + " failed to return a list of items to archive.");
        }

        // This copy is edited below, while ids stays as returned by m_type.list().
        List<String> filteredIds = new LinkedList<>(ids);
        List<String> virtualFolderList = m_virtualFolderManager.listVirtualFolderIds(m_type.getName())
                .stream().map(x -> x.getId()).collect(Collectors.toList());

        if (!virtualFolderList.isEmpty()) {
            m_logger.info("remove the virtual folder ids from archive list, type={}, count={}, ids={}",
                    m_type.getName(), virtualFolderList.size(), String.join(",", virtualFolderList));

            // Virtual folder ids are not archived themselves. The ids of the files they hold are
            // added in their place. removeAll drops every occurrence of each folder id.
            filteredIds.removeAll(virtualFolderList);
            List<String> fileList = m_virtualFolderManager.listVirtualFolderFileIds(m_type.getName())
                    .stream().map(x -> x.getId()).collect(Collectors.toList());

            m_logger.info("add the files in the virtual folders into the archive list, type={}, count={}",
                    m_type.getName(), fileList.size());
            filteredIds.addAll(fileList);
        }

        // run the list through the primary
        int preFilterCount = filteredIds.size();
        List<SosItemIdentifier> sosItemIdentifiers = filteredIds.stream().map(x -> new SosItemIdentifier(
                SiteIsolationHelper.getDummySiteContext(), x)).collect(Collectors.toList());
        List<SosItemIdentifier> paths = new ArrayList<>();
        try {
            paths = m_primaryProvider.filterForArchive(m_type.getName(), sosItemIdentifiers, options);
        } catch (Exception e) {
            m_logger.warn("filterForArchive failed for primary provider '{}': type:'{}', ids:'{}', options:'{}'",
                    m_primaryProvider.getName(), m_type.getName(), sosItemIdentifiers, options, e);
            // A filter failure archives nothing for this type. It is reported with the third
            // argument set to true, unlike the successful empty result below.
            return new TypeArchiveResult(new LinkedList<>(), 0, true);
        }
        // Now run through the secondaries.

        for (AbstractProviderV2 secondary : m_secondaries) {
            try {
                // Each secondary filters the output of the previous one, so the order of
                // m_secondaries is the order of filtering.
                paths = secondary.filterForArchive(m_type.getName(), paths, options);
            } catch (Exception e) {
                m_logger.warn("filterForArchive failed for secondary provider  '{}': type:'{}', ids:'{}', options:'{}'",
                        secondary.getName(), m_type.getName(), paths, options, e);
                return new TypeArchiveResult(new LinkedList<>(), 0, true);
            }
        }
        if (paths.size() == 0) {
            m_logger.info("No objects found to archive for {}.", m_type.getName());
            return new TypeArchiveResult(new LinkedList<>(), 0, false);
        }
        // The type directory is created only when there is something to archive. An empty type
        // therefore leaves no sos/$TYPE entry, which restore treats as zero items.
        Files.createDirectories(typePathInZip);
        m_logger.info("Found {} objects to archive (filtered from {})", paths.size(), preFilterCount);
        List<String> failedIds = new LinkedList<>();
        int count = 0;
        int numArchived = 0;
        for (SosItemIdentifier id : paths) {
            count++;
            try {
                boolean wasArchived = m_access.operateOnFile(id.getId(), file -> {
                    Path pathInZip = typePathInZip.resolve(id.getId());
                    try {
                        copyFileOrFolderToPath(file.toPath(), pathInZip);
                    } catch (IOException e) {
                        // This wraps the IOException unchecked so it can leave the lambda. It is
                        // caught below and the id is recorded as failed.
                        Throwables.propagate(e);
                    }
                });

                // A false return means access could not supply the item. That counts as a failure,
                // like an exception.
                if (wasArchived) {
                    m_logger.debug("{}/{} Successfully added object with id {} to the archive", count, ids.size(), id.getId());
                    numArchived++;
                } else {
                    m_logger.error("{}/{} Unable to retrieve object with id {} from access, skipping", count, ids.size(), id.getId());
                    // Failed ids use the form type/id, e.g. Workbooks/abc, the same form as
                    // restore duplicates.
                    failedIds.add(m_type.getName() + "/" + id.getId());
                }

            } catch (Exception e) {
                m_logger.error("{}/{} Error encountered when trying to add object with id {}. It was not added to the archive.", count, ids.size(), id.getId(), e);
                failedIds.add(m_type.getName() + "/" + id.getId());
            }
        }

        m_logger.info("Finished creating archive for {} at {}", m_type.getName(), typePathInZip);

        return new TypeArchiveResult(failedIds, numArchived, false);
    }

    /**
     * These are mutable fields because the anonymous visitors cannot assign to captured local
     * variables.
     */
    private class State {
        int m_numObjectsSuccessful;
        List<String> m_duplicates = new LinkedList<>();
    }


    @StructuredLogging("sos.typearchiver.restore")
    @SosApmEvent("sos.typearchiver.restore")
    public TypeRestoreResult restore(Path archiveLocation) {
        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");
        Preconditions.checkArgument(archiveLocation.toFile().exists(), "archiveLocation does not exist");
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("archiveLocation", archiveLocation);

        // The existence check above means a missing location fails there instead of being opened
        // as a zip.
        return (Files.isDirectory(archiveLocation)) ? restoreFromDirectory(archiveLocation) : restoreFromZip(archiveLocation);
    }


    private TypeRestoreResult restoreFromZip(Path archiveLocation) {
        m_logger.info("Preparing zip filesystem for {}.", archiveLocation);
        try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation)) {
            return restoreFromSosTypeDirectory(fs.getPath("sos", m_type.getName()));
        } catch (Exception e) {
            throw new RuntimeException("An error occurred while attempting to restore " + m_type.getName(), e);
        }
    }

    private TypeRestoreResult restoreFromDirectory(Path archiveLocation) {
        try {
            return restoreFromSosTypeDirectory(archiveLocation.resolve("sos").resolve(m_type.getName()));
        } catch (Exception e) {
            throw new RuntimeException("An error occurred while attempting to restore " + m_type.getName(), e);
        }
    }

    /**
     * @param typeDirectory the directory containing the restore data for the type assigned to this archiver, like sos/Workbooks
     * @return the duplicate ids that it stumbled across and was therefore unable to restore, and the number of restored objects
     */
    public TypeRestoreResult restoreFromSosTypeDirectory(Path typeDirectory) throws IOException {
        State state = new State();
        // A type with no entry is not an error. It restores zero items and reports no duplicates.
        if (!Files.exists(typeDirectory)) {
            m_logger.info("No entry in the archive for {}", m_type.getName());
            return new TypeRestoreResult(state.m_duplicates, state.m_numObjectsSuccessful);
        }

        // This will get placed in default temporary-file directory defined by system property java.io.tmpdir
        Path tempDir = Files.createTempDirectory("ArchiverRestoreTemp");
        try {
            stageTypeDirectoryAndUploadObjects(typeDirectory, tempDir, state);
        } finally {
            deleteTempDirectory(tempDir);
        }
        m_logger.info("Finished restore for {} from {} ", m_type.getName(), typeDirectory);

        return new TypeRestoreResult(state.m_duplicates, state.m_numObjectsSuccessful);
    }

    /**
     * Write the stored items of start (which are file or directory names) as Paths to the temporary directory tempDir
     * for each of the objects start contains (if a file, a file; if a directory, a directory). Once the item has
     * been staged to a temporary directory, it is uploaded to SOS.
     *
     * @param start the directory containing the restore data for the type assigned to this archiver, like sos/Workbooks
     * @param tempDir the directory in which this can stage files for uploading to SOS
     * @param state collects the duplicates and the number of uploaded objects
     */
    private void stageTypeDirectoryAndUploadObjects(Path start, final Path tempDir, State state) throws IOException {

        Files.walkFileTree(start, new SimpleFileVisitor<Path>() {


            /**
             * Each directory directly under start is one item: it is copied to tempDir as a whole
             * and uploaded, and its subtree is not walked any further.
             */

            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // The walk starts with start itself. It is only the container of the items, so it
                // is not uploaded.
                if (start.getFileSystem().provider().isSameFile(start, dir)) {
                    return FileVisitResult.CONTINUE;
                }
                String id = dir.getFileName().toString();
                // A directory name that ends with the separator has it removed, so the id matches
                // the name the item was archived under.
                if (id.endsWith(dir.getFileSystem().getSeparator())) {
                    id = id.substring(0, id.length() - 1);
                }
                Path tempFile = tempDir.resolve(id);
                // The item is staged on the default file system because upload takes a
                // java.io.File. Path.toFile works only for default-provider paths, so a zip entry
                // cannot be passed directly.
                copyFileOrFolderToPath(dir, tempFile);
                try {
                    m_primaryProvider.upload(m_siteContext, m_type.getName(), id, tempFile.toFile());
                    m_logger.debug("Successfully extracted {} and added it to SOS", dir);
                    state.m_numObjectsSuccessful++;
                } catch (ItemAlreadyExistsException e) {
                    m_logger.debug("File with id {} already in SOS.", id);
                    state.m_duplicates.add(m_type.getName() + "/" + id);
                }

                // Files inside an item directory belong to that item and must not be visited and
                // uploaded as separate items.
                return FileVisitResult.SKIP_SUBTREE;

            }

            /**
             * Each plain file directly under start is one item: it is copied to tempDir and uploaded.
             */
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                String id = file.getFileName().toString();
                Path tempFile = tempDir.resolve(id);

                // No REPLACE_EXISTING is given, so an existing tempFile would make this throw.
                // tempDir is freshly created for each restore, so each id lands on an empty slot.
                Files.copy(file, tempFile);
                try {
                    m_primaryProvider.upload(m_siteContext, m_type.getName(), id, tempFile.toFile());
                    m_logger.debug("Successfully Extracted {} and added it to SOS", file);
                    state.m_numObjectsSuccessful++;
                } catch (ItemAlreadyExistsException e) {
                    m_logger.debug("File with id {} already in SOS.", id);
                    state.m_duplicates.add(m_type.getName() + "/" + id);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                // An unreadable entry aborts the whole restore. The callers wrap the exception in
                // a RuntimeException.
                throw exc;
            }
        });
    }

    /**
     * Deletes dir and everything below it, logging instead of throwing on failure.
     */
    private void deleteTempDirectory(Path dir) {
        try {
            FileUtils.deleteDirectory(dir.toFile());
        } catch (IOException e) {
            m_logger.warn("Unable to delete temporary directory {}", dir, e);
        }
    }

    /**
     * Copies src, a single file or a directory tree, to dest.
     */
    private void copyFileOrFolderToPath(final Path src, final Path dest) throws IOException {
        Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                Path pathFromSrc = src.relativize(dir);
                // src and dest may be on different file systems (a zip and the default one).
                // Resolving the String form avoids the ProviderMismatchException that resolving a
                // foreign Path would throw.
                Path pathInDest = dest.resolve(pathFromSrc.toString());
                Files.createDirectories(pathInDest);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                Path pathFromSrc = src.relativize(file);
                Path pathInDest;
                // When src is a single file, relativizing it against itself gives an empty path,
                // so the file is copied to dest itself rather than to a child of dest.
                if (!"".equals(pathFromSrc.toString())) {
                    pathInDest = dest.resolve(pathFromSrc.toString());
                } else {
                    pathInDest = dest;
                }
                Files.copy(file, pathInDest);
                return FileVisitResult.CONTINUE;
            }
        });
    }

}
