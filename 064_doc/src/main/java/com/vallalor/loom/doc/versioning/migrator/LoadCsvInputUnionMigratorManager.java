/*
 * Registers two node types in one feature group, LoadCsvInputUnion and LoadCsvInputUnionAnalysis,
 * each with a v1 version from MAESTRO_2018_1_1 and a v2022_2_1 version. Each v1 entry uses a
 * FirstVersionNodeMigrator. Each v2022_2_1 entry uses a VersionChangeNodeMigrator from its v1
 * class to its v2022_2_1 class, given a test on the newer node. The list is built once in the
 * static initialiser and shared read-only.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadCsvInputUnion feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadCsvInputUnionMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadCsvInputUnion;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadCsvInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadCsvInputUnion")));
        // The test casts the node to v2022_2_1.LoadFileInputUnion and holds only when its input
        // file filters are null or empty: no filters gives true, one filter gives false.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadCsvInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadCsvInputUnion")));
        // The Analysis type follows the same pattern, and each newer entry comes right after the
        // v1 entry it migrates from.
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadCsvInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadCsvInputUnionAnalysis")));
        // This cast requires v2022_2_1.LoadCsvInputUnionAnalysis to be a LoadFileInputUnion, or
        // the test throws ClassCastException.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadCsvInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnionAnalysis.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadCsvInputUnionAnalysis")));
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

    /**
     * A null collection counts as empty, so a node whose filter list was never set passes the same
     * as one with an empty list.
     */
    private static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
