package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link IArchiver}.
 */
public final class Archiver implements IArchiver {

    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Archiver.class);

    /**
     * The list of all the charsets that we try, in order, when trying to parse
     * archive files: UTF-8 first, then the charset the JVM is using by default
     * and the one given by the "sun.jnu.encoding" system property.
     */
    private static final List<Charset> CHARSETS;

    /**
     * Folder, in zip archives produced by SOS, where all blob contents are
     * stored.
     */
    private static final String PATH_ROOT = "sos";

    /**
     * Folder, in zip archives produced by SOS, where all virtual folders are
     * stored.
     */
    private static final String VIRTUAL_FOLDER_PATH = "virtualfolder";

    /**
     * Static initializer, initializing {@link #CHARSETS}.
     */
    static {
        // we put them into a set first to remove duplicates then make the list
        // unmodifiable
        final Set<Charset> charsets = new LinkedHashSet<>();

        // LinkedHashSet keeps this try order and drops repeats, so when the default charset is
        // already UTF-8 it is tried only once.
        charsets.add(StandardCharsets.UTF_8);
        charsets.add(Charset.defaultCharset());

        final String sje = System.getProperty("sun.jnu.encoding");

        if (!Strings.isNullOrEmpty(sje)) {
            // An unknown or illegal name makes Charset.forName throw, which fails initialization
            // of this class.
            charsets.add(Charset.forName(sje));
        }

        CHARSETS = Collections.unmodifiableList(new ArrayList<>(charsets));
    }

    /**
     * Registry.
     */
    private final IRegistry m_registry;

    /**
     * Public constructor.
     * 
     * @param registry
     *            registry; never {@code null}.
     */
    public Archiver(final IRegistry registry) {

        // A null registry is rejected here with IllegalArgumentException, so m_registry is never
        // null afterwards.
        Preconditions.checkArgument(registry != null);

        m_registry = registry;
    }

    @Override
    public ArchiveResult archive(final String archiveLocation, final String forceSyncHost) {

        Preconditions.checkArgument(!Strings.isNullOrEmpty(archiveLocation), "archiveLocation is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(forceSyncHost), "forceSyncHost is null or empty");

        // A relative location resolves against the process working directory.
        final Path archiveLocationPath = Paths.get(archiveLocation);
        return archive(archiveLocationPath, new ArchiverOptions(forceSyncHost));
    }

    @StructuredLogging("sos.archiver.archive")
    @SosApmEvent("sos.archiver.archive")
    public ArchiveResult archive(final Path archiveLocation, final ArchiverOptions options) {

        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");
        Preconditions.checkArgument(options != null, "options is null");

        // Virtual folders are written before any type, so a failure here aborts before any type
        // content is archived.
        if (!archiveVirtualFolder(archiveLocation)) {
            throw new RuntimeException("Failed to archive virtual folders. Archive Aborted.");
        }

        final Collection<String> types = m_registry.getTypeConfigurations().keySet();

        StructuredLogger.addData("typecount", types.size());
        StructuredLogger.addData("options", options);

        // With no configured types, no type archiver runs and all counts are zero.
        if (types.size() == 0) {
            LOGGER.info("No types configured for backup, the file was not created.");
            return new ArchiveResult(new LinkedList<>(), 0, 0, new HashSet<>());
        }

        final List<FancyFailedId> typeFailedIDs = new LinkedList<>(); // store failed ID and
                                                                      // the type it is from for
                                                                      // use by ArchiveResult
        final Set<String> failedFilterForTypes = new HashSet<>();
        int totalArchived = 0;
        int totalErrors = 0;
        TypeArchiveResult result;
        for (final String typeName : types) {
            // The archiver is built before the disabled check, so a type that cannot be built
            // aborts the whole archive even if archiving is disabled for it. Restore does the
            // opposite: it checks disabled first and only logs types it cannot build.
            final TypeArchiver typeArchiver = TypeArchiver.buildTypeArchiver(m_registry, typeName);

            if (typeArchiver == null) {
                throw new RuntimeException("failed to build archiver for " + typeName);
            }

            if (TypeArchiver.isArchiveDisabledForType(m_registry, typeName)) {
                LOGGER.info("Archiving is disabled for type '{}'. Skipping archive for this type. ", typeName);
                continue;
            }

            result = typeArchiver.archive(archiveLocation, options);
            totalArchived += result.getNumObjectsArchived();
            totalErrors += result.getFailedIdsWithType().size();
            typeFailedIDs.addAll(result.getFailedIdsWithType());

            if (result.didFilterFail()) {
                failedFilterForTypes.add(typeName);

                // A failed filter adds one error on top of the type's failed IDs. For example, 2
                // failed IDs plus a filter failure give 3 errors, so totalErrors can exceed the
                // size of typeFailedIDs.
                totalErrors++;
            }
        }

        StructuredLogger.addData("totalArchived", totalArchived);
        StructuredLogger.addData("totalErrors", totalErrors);
        StructuredLogger.addData("failedFilterForTypes", failedFilterForTypes);

        return new ArchiveResult(typeFailedIDs, totalArchived, totalErrors, failedFilterForTypes);
    }

    @Override
    public RestoreResult restore(final String archiveLocation) {

        Preconditions.checkArgument(!Strings.isNullOrEmpty(archiveLocation), "archiveLocation is null or empty");

        final Path archiveLocationPath = Paths.get(archiveLocation);
        return restore(archiveLocationPath);
    }

    @Override
    @StructuredLogging("sos.archiver.restore")
    @SosApmEvent("sos.archiver.restore")
    public RestoreResult restore(final Path archiveLocation) {

        Preconditions.checkArgument(archiveLocation != null, "archiveLocation is null");

        // This test is correct regardless of whether the location is a folder
        // or ZIP file.
        Preconditions.checkArgument(archiveLocation.toFile().exists(), "archiveLocation doesn't exist");

        // Virtual folders are restored before any type; a false result aborts before any type is
        // restored.
        if (!restoreVirtualFolder(archiveLocation)) {
            throw new RuntimeException("Failed to restore virtual folders. Restore Aborted.");
        }

        final List<String> typesInArchive = getTypesInArchive(archiveLocation);

        StructuredLogger.addData("numTypes", typesInArchive.size());
        StructuredLogger.addData("archiveLocation", archiveLocation);

        final List<FancyDuplicateId> duplicates = new LinkedList<>(); // store a list of duplicate
                                                                      // IDs with IDs with the type
                                                                      // it is from

        int totalNumRestored = 0;
        int totalDuplicates = 0;

        // Types come from the archive contents, not from the registry, so types absent from the
        // registry are skipped below.
        for (final String typeName : typesInArchive) {
            if (TypeArchiver.isArchiveDisabledForType(m_registry, typeName)) {
                LOGGER.info("Archiving is disabled for type '{}'. Skipping restore for this type. ", typeName);
                continue;
            }

            final TypeArchiver typeArchiver = TypeArchiver.buildTypeArchiver(m_registry, typeName);
            if (typeArchiver == null) {
                LOGGER.info("The type {} is not configured in sos, it was not restored.", typeName);
                continue;
            }

            final TypeRestoreResult typeResult = typeArchiver.restore(archiveLocation);
            duplicates.addAll(typeResult.getDuplicatesWithType());
            totalNumRestored += typeResult.getNumRestoredObjects();
            totalDuplicates += typeResult.getDuplicatesWithType().size();
        }

        StructuredLogger.addData("totalNumRestored", totalNumRestored);
        StructuredLogger.addData("totalDuplicates", totalDuplicates);

        return new RestoreResult(duplicates, totalNumRestored, totalDuplicates);
    }

    /**
     * Parse the provided archive location and return a list of types stored
     * within. This method works whether archiveLocation is a ZIP file or a
     * folder.
     * 
     * <p>
     * Virtual folder and its metadata is not a type to be restored.
     * </p>
     * 
     * @param archiveLocation
     *            Path to the location being restored from; never {@code null}
     * @return a List of Strings representing the types archived at
     *         archiveLocation
     */
    private List<String> getTypesInArchive(final Path archiveLocation) {
        List<String> typeList = null;
        if (Files.isDirectory(archiveLocation)) {
            final Path sosDirectory = archiveLocation.resolve(PATH_ROOT);
            typeList = getTypesInArchiveFromSosDirectory(sosDirectory);
        }
        else {
            typeList = getTypesInArchiveFromZip(archiveLocation);
        }

        // Virtual folders are stored under sos/virtualfolder, so they show up as a type folder and
        // must be dropped here.
        if (typeList.contains(VIRTUAL_FOLDER_PATH)) {
            typeList.remove(VIRTUAL_FOLDER_PATH);
        }

        return typeList;
    }

    @SuppressWarnings("resource")
    private List<String> getTypesInArchiveFromZip(final Path archiveLocation) {
        final Set<String> files = new HashSet<>();

        // Charsets are tried in CHARSETS order. The loop stops at the first charset that decodes
        // every entry name without a MALFORMED error.
        for (final Charset charset : CHARSETS) {
            boolean failed = false;

            try (final ZipFile zipfile = new ZipFile(archiveLocation.toFile(),
                    ZipFile.OPEN_READ, charset)) {

                // we are only interested in the entries for the type folders,
                // i.e. the direct children of the root folder "sos"; any other
                // entry can be ignored.
                final Enumeration<? extends ZipEntry> entries = zipfile.entries();

                while (entries.hasMoreElements()) {
                    try {
                        final ZipEntry entry = entries.nextElement();
                        final String name = entry.getName();

                        // Only direct children of the root are kept. For example, "sos/extract/"
                        // has two name elements and yields "extract", while "sos/extract/abc" has
                        // three and is ignored.
                        if (name.startsWith(PATH_ROOT) && Paths.get(name).getNameCount() == 2) {
                            files.add(Paths.get(name).getFileName().toString());
                        }
                    }
                    catch (final IllegalArgumentException iae) {
                        // special case: if the charset is wrong then we
                        // definitely have corruption
                        if (iae.getMessage().equals("MALFORMED")) {
                            failed = true;
                            // Entries read under a charset that fails are already in the set and
                            // stay there for the next attempt.
                            continue; // skip this entry; the next charset is
                                      // tried afterwards
                        }

                        // Any other IllegalArgumentException is not a charset problem and
                        // propagates.
                        throw iae;
                    }
                }
            }
            catch (final IOException e) {
                // An I/O error while opening or reading aborts the restore; no further charset is
                // tried.
                throw new RuntimeException("Unable to retrieve list of types from archive. Restore Aborted.", e);
            }

            // If every charset fails, the loop ends and whatever names were collected are
            // returned, possibly none.
            if (!failed) {
                break; // we don't need to try the other charsets if we
                       // were successful
            }
        }

        // HashSet order is unspecified, so the order in which types are restored is not fixed.
        return new ArrayList<String>(files);
    }

    /**
     * Report a list of Types existing in an uncompressed SOS backup directory
     * 
     * @param sosDirectory
     *            Directory Path to SOS backup location.
     * @return Returns a list of types found in SOS backup directory
     */
    private List<String> getTypesInArchiveFromSosDirectory(final Path sosDirectory) {
        final List<String> typesInArchive = new LinkedList<>();

        // Without a sos folder, the directory holds no types, and an empty list is returned.
        if (!Files.exists(sosDirectory)) {
            LOGGER.debug("No sos directory found in archive. Nothing to restore");
            return typesInArchive;
        }

        try {
            Files.walkFileTree(sosDirectory, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                    // The walk first visits the root itself; it must continue so that its children
                    // are visited.
                    if (sosDirectory.getFileSystem().provider().isSameFile(sosDirectory, dir)) {
                        return FileVisitResult.CONTINUE;
                    }

                    String typeName = dir.getFileName().toString();
                    // The file name is trimmed so that "A\" and "A" give the same type name.
                    if (typeName.endsWith(sosDirectory.getFileSystem().getSeparator())) {
                        // if path has name as A\ instead of A
                        // name is saved as "A\" which creates duplicate type
                        typeName = typeName.substring(0, dir.getFileName().toString().length() - 1);
                    }

                    typesInArchive.add(typeName);

                    // Only directories reach this method and their subtrees are skipped, so only
                    // directories directly under sos become types; files there are ignored.
                    return FileVisitResult.SKIP_SUBTREE;
                }
            });
        }
        catch (final IOException e) {
            throw new RuntimeException("Unable to retrieve list of types from archive. Restore Aborted", e);
        }

        return typesInArchive;
    }

    /**
     * Archive virtual folders to the specified location.
     * 
     * @param archiveLocation
     *            the Path where virtual folders will be archived; never
     *            {@code null}
     * @return true if operation succeeded, false otherwise.
     */
    private boolean archiveVirtualFolder(final Path archiveLocation) {
        final IVirtualFolderManager virtualFolderManager = m_registry.getVirtualFolderManager();

        // if the virtual folder manager is null, we are in an illegal state and
        // throw an exception
        if (virtualFolderManager == null) {
            // A null manager is a hard failure rather than a false result.
            throw new RuntimeException("Failed to restore virtual folder: the virtual folder manager is null.");
        }

        final boolean result;

        // If the archive location is a directory, write the virtual folder
        // information directly to it.
        if (Files.isDirectory(archiveLocation)) {
            // In a directory archive, virtual folders go to <archive>/sos/virtualfolder, the same
            // place restore reads them from.
            result = virtualFolderManager.backUpToArchive(archiveLocation.resolve(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
        }
        // If a ZIP file, then need to open the ZIP and add the contents.
        else {
            try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation, true, true)) {
                result = virtualFolderManager.backUpToArchive(fs.getPath(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
            }
            catch (final Exception e) {
                // Any exception, including one from closing the file system, is turned into a
                // RuntimeException.
                throw new RuntimeException("An error occurred while attempting to backup virtual folders", e);
            }
        }

        return result;
    }

    /**
     * Restore virtual folders from the specified location.
     * 
     * @param archiveLocation
     *            the Path where virtual folders will be restored from; never
     *            {@code null}
     * @return true if the operation completed normally, false otherwise.
     */
    private boolean restoreVirtualFolder(final Path archiveLocation) {
        final boolean result;
        final IVirtualFolderManager virtualFolderManager = m_registry.getVirtualFolderManager();

        // if the virtual folder manager is null, then we are in an illegal
        // state and will throw an exception
        if (virtualFolderManager == null) {
            throw new RuntimeException("Failed to restore virtual folder: the virtual folder manager is null.");
        }

        // Directly read the virtual folder information from the archive
        // location if it is a directory.
        if (Files.isDirectory(archiveLocation)) {
            result = virtualFolderManager.restoreFromArchive(archiveLocation.resolve(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
        }
        else {
            try (FileSystem fs = SosUtils.getZipFileSystem(archiveLocation)) {
                // This is the same sos/virtualfolder path that archiveVirtualFolder writes to.
                result = virtualFolderManager.restoreFromArchive(fs.getPath(PATH_ROOT, VIRTUAL_FOLDER_PATH));
            }
            catch (final Exception e) {
                throw new RuntimeException("An error occurred while attempting to restore virtual folders", e);
            }
        }

        return result;
    }
}
