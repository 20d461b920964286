/*
 * Builds, once at class load, the one-entry version list of the MultiRowCalc node and returns it,
 * unmodifiable and shared by all instances, from the getters. Only the v1 class exists, so it is
 * paired with a first-version migrator and there is no version-change step.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the MultiRowCalc feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class MultiRowCalcMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.MultiRowCalc;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        // Collections.unmodifiableList widens this subclass-typed list to
        // List<DocumentFeatureEntity>, so no copy or cast is needed and callers cannot add
        // entries.
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.MultiRowCalc", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.MultiRowCalc.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.MultiRowCalc.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.MultiRowCalc")));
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
