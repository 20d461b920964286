/*
 * Registers one feature entity for the v2026_1_0 SelectedConnectionFederationStrategy node
 * property, binding its id, feature group, content class, release version, migrator and base
 * messages together. The list is built once in the static initializer, so every call to
 * getDocumentFeatureEntities returns the same shared, read-only list.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for migrating v2026_1_0 SelectedConnectionFederationStrategy values.
 */
public class SelectedConnectionFederationStrategyMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP =
            DocumentFeatureGroup.SelectedConnectionFederationStrategy;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // This id is passed both as the entity's id and as the key for its base messages, so
        // changing it changes both.
        String v2026_1_0SelectedConnectionFederationStrategyId =
                "nodeProperty.v2026_1_0.SelectedConnectionFederationStrategy";
        entities.add(new NodePropertyDocumentFeatureEntity(
                v2026_1_0SelectedConnectionFederationStrategyId,
                FEATURE_GROUP,
                SelectedConnectionFederationStrategy.class,
                MaestroReleasedVersions.MAESTRO_2026_1_0,
                new SelectedConnectionFederationStrategyV2026_1_0Migrator(),
                DocumentFeatureMessages.getBaseMessages(v2026_1_0SelectedConnectionFederationStrategyId)));

        // Callers receive this exact list, and the wrapper rejects any attempt to add or remove
        // entries.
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
