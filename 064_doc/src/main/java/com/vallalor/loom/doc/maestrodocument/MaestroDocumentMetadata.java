/*
 * Holds the self-description stored with a flow file and maps it to and from JSON through Jackson.
 * Unknown properties are skipped on reading, and null versions or entry names are left out on
 * writing. The feature set keeps insertion order and drops a second feature with an id it already
 * holds, so a writer can add features as it finds them and clear them to start over.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.vallalor.loom.doc.versioning.DocumentFeature;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * What a flow file says about itself (the "maestroMetadata" entry): its format version, the
 * names of its entries, whether its input files are packaged in it, and the document features
 * the flow uses, so an older product can tell what it cannot read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaestroDocumentMetadata {
    public static final int CURRENT_MAJOR_VERSION = 1;
    public static final int CURRENT_MINOR_VERSION = 1;

    /**
     * Boxed so that a file without a version reads as null rather than 0, and NON_NULL then leaves
     * the value out again on writing.
     */
    @JsonProperty("majorVersion")
    private Integer majorVersion;
    @JsonProperty("minorVersion")
    private Integer minorVersion;
    @JsonProperty("entryNames")
    private Map<String, String> entryNames;
    @JsonProperty("isPackagedMaestroDocument")
    private boolean isPackagedMaestroDocument;
    /**
     * Starts as an empty set rather than null, so addDocumentFeature and
     * clearDocumentFeaturesUsedInDocument work on a fresh object.
     */
    @JsonProperty("documentFeaturesUsedInDocument")
    private Set<DocumentFeature> documentFeaturesUsedInDocument = new LinkedHashSet<>();

    public Integer getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    public Integer getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    /** The zip entry name of each part of the flow file, by part ("flow", "displaySettings" ...). */
    public Map<String, String> getEntryNames() {
        return entryNames;
    }

    public void setEntryNames(Map<String, String> entryNames) {
        // Copies into a LinkedHashMap, so later changes to the caller's map do not reach this
        // object and entry order is kept. The getter hands out this copy itself.
        this.entryNames = entryNames == null ? null : new LinkedHashMap<>(entryNames);
    }

    public boolean getIsPackagedMaestroDocument() {
        return isPackagedMaestroDocument;
    }

    public void setIsPackagedMaestroDocument(boolean isPackagedMaestroDocument) {
        this.isPackagedMaestroDocument = isPackagedMaestroDocument;
    }

    public Set<DocumentFeature> getDocumentFeaturesUsedInDocument() {
        return documentFeaturesUsedInDocument;
    }

    /**
     * A feature whose id is already in the set is not added again, so the one added first keeps
     * its minimum compatible version.
     */
    public void addDocumentFeature(DocumentFeature documentFeature) {
        documentFeaturesUsedInDocument.add(documentFeature);
    }

    public void clearDocumentFeaturesUsedInDocument() {
        documentFeaturesUsedInDocument.clear();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MaestroDocumentMetadata)) {
            return false;
        }
        MaestroDocumentMetadata other = (MaestroDocumentMetadata) obj;
        return Objects.equals(majorVersion, other.majorVersion) && Objects.equals(minorVersion, other.minorVersion)
            && Objects.equals(entryNames, other.entryNames)
            && isPackagedMaestroDocument == other.isPackagedMaestroDocument
            && Objects.equals(documentFeaturesUsedInDocument, other.documentFeaturesUsedInDocument);
    }

    @Override
    public int hashCode() {
        // Leaves the feature set out, which still gives equal objects equal hashes. Two metadata
        // objects that differ only in their features share a hash.
        return Objects.hash(majorVersion, minorVersion, entryNames, isPackagedMaestroDocument);
    }
}
