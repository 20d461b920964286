/*
 * Holds two version chains in one static, unmodifiable list built at class load. One chain is the
 * two LoadSqlInputUnion classes, linked by a version-change migrator. The other is the Analysis
 * node, which has only a first version. The version-change entry reads the inclusive-table-pattern
 * flag of the newer class through the private valueOf helper, which tolerates a missing parameter.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadSqlInputUnion feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadSqlInputUnionMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadSqlInputUnion;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadSqlInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadSqlInputUnion")));
        // The node test is false only when the flag is an explicit FALSE. It is true when the
        // parameter is absent, its value is unset or it is true. For example, a null value gives
        // !FALSE.equals(null), which is true.
        entities.add(new NodeDocumentFeatureEntity("node.v2018_3_1.LoadSqlInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2018_3_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion.class, com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion.class, node -> !Boolean.FALSE.equals(valueOf(((com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion) node).getInclusiveTablePattern()))),
            DocumentFeatureMessages.getBaseMessages("node.v2018_3_1.LoadSqlInputUnion")));
        // The Analysis node has no earlier class, so it gets its own first-version migrator even
        // though it shares the feature group and release constant with the entry above.
        entities.add(new NodeDocumentFeatureEntity("node.v2018_3_1.LoadSqlInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2018_3_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnionAnalysis.class),
            DocumentFeatureMessages.getBaseMessages("node.v2018_3_1.LoadSqlInputUnionAnalysis")));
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
     * Returns null instead of dereferencing a missing parameter, so the node test treats an absent
     * flag like an unset one. Values are read with the empty parameter scope.
     */
    private static Boolean valueOf(com.vallalor.loom.doc.fileformat.parameters.BoolParameter parameter) {
        return parameter == null ? null : parameter.getValue(com.vallalor.loom.doc.fileformat.parameters.ParameterScope.EMPTY);
    }
}
