/*
 * Registers the only version of the ForeignKeyPerField node property, from MAESTRO_2019_1_3, as a
 * NodePropertyDocumentFeatureEntity. The list is built once per class loading and shared read-only
 * by every instance.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the ForeignKeyPerField feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class ForeignKeyPerFieldMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.ForeignKeyPerField;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // The droppable test property -> true lets canDowngrade answer true for any property that
        // passes the class check, so every valid ForeignKeyPerField counts as droppable.
        entities.add(new NodePropertyDocumentFeatureEntity("nodeProperty.v2019_1_3.ForeignKeyPerField", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerField.class,
            MaestroReleasedVersions.MAESTRO_2019_1_3, new FirstVersionNodePropertyMigrator(com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerField.class, property -> true),
            DocumentFeatureMessages.getBaseMessages("nodeProperty.v2019_1_3.ForeignKeyPerField")));
        // The read-only wrapper keeps the single registered version from being replaced or
        // extended by callers.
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
