/*
 * Adapts a node version to the generic entity. The constructor wraps the version class in a
 * ClassVersion and stores the migrator as given. The accessors then undo both steps with narrowing
 * casts.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.Map;

/**
 * A version of a node type: the class of that version and its migrator.
 */
public class NodeDocumentFeatureEntity extends DocumentFeatureEntity {

    public NodeDocumentFeatureEntity(String id, DocumentFeatureGroup documentFeatureGroup, Class<?> versionClass,
                                     MaestroSoftwareVersion firstSoftwareVersionSupportedIn, NodeMigrator migrator,
                                     Map<String, String> baseMessages) {
        super(id, documentFeatureGroup, new ClassVersion(versionClass), firstSoftwareVersionSupportedIn, migrator,
            baseMessages);
    }

    public Class<?> getVersionClass() {
        // Unwraps the ClassVersion built in the constructor to give back the node class.
        return ((ClassVersion) getVersion()).getVersionClass();
    }

    @Override
    public NodeMigrator getMigrator() {
        // The narrowing cast holds because the constructor accepts only a NodeMigrator.
        return (NodeMigrator) super.getMigrator();
    }
}
