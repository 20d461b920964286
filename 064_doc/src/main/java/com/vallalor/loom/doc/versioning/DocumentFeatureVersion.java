/*
 * Pairs a feature group with one of its entity versions in an immutable holder. Neither
 * constructor argument is checked, so either getter can return null.
 */
package com.vallalor.loom.doc.versioning;

import com.vallalor.loom.doc.versioning.migrator.EntityVersion;

/**
 * The feature group and entity version a document feature stands for.
 */
public class DocumentFeatureVersion {
    private final DocumentFeatureGroup documentFeatureGroup;
    /**
     * Any EntityVersion fits here, for example a ClassVersion that wraps the class of one version.
     */
    private final EntityVersion version;

    public DocumentFeatureVersion(DocumentFeatureGroup documentFeatureGroup, EntityVersion version) {
        this.documentFeatureGroup = documentFeatureGroup;
        this.version = version;
    }

    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return documentFeatureGroup;
    }

    public EntityVersion getVersion() {
        return version;
    }
}
