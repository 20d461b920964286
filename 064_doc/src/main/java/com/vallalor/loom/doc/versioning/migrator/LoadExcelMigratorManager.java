/*
 * Builds the ordered list of LoadExcel node versions once, when the class loads, and returns that
 * same list to every caller through the two overridden getters. The first entry opens the chain
 * with a first-version migrator. The second links the v1 class to the newer class with a
 * version-change migrator. Both getters read only static state, so all instances report identical
 * data.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the LoadExcel feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class LoadExcelMigratorManager extends NodeMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.LoadExcel;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        // Collections.unmodifiableList accepts a list of a subtype, so this subclass-typed list
        // comes out as a List<DocumentFeatureEntity> that callers cannot modify.
        List<NodeDocumentFeatureEntity> entities = new ArrayList<>();
        entities.add(new NodeDocumentFeatureEntity("node.v1.LoadExcel", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.LoadExcel.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcel.class),
            DocumentFeatureMessages.getBaseMessages("node.v1.LoadExcel")));
        // The node test given to this migrator is the constant true, so it holds for every
        // LoadExcel node whatever the node contains.
        entities.add(new NodeDocumentFeatureEntity("node.v2022_4_1.LoadExcel", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel.class,
            MaestroReleasedVersions.MAESTRO_2022_4_1, new VersionChangeNodeMigrator(com.vallalor.loom.doc.fileformat.v1.LoadExcel.class, com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel.class, node -> true),
            DocumentFeatureMessages.getBaseMessages("node.v2022_4_1.LoadExcel")));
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
