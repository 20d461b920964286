/*
 * Declares the one PublishDataRole node version, format package v2019_3_1 at release
 * MAESTRO_2019_3_1, and reports it with its feature group through the two overridden getters. The
 * list is filled once, in the static block.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the PublishDataRole feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class PublishDataRoleMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.PublishDataRole;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        // FirstVersionNodeMigrator receives only the class. The same key string goes to
        // getBaseMessages, so renaming one without the other makes the keys differ.
        entities.add(new NodeDocumentFeatureEntity("node.v2019_3_1.PublishDataRole", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole.class,
            MaestroReleasedVersions.MAESTRO_2019_3_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole.class),
            DocumentFeatureMessages.getBaseMessages("node.v2019_3_1.PublishDataRole")));
        // Widening to List<DocumentFeatureEntity> needs no cast, because unmodifiableList accepts
        // a list of a subtype.
        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        // Returns the same read-only list on every call.
        return documentFeatureEntities;
    }
}
