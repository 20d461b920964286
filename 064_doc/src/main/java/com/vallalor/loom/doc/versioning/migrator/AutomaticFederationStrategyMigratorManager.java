/*
 * Registers one node-property feature entity for the AutomaticFederationStrategy feature group and
 * hands it out through the manager's two overrides. The static block builds the entity once, at
 * class load. It ties the property class to release 2026.1.0, a migrator instance, and base
 * messages keyed by the same id, then freezes the list so every caller shares one read-only copy.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.v2026_1_0.AutomaticFederationStrategy;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutomaticFederationStrategyMigratorManager extends NodePropertyMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.AutomaticFederationStrategy;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<NodePropertyDocumentFeatureEntity> entities = new ArrayList<>();
        // The one id string is both the entity id and the message key, which keeps the two
        // aligned.
        String v2026_1_0AutomaticFederationStrategyId = "nodeProperty.v2026_1_0.AutomaticFederationStrategy";
        entities.add(new NodePropertyDocumentFeatureEntity(v2026_1_0AutomaticFederationStrategyId, FEATURE_GROUP, AutomaticFederationStrategy.class, MaestroReleasedVersions.MAESTRO_2026_1_0,
           new AutomaticFederationStrategyV2026_1_0Migrator(), DocumentFeatureMessages.getBaseMessages(v2026_1_0AutomaticFederationStrategyId)));

        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }


    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        return AutomaticFederationStrategyMigratorManager.documentFeatureEntities;
    }
}
