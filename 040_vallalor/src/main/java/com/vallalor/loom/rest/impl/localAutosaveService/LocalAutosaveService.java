/*
 * Stores autosave drafts for the desktop build, one subdirectory per session identifier under the
 * recovered-flows location. Every request first gets or creates that root folder. Save and remove
 * then check the session identifier with LocalDraftInteraction.resolveChild before a
 * LocalDraftInteraction does the file work. Listing reads each subfolder's metadata through the
 * same class and returns the records newest first. The versioning service is only handed on to
 * draft saving.
 */
package com.vallalor.loom.rest.impl.localAutosaveService;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftRecord;
import com.vallalor.loom.rest.api.autosave.AutosaveGetDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveRemoveDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveRemoveDraftResponse;
import com.vallalor.loom.rest.api.autosave.AutosaveSaveDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveSaveDraftResponse;
import com.vallalor.loom.rest.services.IAutosaveService;
import com.vallalor.loom.rest.services.IVersioningService;
import com.vallalor.loom.rest.spring.DesktopCondition;

import java.io.File;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(DesktopCondition.class)
public class LocalAutosaveService implements IAutosaveService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalAutosaveService.class);
    /**
     * Used only by saveDraft, which passes it to createOrUpdate to write the draft document.
     */
    private final IVersioningService versioningService;

    @Autowired
    public LocalAutosaveService(IVersioningService versioningService) {
        this.versioningService = versioningService;
    }

    /**
     * Deletes the draft dir if it exists.
     * Returns a bool indicating whether the draft dir was deleted.
     */
    @Override
    public AutosaveRemoveDraftResponse removeDraft(AutosaveRemoveDraftRequestBody autosaveRemoveDraftRequestBody) {
        File draftsFolder = getOrCreateDraftsFolder();
        // Enforce that the target resolves to a direct child of the drafts folder before deleting the directory.
        try {
            // The returned path is discarded; only the throw matters. Null, empty, "../x", "a/b"
            // or an absolute path all fail, because the normalized result must have the root as
            // its parent and the identifier as its file name.
            LocalDraftInteraction.resolveChild(draftsFolder.toPath(),
                    autosaveRemoveDraftRequestBody.sessionIdentifier);
        } catch (LocalDraftInteraction.InvalidDraftPathException e) {
            // Control characters are replaced before logging, so an identifier cannot split the
            // audit line. The cause is "-" when a name check failed rather than an
            // InvalidPathException.
            LOGGER.warn("autosave-audit action=removeDraft outcome=DENY reason=not_direct_child target={} cause={}",
                    sanitizeForLog(autosaveRemoveDraftRequestBody.sessionIdentifier),
                    e.getCause() == null ? "-" : sanitizeForLog(e.getCause().getMessage()));
            // A denied request yields the same false as a failed delete.
            return new AutosaveRemoveDraftResponse(false);
        }
        LocalDraftInteraction draftInteraction = new LocalDraftInteraction(draftsFolder,
                autosaveRemoveDraftRequestBody.sessionIdentifier);
        // False when the folder is missing, is not a directory, or any contained file could not be
        // removed.
        boolean didDraftDelete = draftInteraction.delete();
        return new AutosaveRemoveDraftResponse(didDraftDelete);
    }

    /**
     * Save the current draft.
     * Returns a bool indicating whether the draft was saved.
     */
    @Override
    public AutosaveSaveDraftResponse saveDraft(AutosaveSaveDraftRequestBody autosaveSaveDraftRequestBody,
            FlowEditSession flowEditSession) throws LoomException {
        File draftsFolder = getOrCreateDraftsFolder();
        // Enforce that the target resolves to a direct child of the drafts folder before writing into it.
        try {
            // Only the session identifier is checked here; createOrUpdate checks the document
            // identifiers against the draft folder itself.
            LocalDraftInteraction.resolveChild(draftsFolder.toPath(),
                    autosaveSaveDraftRequestBody.autosaveDraftMetadata.draftIdentifier.sessionIdentifier);
        } catch (LocalDraftInteraction.InvalidDraftPathException e) {
            LOGGER.warn("autosave-audit action=saveDraft outcome=DENY reason=not_direct_child target={} cause={}",
                    sanitizeForLog(autosaveSaveDraftRequestBody.autosaveDraftMetadata.draftIdentifier.sessionIdentifier),
                    e.getCause() == null ? "-" : sanitizeForLog(e.getCause().getMessage()));
            return new AutosaveSaveDraftResponse(false);
        }
        LocalDraftInteraction draftInteraction = new LocalDraftInteraction(draftsFolder,
                autosaveSaveDraftRequestBody.autosaveDraftMetadata.draftIdentifier.sessionIdentifier);
        // The document identifier and the metadata both come from the same draftIdentifier, so the
        // two file-name checks in createOrUpdate test the same value.
        boolean didDraftSave = draftInteraction.createOrUpdate(
                autosaveSaveDraftRequestBody.autosaveDraftMetadata.draftIdentifier.docIdentifier,
                autosaveSaveDraftRequestBody.autosaveDraftMetadata, autosaveSaveDraftRequestBody.saveDocParams,
                autosaveSaveDraftRequestBody.docVersion, versioningService, flowEditSession);
        return new AutosaveSaveDraftResponse(didDraftSave);
    }

    /**
     * List drafts available in the root draft dir.
     */
    @Override
    public List<AutosaveDraftRecord> getAvailableDrafts(
            AutosaveGetDraftRequestBody autosaveGetDraftRequestBody) {
        File draftsFolder = getOrCreateDraftsFolder();
        // getOrCreateDraftsFolder only logs a failed mkdir, so the folder can still be missing
        // here.
        if (!draftsFolder.exists()) {
            LOGGER.warn("Cannot find drafts folder, returning empty set of available drafts.");
            return new ArrayList<>();
        }
        // Reached when a regular file occupies the drafts path, which also makes the earlier mkdir
        // fail.
        if (!draftsFolder.isDirectory()) {
            LOGGER.warn(
                    "Drafts folder path does not point to a directory, returning empty set of available drafts.");
            return new ArrayList<>();
        }
        // here, we find all folders in the drafts folder, and use the folder name as the identifier
        // the folder name is the session identifier; we then extract the record info, and sort by last modified
        // folders belonging to open Prep windows or without readable metadata are skipped
        return Arrays.asList(draftsFolder.listFiles()).stream()
                .filter(subFolder -> {
                    // Exact name match. Plain files pass this filter too, but getRecord finds no
                    // metadata inside them and they drop out below.
                    return !autosaveGetDraftRequestBody.openPrepWindowUuids.contains(subFolder.getName());
                })
                .map(subFolder -> {
                    // The constructor does no path check; these names come from the folder
                    // listing, so each is already a direct child.
                    LocalDraftInteraction draftInteraction = new LocalDraftInteraction(draftsFolder, subFolder.getName());
                    return draftInteraction.getRecord();
                })
                .filter(draftRecord -> draftRecord.isPresent())
                .sorted((draftRecord1, draftRecord2) -> {
                    // The get calls cannot fail, because empty records were filtered out just
                    // above.
                    return lastModifiedDraftRecordSorter(draftRecord1.get(), draftRecord2.get());
                })
                .map(draftRecord -> {
                    // Only four fields are exposed; isNamedDoc, isPackagedFlow and draftVersion
                    // stay in the stored metadata.
                    return new AutosaveDraftRecord(
                            draftRecord.get().draftIdentifier,
                            draftRecord.get().draftLocation,
                            draftRecord.get().originalFileLocation,
                            draftRecord.get().lastModifiedISO);
                })
                .collect(Collectors.toList());
    }

    // Orders records newest first by their parsed last-modified time
    private int lastModifiedDraftRecordSorter(LocalAutosaveDraftRecord record1, LocalAutosaveDraftRecord record2) {
        // A lastModifiedISO that does not parse throws DateTimeParseException out of the sort,
        // which fails the whole listing.
        LocalDateTime recordDateTime1 = LocalDateTime.parse(record1.lastModifiedISO, DateTimeFormatter.ISO_DATE_TIME);
        LocalDateTime recordDateTime2 = LocalDateTime.parse(record2.lastModifiedISO, DateTimeFormatter.ISO_DATE_TIME);
        // Never returns 0. With record1 at 10:00 and record2 at 11:00 it returns 1, so record2
        // comes first. Equal times return -1.
        return recordDateTime1.isBefore(recordDateTime2) ? 1 : -1;
    }

    private static String sanitizeForLog(String value) {
        // For example "a\nb" becomes "a_b", and null becomes "-".
        return value == null ? "-" : value.replaceAll("[\\p{Cntrl}]", "_");
    }

    private File getOrCreateDraftsFolder() {
        // The path is rebuilt on every call, so the location is read afresh for each request.
        File draftsFolder = Paths.get(MaestroRepository.getRecoveredFlowsLocation()).toFile();
        if (!draftsFolder.exists() || !draftsFolder.isDirectory()) {
            // mkdir creates only the last path segment, so it fails when the parent is missing.
            // Failure is logged and the File is returned anyway.
            if (!draftsFolder.mkdir()) {
                LOGGER.error("Cannot create the drafts folder.");
            }
        }
        return draftsFolder;
    }

}
