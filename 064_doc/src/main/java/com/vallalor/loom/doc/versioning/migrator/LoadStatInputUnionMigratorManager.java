/*
 * Registers two parallel version chains in one static list built at class load, the plain node and
 * its Analysis node. Each chain has a first-version entry followed by a version-change entry from
 * the older format class to the newer one. Both version-change node tests cast the node to the
 * shared LoadFileInputUnion<?> base type and check its input file filters through the private
 * null-safe isEmpty helper. The finished list is unmodifiable and shared by every instance.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadStatInputUnion feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadStatInputUnionMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadStatInputUnion;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v2019_4_2.LoadStatInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2019_4_2, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion.class),
            DocumentFeatureMessages.getBaseMessages("node.v2019_4_2.LoadStatInputUnion")));
        // The node test casts to the shared base type, not to LoadStatInputUnion. It is true when
        // the node has no filter collection or an empty one. A node with one filter fails it.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadStatInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadStatInputUnion")));
        entities.add(new NodeDocumentFeatureEntity("node.v2019_4_2.LoadStatInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2019_4_2, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class),
            DocumentFeatureMessages.getBaseMessages("node.v2019_4_2.LoadStatInputUnionAnalysis")));
        // This uses the same test as the plain chain. The cast to LoadFileInputUnion<?> means the
        // Analysis class must also extend that base, or the test throws ClassCastException.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadStatInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnionAnalysis.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadStatInputUnionAnalysis")));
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
     * Treats a null collection as empty, so a node whose filters were never set passes the test
     * instead of throwing.
     */
    private static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
