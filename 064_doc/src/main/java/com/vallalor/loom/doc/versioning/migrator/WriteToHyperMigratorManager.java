/*
 * Registers the two WriteToHyper node versions, v1 and future, in order, for node migration. The
 * static block builds both entities once: v1 with a FirstVersionNodeMigrator, and future with a
 * VersionChangeNodeMigrator from the v1 class to the future class. The overrides hand the group
 * and the ordered list to NodeMigratorManager.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the WriteToHyper feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class WriteToHyperMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.WriteToHyper;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.WriteToHyper", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.WriteToHyper.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.WriteToHyper.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.WriteToHyper")));
        // The lambda is the migrator's test on a node of the future class. It is true when
        // getModellingOutputInformation is null or its column list is null or empty. For example,
        // output information with an empty column list passes, and one column fails. The cast
        // assumes the node is a future WriteToHyper.
        entities.add(new NodeDocumentFeatureEntity("node.future.WriteToHyper", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.future.WriteToHyper.class,
            MaestroReleasedVersions.MAESTRO_FUTURE, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.WriteToHyper.class, com.vallalor.loom.doc.fileformat.future.WriteToHyper.class, node -> ((com.vallalor.loom.doc.fileformat.future.WriteToHyper) node).getModellingOutputInformation() == null || isEmpty(((com.vallalor.loom.doc.fileformat.future.WriteToHyper) node).getModellingOutputInformation().getColumns())),
            DocumentFeatureMessages.getBaseMessages("node.future.WriteToHyper")));
        // Entries stay in the order they were added, v1 before future, and the list is
        // unmodifiable.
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
     * Treats null and empty the same, so the lambda does not need a separate null check on
     * getColumns.
     */
    private static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
