/*
 * Holds one registered version of a document entity, fixed at construction, and turns it into a
 * DocumentFeature on request. The migrator managers in this document build one per version,
 * through NodeDocumentFeatureEntity or NodePropertyDocumentFeatureEntity. createDocumentFeature
 * joins this state with DocumentFeatureMessages, which formats the base messages against
 * firstSoftwareVersionSupportedIn.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.DocumentFeatureVersion;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.Map;

/**
 * One version of a document entity as a document feature: its id, feature group and version, the
 * product version that first supports it, the migrator to and from the version before it, and
 * the base messages of its not-supported text.
 */
public abstract class DocumentFeatureEntity {
    private final String id;
    private final DocumentFeatureGroup documentFeatureGroup;
    private final EntityVersion version;
    private final MaestroSoftwareVersion firstSoftwareVersionSupportedIn;
    private final Migrator<?> migrator;
    /**
     * Language code to feature name, as built by DocumentFeatureMessages.getBaseMessages; the
     * constructor stores the map it is given, without a copy.
     */
    private final Map<String, String> baseMessages;

    protected DocumentFeatureEntity(String id, DocumentFeatureGroup documentFeatureGroup, EntityVersion version,
                                    MaestroSoftwareVersion firstSoftwareVersionSupportedIn, Migrator<?> migrator,
                                    Map<String, String> baseMessages) {
        this.id = id;
        this.documentFeatureGroup = documentFeatureGroup;
        this.version = version;
        this.firstSoftwareVersionSupportedIn = firstSoftwareVersionSupportedIn;
        this.migrator = migrator;
        this.baseMessages = baseMessages;
    }

    public String getId() {
        return id;
    }

    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return documentFeatureGroup;
    }

    public EntityVersion getVersion() {
        return version;
    }

    /**
     * Builds a new DocumentFeatureVersion on each call from the group and version, so two calls
     * give two distinct objects.
     */
    public DocumentFeatureVersion getDocumentFeatureVersion() {
        return new DocumentFeatureVersion(documentFeatureGroup, version);
    }

    public MaestroSoftwareVersion getFirstSoftwareVersionSupportedIn() {
        return firstSoftwareVersionSupportedIn;
    }

    public Migrator<?> getMigrator() {
        return migrator;
    }

    /**
     * Returns the stored map itself, so a caller that changes it also changes the texts that
     * createDocumentFeature later formats.
     */
    public Map<String, String> getBaseMessages() {
        return baseMessages;
    }

    /** A new document feature for this entity. */
    public DocumentFeature createDocumentFeature() {
        // The group goes in as its name() string, and the not-supported texts are formatted anew
        // on each call, one per base message entry, all naming firstSoftwareVersionSupportedIn.
        return new DocumentFeature(id, documentFeatureGroup.name(), firstSoftwareVersionSupportedIn,
            DocumentFeatureMessages.formatMessages(baseMessages, firstSoftwareVersionSupportedIn));
    }
}
