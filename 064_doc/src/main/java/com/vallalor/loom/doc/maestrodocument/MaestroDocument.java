/*
 * Bundles the three parts of a flow file (the flow, its display settings and its metadata), each
 * bound to the JSON entry name given by the constants. The single-argument constructor starts with
 * fresh display settings and metadata, while the Jackson creator takes whatever the JSON holds,
 * which may be null. setVersionNumbersAndEntryNamesIfMissing must run before writing, so that the
 * parts carry version numbers and the metadata carries the entry-name map the reader uses;
 * MaestroDocumentHandler calls it. toString renders the whole document through the shared mapper.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A flow file's content: the flow (LoomDoc), its display settings and its metadata.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaestroDocument {
    /** The entry names of a flow file's parts. */
    public static final String FLOW_ENTRY = "flow";
    public static final String DISPLAY_SETTINGS_ENTRY = "displaySettings";
    public static final String METADATA_ENTRY = "maestroMetadata";

    @JsonProperty(FLOW_ENTRY)
    private LoomDoc loomDoc;
    @JsonProperty(DISPLAY_SETTINGS_ENTRY)
    private DisplaySettings displaySettings;
    @JsonProperty(METADATA_ENTRY)
    private MaestroDocumentMetadata metadata;

    public MaestroDocument(LoomDoc loomDoc) {
        // Display settings and metadata start empty; their version numbers arrive later, from
        // setVersionNumbersAndEntryNamesIfMissing.
        this(loomDoc, new DisplaySettings(), new MaestroDocumentMetadata());
    }

    @JsonCreator
    public MaestroDocument(@JsonProperty(FLOW_ENTRY) LoomDoc loomDoc,
                           @JsonProperty(DISPLAY_SETTINGS_ENTRY) DisplaySettings displaySettings,
                           @JsonProperty(METADATA_ENTRY) MaestroDocumentMetadata metadata) {
        this.loomDoc = loomDoc;
        this.displaySettings = displaySettings;
        this.metadata = metadata;
    }

    public LoomDoc getLoomDoc() {
        return loomDoc;
    }

    public void setLoomDoc(LoomDoc loomDoc) {
        this.loomDoc = loomDoc;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    public void setDisplaySettings(DisplaySettings displaySettings) {
        this.displaySettings = displaySettings;
    }

    public MaestroDocumentMetadata getMetadata() {
        return metadata;
    }

    public void setDocumentMetadata(MaestroDocumentMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Gives the display settings and metadata the current format version and the metadata the
     * default entry names where the document has none (documents made in memory, or written by
     * versions that did not record them).
     */
    public void setVersionNumbersAndEntryNamesIfMissing() {
        // Missing parts are created first, so the version checks below never call a method on
        // null.
        if (displaySettings == null) {
            displaySettings = new DisplaySettings();
        }
        // Both numbers are replaced together when either is missing. A half-set pair, such as
        // major 2 with no minor, becomes 1.0 rather than 2.0.
        if (displaySettings.getMajorVersion() == null || displaySettings.getMinorVersion() == null) {
            displaySettings.setMajorVersion(DisplaySettings.CURRENT_MAJOR_VERSION);
            displaySettings.setMinorVersion(DisplaySettings.CURRENT_MINOR_VERSION);
        }
        if (metadata == null) {
            metadata = new MaestroDocumentMetadata();
        }
        if (metadata.getMajorVersion() == null || metadata.getMinorVersion() == null) {
            metadata.setMajorVersion(MaestroDocumentMetadata.CURRENT_MAJOR_VERSION);
            metadata.setMinorVersion(MaestroDocumentMetadata.CURRENT_MINOR_VERSION);
        }
        // An existing map is kept as it is, even if it lacks some names. Only a missing map gets
        // the default, in which each part's entry is named after its own key.
        if (metadata.getEntryNames() == null) {
            Map<String, String> entryNames = new LinkedHashMap<>();
            entryNames.put(FLOW_ENTRY, FLOW_ENTRY);
            entryNames.put(DISPLAY_SETTINGS_ENTRY, DISPLAY_SETTINGS_ENTRY);
            entryNames.put(METADATA_ENTRY, METADATA_ENTRY);
            metadata.setEntryNames(entryNames);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals never throws on it.
        if (!(obj instanceof MaestroDocument)) {
            return false;
        }
        MaestroDocument other = (MaestroDocument) obj;
        return Objects.equals(loomDoc, other.loomDoc) && Objects.equals(displaySettings, other.displaySettings)
            && Objects.equals(metadata, other.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loomDoc, displaySettings, metadata);
    }

    /** The document as JSON. */
    @Override
    public String toString() {
        try {
            // Serializes through the Jackson annotations of all three parts, under the same entry
            // names as the JSON properties.
            return LoomLoader.OBJECT_MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // Falls back to the exception message, so toString itself never throws.
            return "MaestroDocument(" + e.getMessage() + ")";
        }
    }
}
