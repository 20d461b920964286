/*
 * Declares the one OutputRefreshOptions node-property version, format package v2020_2_1 at release
 * MAESTRO_2020_2_1, and reports it with its feature group through the overridden getters. Its
 * first-version migrator gets a predicate built on isDefaultRefresh, which looks at three option
 * values. The list is built once, in the static block.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the OutputRefreshOptions feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class OutputRefreshOptionsMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.OutputRefreshOptions;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // The lambda casts each property to the v2020_2_1 OutputRefreshOptions before testing it,
        // so it expects only properties of that class. The same key string is also passed to
        // getBaseMessages.
        entities.add(new NodePropertyDocumentFeatureEntity("nodeProperty.v2020_2_1.OutputRefreshOptions", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions.class,
            MaestroReleasedVersions.MAESTRO_2020_2_1, new FirstVersionNodePropertyMigrator(com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions.class, property -> isDefaultRefresh((com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions) property)),
            DocumentFeatureMessages.getBaseMessages("nodeProperty.v2020_2_1.OutputRefreshOptions")));
        // Wrapping the list widens its element type to DocumentFeatureEntity and makes it
        // read-only for callers.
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

    /** Creating the output on every run, never incrementally, is what an output does without options. */
    private static boolean isDefaultRefresh(com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions options) {
        // All three tests must hold: the operation type is null or outputOperationTypeCreate, the
        // incremental operation type is null, and isIncrementalDefault is false. For example,
        // null, null and false give true, while create, null and true give false because of the
        // last test.
        return (options.getOutputOperationType() == null
                || options.getOutputOperationType() == com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType.outputOperationTypeCreate)
            && options.getIncrementalOutputOperationType() == null && !options.isIncrementalDefault();
    }
}
