/*
 * Registers two node versions for one feature group, kept in the order they are added. The v1
 * class comes first with MAESTRO_2018_1_1, then a v2021_2_1 class with MAESTRO_2021_2_1. The list
 * is built once at class load, and the getter returns it unchanged.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the SimpleJoin feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class SimpleJoinMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.SimpleJoin;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.SimpleJoin", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.SimpleJoin.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.SimpleJoin.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.SimpleJoin")));
        // The second entry has its own class name, SimpleJoinAnalysis, and, like the first, gets a
        // FirstVersionNodeMigrator for its own class. Its id string also serves as its message
        // key.
        entities.add(new NodeDocumentFeatureEntity("node.v2021_2_1.SimpleJoinAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2021_2_1.SimpleJoinAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2021_2_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2021_2_1.SimpleJoinAnalysis.class),
            DocumentFeatureMessages.getBaseMessages("node.v2021_2_1.SimpleJoinAnalysis")));
        // Wrapping happens only after both add calls, so the read-only view already holds both
        // entries when the getter first hands it out.
        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        return documentFeatureEntities;
    }
}
