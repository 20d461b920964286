/*
 * Holds the Aggregate feature group's only version, the v1 Aggregate class, which is available
 * from the base release and migrated by a FirstVersionNodeMigrator. The entity list is filled once
 * when the class loads and then exposed read-only to ClassMigratorManager, which builds chains
 * from it.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the Aggregate feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class AggregateMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.Aggregate;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        // The id "node.v1.Aggregate" also keys the base messages. ClassMigratorManager matches
        // supported features to this entry by that id string, so the two must stay identical.
        entities.add(new NodeDocumentFeatureEntity("node.v1.Aggregate", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.Aggregate.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.Aggregate.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.Aggregate")));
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
