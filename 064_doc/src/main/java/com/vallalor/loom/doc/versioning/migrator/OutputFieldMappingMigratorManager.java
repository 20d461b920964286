/*
 * Declares the one OutputFieldMapping node-property version, format package v2022_1_1 at release
 * MAESTRO_2022_1_1, and reports it with its feature group through the two overridden getters. The
 * static block builds the list once, when the class loads, so both getters return fixed values.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the OutputFieldMapping feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class OutputFieldMappingMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.OutputFieldMapping;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // The predicate given to the first-version migrator is the method reference
        // NodeProperty::isEmpty. The key string is passed again to getBaseMessages, so a rename
        // must change both places.
        entities.add(new NodePropertyDocumentFeatureEntity("nodeProperty.v2022_1_1.OutputFieldMapping", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2022_1_1.OutputFieldMapping.class,
            MaestroReleasedVersions.MAESTRO_2022_1_1, new FirstVersionNodePropertyMigrator(com.vallalor.loom.doc.fileformat.v2022_1_1.OutputFieldMapping.class, NodeProperty::isEmpty),
            DocumentFeatureMessages.getBaseMessages("nodeProperty.v2022_1_1.OutputFieldMapping")));
        // Collections.unmodifiableList accepts a list of any subtype, which widens the
        // NodePropertyDocumentFeatureEntity list to List<DocumentFeatureEntity> without a cast.
        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        // Returns the same shared read-only list on every call, and adding or removing throws
        // UnsupportedOperationException.
        return documentFeatureEntities;
    }
}
