/*
 * Builds a feature entity for one connection version by wrapping its class in a ClassVersion. The
 * constructor only accepts a ConnectionMigrator. getVersionClass gives back the class without the
 * caller having to cast the version.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.Map;

/**
 * A version of a connection type: the class of that version and its migrator.
 */
public class ConnectionDocumentFeatureEntity extends DocumentFeatureEntity {

    public ConnectionDocumentFeatureEntity(String id, DocumentFeatureGroup documentFeatureGroup, Class<?> versionClass,
                                     MaestroSoftwareVersion firstSoftwareVersionSupportedIn, ConnectionMigrator migrator,
                                     Map<String, String> baseMessages) {
        super(id, documentFeatureGroup, new ClassVersion(versionClass), firstSoftwareVersionSupportedIn, migrator,
            baseMessages);
    }

    public Class<?> getVersionClass() {
        return ((ClassVersion) getVersion()).getVersionClass();
    }

    @Override
    public ConnectionMigrator getMigrator() {
        // Narrows the return type to ConnectionMigrator so callers can use it with
        // ConnectionContent directly.
        return (ConnectionMigrator) super.getMigrator();
    }
}
