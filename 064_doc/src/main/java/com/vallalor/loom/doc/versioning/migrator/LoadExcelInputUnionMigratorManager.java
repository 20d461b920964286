/*
 * Registers LoadExcelInputUnion and LoadExcelInputUnionAnalysis. Each has a v1 entry from
 * MAESTRO_2018_1_1 using FirstVersionNodeMigrator and a v2022_2_1 entry from MAESTRO_2022_2_1
 * using a VersionChangeNodeMigrator from the v1 class. The newer entries carry a test that looks
 * at both file and sheet filters. Everything is built once in the static initialiser and returned
 * as one unmodifiable list.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadExcelInputUnion feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadExcelInputUnionMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadExcelInputUnion;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadExcelInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadExcelInputUnion")));
        // The test holds only when input file filters and input sheet filters are both null or
        // empty; with no file filters but one sheet filter it is false. The && stops after a
        // non-empty file filter list, so the second cast is then not made.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadExcelInputUnion", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters()) && isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion<?>) node).getInputSheetFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadExcelInputUnion")));
        // The Analysis type repeats the pattern, its v1 entry placed before the v2022_2_1 entry
        // that migrates from it.
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadExcelInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadExcelInputUnionAnalysis")));
        // Both casts apply to the Analysis node as well, so v2022_2_1.LoadExcelInputUnionAnalysis
        // must be a LoadFileInputUnion and a LoadExcelInputUnion, or the test throws
        // ClassCastException.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_2_1.LoadExcelInputUnionAnalysis", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnionAnalysis.class,
            MaestroReleasedVersions.MAESTRO_2022_2_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class, com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnionAnalysis.class, node -> isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion<?>) node).getInputFileFilters()) && isEmpty(((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion<?>) node).getInputSheetFilters())),
            DocumentFeatureMessages.getBaseMessages("node.v2022_2_1.LoadExcelInputUnionAnalysis")));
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
     * Null and empty are treated alike, so a filter list left unset does not make the test fail.
     */
    private static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
