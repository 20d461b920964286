/*
 * Registers the two versions of the LoadCsv node: v1 from MAESTRO_2018_1_1 and v2022_4_1 from
 * MAESTRO_2022_4_1. The list, built once in the static initialiser, holds the v1 entry first, then
 * the version whose VersionChangeNodeMigrator starts from the v1 class.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadCsv feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadCsvMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadCsv;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadCsv", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadCsv.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsv.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadCsv")));
        // The test node -> true ignores the node and always holds, unlike the LoadCsvInputUnion
        // tests that look at filter lists. Without listed names both entries fall back to the same
        // name, Load Csv, since their ids differ only before the last dot.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_4_1.LoadCsv", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv.class,
            MaestroReleasedVersions.MAESTRO_2022_4_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsv.class, com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv.class, node -> true),
            DocumentFeatureMessages.getBaseMessages("node.v2022_4_1.LoadCsv")));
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
