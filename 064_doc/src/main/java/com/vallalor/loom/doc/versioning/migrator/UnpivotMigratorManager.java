/*
 * Registers a single node version for its feature group. The class comes from the v2018_3_4
 * package, but the release constant given with it is MAESTRO_2019_1_1. The list is built at class
 * load and handed out read-only.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the Unpivot feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class UnpivotMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.Unpivot;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        // The release recorded for the entity is whatever constant is passed here. The package
        // name in the id and class is not used to derive it.
        entities.add(new NodeDocumentFeatureEntity("node.v2018_3_4.Unpivot", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2018_3_4.Unpivot.class,
            MaestroReleasedVersions.MAESTRO_2019_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2018_3_4.Unpivot.class),
            DocumentFeatureMessages.getBaseMessages("node.v2018_3_4.Unpivot")));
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
