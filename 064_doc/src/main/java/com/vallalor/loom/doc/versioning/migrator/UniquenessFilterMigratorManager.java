/*
 * Registers one node version for its feature group: the v1 class with MAESTRO_2018_1_1. A static
 * block builds the entity once when the class loads, and the overrides then return the unchanging
 * group constant and list.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the UniquenessFilter feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class UniquenessFilterMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.UniquenessFilter;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        // The id string, the message key and the class's simple name all read UniquenessFilter
        // under v1, so the three stay aligned.
        entities.add(new NodeDocumentFeatureEntity("node.v1.UniquenessFilter", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.UniquenessFilter.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.UniquenessFilter.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.UniquenessFilter")));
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
