/*
 * Immutable record of one local draft's metadata file, read by Jackson. The JsonCreator
 * constructor maps each JSON property to the field of the same name, so the JSON keys must match
 * those property names exactly.
 */
package com.vallalor.loom.rest.impl.localAutosaveService;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftIdentifier;

/** The metadata file of one local draft folder: the draft's file and what the client told of it. */
public class LocalAutosaveDraftRecord {
    /**
     * All fields are public and final and set only by the constructor, so a record never changes
     * after it is built.
     */
    public final String draftLocation;
    public final boolean isNamedDoc;
    public final String originalFileLocation;
    public final boolean isPackagedFlow;
    public final String draftVersion;
    public final AutosaveDraftIdentifier draftIdentifier;
    /**
     * Kept as the string given; the constructor neither parses nor checks it.
     */
    public final String lastModifiedISO;

    @JsonCreator
    public LocalAutosaveDraftRecord(@JsonProperty("draftLocation") String draftLocation,
            @JsonProperty("isNamedDoc") boolean isNamedDoc,
            @JsonProperty("originalFileLocation") String originalFileLocation,
            @JsonProperty("isPackagedFlow") boolean isPackagedFlow,
            @JsonProperty("draftVersion") String draftVersion,
            @JsonProperty("draftIdentifier") AutosaveDraftIdentifier draftIdentifier,
            @JsonProperty("lastModifiedISO") String lastModifiedISO) {
        this.draftLocation = draftLocation;
        this.isNamedDoc = isNamedDoc;
        this.originalFileLocation = originalFileLocation;
        this.isPackagedFlow = isPackagedFlow;
        this.draftVersion = draftVersion;
        this.draftIdentifier = draftIdentifier;
        this.lastModifiedISO = lastModifiedISO;
    }
}
