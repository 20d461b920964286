package com.vallalor.loom.rest.impl.localAutosaveService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.LoomJsonSerialization;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.serialization.LoomJacksonModule;
import com.vallalor.loom.rest.api.SaveDocParams;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftMetadata;
import com.vallalor.loom.rest.services.IVersioningService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDraftInteraction {

    private static final ObjectMapper OBJECT_MAPPER =
            LoomJsonSerialization.OBJECT_MAPPER.copy().registerModule(new LoomJacksonModule());
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalDraftInteraction.class);
    private static final String DRAFT_FILE_EXTENSION = "tflr";
    private final String METADATA_FILE_NAME = "draftMetadata.json";
    private final File draftFolder;

    LocalDraftInteraction(File topLevelDraftsFolder, String sessionIdentifier) {
        draftFolder = Paths.get(topLevelDraftsFolder.toPath().toString(), sessionIdentifier).toFile();
    }

    /**
     * Thrown when a caller-supplied path segment would escape (or fail to match) the Prep drafts
     * directory. Caught inside {@link LocalAutosaveService} so that traversal attempts return an
     * application-level result rather than surfacing as an unhandled exception.
     */
    static final class InvalidDraftPathException extends IllegalArgumentException {
        InvalidDraftPathException() {
            super("Invalid autosave path segment.");
        }

        InvalidDraftPathException(Throwable cause) {
            super("Invalid autosave path segment.", cause);
        }
    }

    /**
     * Resolves {@code name} beneath {@code parent} and rejects any value that would escape the Prep
     * drafts directory via `..` traversal, an absolute path, or a separator trick -- or that doesn't
     * resolve to a direct child of {@code parent}. Returns the resolved child path.
     */
    static Path resolveChild(Path parent, String name) {
        if (name == null || name.isEmpty() || name.indexOf('\u0000') >= 0) {
            throw new InvalidDraftPathException();
        }
        Path root = parent.toAbsolutePath().normalize();
        Path resolved;
        try {
            resolved = root.resolve(name).normalize();
        } catch (InvalidPathException e) {
            throw new InvalidDraftPathException(e);
        }
        if (!root.equals(resolved.getParent())
                || !resolved.getFileName().toString().equals(name)) {
            throw new InvalidDraftPathException();
        }
        return resolved;
    }

    /**
     * Delete the draft folder and everything inside of it.
     */
    boolean delete() {
        if (FeatureFlags.isFeatureFlagEnabled("prepDraftPathContainment")
                && Files.isSymbolicLink(draftFolder.toPath())) {
            LOGGER.warn("Cannot delete draft folder. Draft folder is a symbolic link.");
            return false;
        }
        if (!draftFolder.exists()) {
            LOGGER.warn("Cannot delete draft folder. Draft folder does not exist.");
            return false;
        }
        if (!draftFolder.isDirectory()) {
            LOGGER.warn(
                    "Cannot delete draft folder. Draft folder path does not point to a directory.");
            return false;
        }
        try {
            boolean deletedContents = true;
            for (File file : draftFolder.listFiles()) {
                deletedContents &= file.delete();
            }
            if (!deletedContents) {
                LOGGER.warn("Could not delete all contents of the draft directory.");
                return false;
            }
            return Files.deleteIfExists(draftFolder.toPath());
        } catch (IOException e) {
            LOGGER.warn("Exception thrown while attempting to delete draft folder: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Create or overwrite an existing draft.
     */
    boolean createOrUpdate(String docIdentifier, AutosaveDraftMetadata autosaveDraftMetadata,
            SaveDocParams saveDocParams, String softwareVersion, IVersioningService versioningService,
            FlowEditSession flowEditSession) throws LoomException {
        try {
            resolveChild(draftFolder.toPath(), getDraftFileName(docIdentifier));
            resolveChild(draftFolder.toPath(),
                    getDraftFileName(autosaveDraftMetadata.draftIdentifier.docIdentifier));
        } catch (InvalidDraftPathException e) {
            LOGGER.warn("Cannot save draft. Draft file name does not resolve inside the draft folder.");
            return false;
        }
        if (!draftFolder.exists()) {
            if (!draftFolder.mkdir()) {
                LOGGER.warn("Cannot create draft folder.");
                return false;
            }
        }
        if (!draftFolder.isDirectory()) {
            LOGGER.warn(
                    "Cannot save into draft folder. Draft folder path does not point to a directory.");
            return false;
        }
        // save metadata record
        LocalAutosaveDraftRecord localAutosaveDraftRecord = new LocalAutosaveDraftRecord(
                getIntendedDraftLocation(autosaveDraftMetadata.draftIdentifier.docIdentifier),
                autosaveDraftMetadata.isNamedDoc, autosaveDraftMetadata.originalFileLocation,
                autosaveDraftMetadata.isPackagedFlow, autosaveDraftMetadata.draftVersion,
                autosaveDraftMetadata.draftIdentifier, autosaveDraftMetadata.lastModifiedISO);
        try {
            File metadataFile = new File(getMetadataFilePath().toString());
            if (!metadataFile.exists()) {
                if (!metadataFile.createNewFile()) {
                    LOGGER.warn("Cannot create a new draft metadata.");
                    return false;
                }
            }
            OBJECT_MAPPER.writeValue(metadataFile, localAutosaveDraftRecord);
        } catch (IOException e) {
            String exceptionMessage = e.getMessage();
            LOGGER.warn("Exception thrown while attempting to create or update metadata: {}", exceptionMessage);
            return false;
        }
        // save the flow into tflr
        String draftFileName = getDraftFileName(docIdentifier);
        Path draftFilePath = Paths.get(draftFolder.getPath().toString(), draftFileName);
        try {
            versioningService.downgradeAndSaveDoc(draftFilePath.toString(), softwareVersion,
                    saveDocParams.getMaestroDocument(), saveDocParams.getSourceFilePath(),
                    saveDocParams.getShouldSwitchToDestFile(), saveDocParams.getSvgThumbnail(),
                    saveDocParams.getEncodedFlowImage(), flowEditSession);
        } catch (IOException | MaestroDocumentException e) {
            LOGGER.warn("Exception thrown while attempting to create or update draft: {}", e.getMessage());
            return false;
        }
        // erase old tflr files
        if (!clearOldTflrFiles(draftFolder.toPath(), draftFileName)) {
            LOGGER.warn("Failed to delete all old tflr files");
            return false;
        }
        return true;
    }

    /**
     * Read the draft's metadata record, or return empty if it is missing or unreadable.
     */
    Optional<LocalAutosaveDraftRecord> getRecord() {
        Path metadataFilePath = getMetadataFilePath();
        try {
            File file = new File(metadataFilePath.toString());
            if (!file.exists()) {
                LOGGER.warn("Cannot find draft metadata.");
                return Optional.empty();
            }
            LocalAutosaveDraftRecord result = OBJECT_MAPPER.readValue(file, LocalAutosaveDraftRecord.class);
            return Optional.of(result);
        } catch (IOException e) {
            String exceptionMessage = e.getMessage();
            LOGGER.warn("Exception thrown while trying to read draft metadata: {}", exceptionMessage);
            return Optional.empty();
        }
    }

    /**
     * Delete every tflr file in the draft folder other than the newly saved draft.
     */
    private boolean clearOldTflrFiles(Path draftFilePath, String newDraftName) {
        List<File> tflrFiles = Arrays.asList(draftFilePath.toFile().listFiles()).stream().filter(file -> {
            return FilenameUtils.getExtension(file.toPath().toString()).compareTo(DRAFT_FILE_EXTENSION) == 0 &&
                    file.getName().compareTo(newDraftName) != 0;
        })
                .collect(Collectors.toList());
        boolean deletedAllFiles = true;
        for (File tflrFile : tflrFiles) {
            if (!tflrFile.delete()) {
                LOGGER.warn("Failed to delete old tflr file: " + tflrFile.getAbsolutePath());
                deletedAllFiles = false;
            }
        }
        return deletedAllFiles;
    }

    private Path getMetadataFilePath() {
        return Paths.get(draftFolder.toPath().toString(), METADATA_FILE_NAME);
    }

    private String getIntendedDraftLocation(String docIdentifier) {
        return Paths.get(draftFolder.toPath().toString(), getDraftFileName(docIdentifier)).toString();
    }

    private String getDraftFileName(String docIdentifier) {
        return docIdentifier.concat(".").concat(DRAFT_FILE_EXTENSION);
    }
}
