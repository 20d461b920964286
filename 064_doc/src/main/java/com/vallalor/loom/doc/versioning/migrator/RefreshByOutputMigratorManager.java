/*
 * Declares two node-property versions in the RefreshByOutput group, RefreshByOutput and
 * IncrementalConfiguration, both from package v2020_2_1 at release MAESTRO_2020_2_1. Each gets its
 * own first-version migrator, whose predicate negates that class's incremental flag. The static
 * block builds the list once, and the getters return the group and that list.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the versions of the RefreshByOutput feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class RefreshByOutputMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.RefreshByOutput;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // The predicate casts to RefreshByOutput and returns the negation of isIncrementalEnabled.
        // For example, a property with incremental enabled yields false.
        entities.add(new NodePropertyDocumentFeatureEntity("nodeProperty.v2020_2_1.RefreshByOutput", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput.class,
            MaestroReleasedVersions.MAESTRO_2020_2_1, new FirstVersionNodePropertyMigrator(com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput.class, property -> !((com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput) property).isIncrementalEnabled()),
            DocumentFeatureMessages.getBaseMessages("nodeProperty.v2020_2_1.RefreshByOutput")));
        // The second entry has its own key and class but the same group and release. Its predicate
        // negates getIncrementalEnabled on an IncrementalConfiguration cast. ArrayList keeps
        // insertion order, so this entry comes second.
        entities.add(new NodePropertyDocumentFeatureEntity("nodeProperty.v2020_2_1.IncrementalConfiguration", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration.class,
            MaestroReleasedVersions.MAESTRO_2020_2_1, new FirstVersionNodePropertyMigrator(com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration.class, property -> !((com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration) property).getIncrementalEnabled()),
            DocumentFeatureMessages.getBaseMessages("nodeProperty.v2020_2_1.IncrementalConfiguration")));
        // The read-only wrapper holds both entries in the order they were added.
        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        // Returns the same two-element list on every call.
        return documentFeatureEntities;
    }
}
