/*
 * Builds, once at class load, the one-entry version list of the NewRows node and returns it,
 * unmodifiable and shared by all instances, from the getters. The node's only class lives in a
 * later format package than v1, so that class opens the chain with a first-version migrator.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the NewRows feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class NewRowsMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.NewRows;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        // Collections.unmodifiableList widens this subclass-typed list to
        // List<DocumentFeatureEntity>, so no copy or cast is needed and callers cannot add
        // entries.
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v2021_3_1.NewRows", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2021_3_1.NewRows.class,
            MaestroReleasedVersions.MAESTRO_2021_3_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2021_3_1.NewRows.class),
            DocumentFeatureMessages.getBaseMessages("node.v2021_3_1.NewRows")));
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
