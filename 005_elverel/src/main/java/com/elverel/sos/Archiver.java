/*
 * Archives every configured type into a location that is either a directory or a zip file, and
 * restores types from such an archive. Both directions handle the virtual folders first, under
 * sos/virtualfolder, and abort with a RuntimeException if that step reports failure. Archiving
 * then walks the registry's configured type names. For each type it builds a TypeArchiver and sums
 * its archived counts and failed ids into one ArchiveResult. Restoring instead reads the type
 * names found under the archive's sos folder, skips disabled or unconfigured types, and sums
 * restored counts and duplicates into a RestoreResult.
 */
package com.elverel.sos;

import static com.google.common.base.Preconditions.checkArgument;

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

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The implementation of {@link IArchiver}. */
   public final class Archiver implements IArchiver {
  /**
   * Only instance state, set once in the constructor; supplies the type configurations, the
   * virtual folder manager and the input for every TypeArchiver built here.
   */
  private final IRegistry m_registry;

  private static final Logger LOGGER = LoggerFactory.getLogger(Archiver.class);

  /**
   * Charsets to use when opening a zip file for listing contents.
   *
   * <p>Instead of detecting the actual charset of the entry names, try a list (in order) that
   * should cover ASCII and various locales, starting with the most probable one.
   */
  private static final List<Charset> CHARSETS;

  // Folder in the archive holding one subfolder per type
  private static final String PATH_ROOT = "sos";
  /**
   * Sits beside the per-type folders under sos, so getTypesInArchive has to drop this name from
   * the types it finds.
   */
  private static final String VIRTUAL_FOLDER_PATH = "virtualfolder";

  /**
   * Constructor for the archiver.
   *
   * @param registry A valid registry
   */
  public Archiver(@Nonnull final IRegistry registry) {
    // Guava's checkArgument throws IllegalArgumentException, so a null registry fails at
    // construction rather than at the first archive or restore.
    checkArgument(registry != null);
    m_registry = registry;
  }

  @Nonnull
  public ArchiveResult archive(@Nonnull final String archiveLocation,
      @Nonnull final String forceSyncHost) {
    checkArgument(!Strings.isNullOrEmpty(archiveLocation), "archiveLocation is null or empty");
    checkArgument(!Strings.isNullOrEmpty(forceSyncHost), "forceSyncHost is null or empty");
    // The string overload only converts the location and wraps the host in ArchiverOptions, so
    // both overloads share the same checks and logging below.
    Path location = Paths.get(archiveLocation);
    return archive(location, new ArchiverOptions(forceSyncHost));
  }

  @StructuredLogging("sos.archiver.archive")
  @SosApmEvent("sos.archiver.archive")
  @Nonnull
  public ArchiveResult archive(@Nonnull final Path archiveLocation,
      @Nonnull final ArchiverOptions options) {
    checkArgument(archiveLocation != null, "archiveLocation is null");
    checkArgument(options != null, "options is null");

    // Virtual folders are written before any type, so a failure here stops the run before any type
    // archiver is built.
    if (!archiveVirtualFolder(archiveLocation)) {
      throw new RuntimeException("Failed to archive virtual folders. Archive Aborted.");
    }

    // Type names are read from the registry at call time, so configuration changes between calls
    // take effect on the next archive.
    final Collection<String> types = m_registry.getTypeConfigurations().keySet();

    StructuredLogger.addData("typecount", types.size());
    StructuredLogger.addData("options", options);

    // if there are no types configured, no type is archived
    if (types.size() == 0) {
      // The virtual folder step above has already run by this point; only the type counts come
      // back empty.
      LOGGER.info("No types configured for backup, the file was not created.");
      return new ArchiveResult(new LinkedList<>(), 0, 0, new HashSet<>());
    }
    List<String> typeFailedIDs = new LinkedList<String>();
    Set<String> failedFilterForTypes = new HashSet<String>();
    int totalArchived = 0;
    int totalErrors = 0;
    for (final String typeName : types) {
      // The archiver is built before the disabled check, so a type whose archiver cannot be built
      // aborts the whole archive even when archiving is disabled for it.
      final TypeArchiver archiver = TypeArchiver.buildTypeArchiver(m_registry, typeName);
      if (archiver == null) {
        throw new RuntimeException("failed to build archiver for " + typeName);
      }
      if (TypeArchiver.isArchiveDisabledForType(m_registry, typeName)) {
        LOGGER.info("Archiving is disabled for type '{}'. Skipping archive for this type. ",
            typeName);
        continue;
      }
      final TypeArchiveResult result = archiver.archive(archiveLocation, options);
      totalArchived += result.getNumObjectsArchived();
      // Errors count one per failed id plus one per type whose filter failed; for example, 3
      // failed ids and a failed filter for that type add 4.
      totalErrors += result.getFailedIdsWithType().size();
      typeFailedIDs.addAll(result.getFailedIdsWithType());
      if(result.didFilterFail()) {
        failedFilterForTypes.add(typeName);
        totalErrors+=1;
      }
    }
    StructuredLogger.addData("totalArchived", totalArchived);
    StructuredLogger.addData("totalErrors", totalErrors);
    StructuredLogger.addData("failedFilterForTypes", failedFilterForTypes);
    return new ArchiveResult(typeFailedIDs, totalArchived, totalErrors, failedFilterForTypes);
  }

  @Nonnull
  public RestoreResult restore(@Nonnull final String archiveLocation) {
    checkArgument(!Strings.isNullOrEmpty(archiveLocation), "archiveLocation is null or empty");
    Path location = Paths.get(archiveLocation);
    return restore(location);
  }

  @StructuredLogging("sos.archiver.restore")
  @SosApmEvent("sos.archiver.restore")
  @Nonnull
  public RestoreResult restore(@Nonnull final Path archiveLocation) {
    checkArgument(archiveLocation != null, "archiveLocation is null");
    // The location must already exist on the default file system, because File.exists is used.
    checkArgument(archiveLocation.toFile().exists(), "archiveLocation doesn't exist");

    // Virtual folders are restored first; a false result aborts before any type is read.
    if (!restoreVirtualFolder(archiveLocation)) {
      throw new RuntimeException("Failed to restore virtual folders. Restore Aborted.");
    }

    List<String> typesInArchive = getTypesInArchive(archiveLocation);

    StructuredLogger.addData("numTypes", typesInArchive.size());
    StructuredLogger.addData("archiveLocation", archiveLocation);

    List<String> duplicates = new LinkedList<>();
    int totalNumRestored = 0;

    int totalDuplicates = 0;
    for (final String typeName : typesInArchive) {
      // Unlike archive, the disabled check comes first here, and a type without an archiver is
      // logged and skipped instead of aborting.
      if (TypeArchiver.isArchiveDisabledForType(m_registry, typeName)) {
        LOGGER.info("Archiving is disabled for type '{}'. Skipping restore for this type. ",
            typeName);
        continue;
      }
      final TypeArchiver archiver = TypeArchiver.buildTypeArchiver(m_registry, typeName);

      // we can not restore this item if there is not a corresponding archiver built from the
      // registry
      if (archiver == null) {
        LOGGER.info("The type {} is not configured in sos, it was not restored.", typeName);
        continue;
      }

      final TypeRestoreResult result = archiver.restore(archiveLocation);
      duplicates.addAll(result.getDuplicatesWithType());
      totalNumRestored += result.getNumRestoredObjects();
        // totalDuplicates ends equal to the size of the duplicates list, since both grow by the
        // same collection.
        totalDuplicates += result.getDuplicatesWithType().size();
      }

      StructuredLogger.addData("totalNumRestored", totalNumRestored);
      StructuredLogger.addData("totalDuplicates", totalDuplicates);

      return new RestoreResult(duplicates, totalNumRestored, totalDuplicates);
    }

  /**
   * Picks the listing method by whether the location is a directory; any other path is opened as a
   * zip.
   */
  private List<String> getTypesInArchive(Path archiveLocation) {
     /* A directory archive is read from its sos folder, anything else is read as a zip */
    List<String> typeList = null;
    if (Files.isDirectory(archiveLocation)) {
        typeList = getTypesInArchiveFromSosDirectory(archiveLocation.resolve(PATH_ROOT));
    } else {
        typeList = getTypesInArchiveFromZip(archiveLocation);
    }
    // List.remove(Object) drops only the first match, which is enough because both listings
    // produce each name once.
    if(typeList.contains(VIRTUAL_FOLDER_PATH)) {
      typeList.remove(VIRTUAL_FOLDER_PATH);
    }
    return typeList;
  }

  /**
   * Collects the names of the first-level entries under sos across charset attempts. The loop
   * stops at the first charset that decodes every entry name. If all of them report malformed
   * names, whatever names were decoded are still returned.
   */
  private List<String> getTypesInArchiveFromZip(Path archiveLocation) {
    // here, we read the zip file with the best guess charset, if it fails, we try another.
    Set<String> files = new HashSet<>();
    for (Charset charset : CHARSETS) {
      boolean failed = false;
      try (ZipFile zipfile =
          new ZipFile(archiveLocation.toFile(),
              ZipFile.OPEN_READ, charset); ) {
        for (Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries
            .hasMoreElements();) {
          try {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            /* Checking nameCount prevents us from looking at subfolders and files */
            if (name.startsWith(PATH_ROOT) && Paths.get(name).getNameCount() == 2) {
              files.add(Paths.get(name).getFileName().toString());
            }
          } catch (IllegalArgumentException iae) {
            // A "MALFORMED" IllegalArgumentException from name decoding marks this charset as
            // failed but keeps reading the remaining entries; any other IllegalArgumentException
            // propagates.
            if (iae.getMessage().equals("MALFORMED")) {
              failed = true;
            } else {
              throw iae;
            }
          }
        }
      } catch (IOException e) {
        // An IOException while opening or reading aborts at once; no further charset is tried.
        throw new RuntimeException("Unable to retrieve list of types from archive. Restore Aborted.",
            e);
      }

      // Only a charset that decoded every entry name ends the loop early.
      if (!failed) {
        break;
      }
    }
    return new ArrayList<>(files);
  }

  /**
   * Returns the names of the direct subdirectories of the sos folder, or an empty list when that
   * folder is missing. Plain files are visited with the default CONTINUE and never recorded.
   */
  private List<String> getTypesInArchiveFromSosDirectory(
    final @Nonnull Path sosDirectory) {
    final List<String> typesInArchive = new LinkedList<>();
    if (!Files.exists(sosDirectory)) {
      LOGGER.debug("No sos directory found in archive. Nothing to restore");
      return typesInArchive;
    }

    try {
      Files.walkFileTree(sosDirectory , new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
          throws IOException {
          // The walk starts at the sos folder itself, which must be entered rather than recorded
          // as a type.
          if (sosDirectory.getFileSystem().provider().isSameFile(sosDirectory, dir)) {
            return FileVisitResult.CONTINUE;
          }

          // Works for both */File and */File/
          String typeName = dir.getFileName().toString();
          // Strips one trailing separator, so a name like "orders/" becomes "orders".
          if (typeName.endsWith(sosDirectory.getFileSystem().getSeparator())) {
            typeName = typeName.substring(0, dir.getFileName().toString().length() - 1);
          }
          typesInArchive.add(typeName);

          // Skipping the subtree keeps the listing to one level, so folders nested inside a type
          // folder are never taken as types.
          return FileVisitResult.SKIP_SUBTREE;
      }});
    } catch (IOException e) {
      throw new RuntimeException("Unable to retrieve list of types from archive. Restore Aborted",
        e);
    }
    return typesInArchive;
  }

  /**
   * Writes the virtual folders to sos/virtualfolder, either inside the directory or inside a zip
   * file system opened for the archive file. Any exception from the zip branch is wrapped in a
   * RuntimeException. A null manager also throws, so this method only returns the manager's own
   * result.
   */
  private boolean archiveVirtualFolder(@Nonnull final Path archiveLocation) {
    final IVirtualFolderManager virtualFolderManager = m_registry.getVirtualFolderManager();
    if (virtualFolderManager != null) {
      boolean result;
      if (Files.isDirectory(archiveLocation)) {
        result = virtualFolderManager.backUpToArchive(
          archiveLocation.resolve(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
      } else {
        // The file system is closed by try-with-resources once the backup call returns.
        try (final FileSystem fs = SosUtils.getZipFileSystem(archiveLocation, true, true)) {
          result = virtualFolderManager.backUpToArchive(
            fs.getPath(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
        } catch (Exception e) {
          throw new RuntimeException("An error occurred while attempting to backup virtual folders",
            e);
        }
      }
      return result;
    } else {
      throw new RuntimeException("Failed to restore virtual folder: the virtual folder manager " +
        "is null.");
    }
  }

  private boolean restoreVirtualFolder(@Nonnull final Path archiveLocation) {
    final IVirtualFolderManager virtualFolderManager = m_registry.getVirtualFolderManager();
    if (virtualFolderManager != null) {
      boolean result;
      if (Files.isDirectory(archiveLocation)) {
        result = virtualFolderManager.restoreFromArchive(
          archiveLocation.resolve(PATH_ROOT).resolve(VIRTUAL_FOLDER_PATH));
      } else {
        // This opens the zip with the single-argument overload, whereas the archive path passes
        // two extra flags.
        try (final FileSystem fs = SosUtils.getZipFileSystem(archiveLocation)) {
          result = virtualFolderManager.restoreFromArchive(fs.getPath(PATH_ROOT, VIRTUAL_FOLDER_PATH));
        } catch (Exception e) {
          throw new RuntimeException("An error occurred while attempting to restore virtual folders",
            e);
        }
      }
      return result;
    } else {
      throw new RuntimeException("Failed to restore virtual folder: the virtual folder manager " +
        "is null.");
    }
  }

  static {
     /* Candidate charsets in order, duplicates dropped */
    final Set<Charset> charsets = new LinkedHashSet<Charset>();
    // UTF-8 is tried first, then the JVM default, then sun.jnu.encoding when set. The
    // LinkedHashSet drops repeats while keeping this order, so a UTF-8 default adds no second
    // entry.
    charsets.add(StandardCharsets.UTF_8);
    charsets.add(Charset.defaultCharset());
    final String jnuEncoding = System.getProperty("sun.jnu.encoding");
    if (!Strings.isNullOrEmpty(jnuEncoding)) {
      charsets.add(Charset.forName(jnuEncoding));
    }
    CHARSETS = Collections.unmodifiableList(new ArrayList<>(charsets));
  }

}
