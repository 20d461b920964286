package com.vallalor.loom.lang.operationHelpers;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2026_1_0.FederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntityBuilder;
import com.elverel.minerva.utils.SelectAttrs;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers, so it is final and cannot be instantiated.
 */
public final class FederationStrategyHandler {
    private static final Logger logger = LoggerFactory.getLogger(FederationStrategyHandler.class);

    private FederationStrategyHandler() {
    }

    /**
     * Applies federation strategy to an Entity, adding client_specified_db_name option for SelectedConnection.
     * Generic handler that works with any FederationStrategy subtype.
     *
     * @param entity The entity to modify
     * @param federationStrategy The federation strategy
     * @return The entity with the option added if applicable, or unchanged if not
     */
    public static Entity withFederationStrategyOption(
            MaterializedEntity entity,
            FederationStrategy federationStrategy) {
        // A null entity comes back as null. When the "inDatabaseProcessingEnabled" flag is off,
        // the entity is returned untouched and no builder is created.
        if (entity == null || federationStrategy == null || !FeatureFlags.isFeatureFlagEnabled("inDatabaseProcessingEnabled")) {
            return entity;
        }

        MaterializedEntityBuilder entityBuilder = entity.toBuilderWithoutSideEffects();

        // The option is written into this map and nothing hands it back to the builder, so build()
        // only sees it through this map.
        Map<String, String> entityOptions = entityBuilder.getOptions();

        // Only SelectedConnectionFederationStrategy adds anything, and put overwrites any existing
        // ClientSpecifiedDbName. Other subtypes still reach build() and return a rebuilt entity
        // with unchanged options.
        if (federationStrategy instanceof SelectedConnectionFederationStrategy selectedConnectionStrategy) {
            logger.info("client_specified_db_name using connection id {} added to entity {}",
                    selectedConnectionStrategy.connectionId,
                    entity.getName());
            entityOptions.put(SelectAttrs.ClientSpecifiedDbName, selectedConnectionStrategy.connectionId);
        }

        return entityBuilder.build();
    }

    /**
     * Applies federation strategy to an Entity from node properties, adding SelectAttrs.ClientSpecifiedDbName option for SelectedConnection.
     * Generic overload that works with any FederationStrategy subtype.
     *
     * @param entity The entity to modify
     * @param nodeProperties The node properties containing federation strategy
     * @return The entity with the option added if applicable, or unchanged if not
     */
    public static Entity withFederationStrategyOption(
            MaterializedEntity entity,
            Map<String, NodeProperty> nodeProperties) {
        // A null map returns the entity as given, which may itself be null.
        if (nodeProperties == null || !FeatureFlags.isFeatureFlagEnabled("inDatabaseProcessingEnabled")) {
            return entity;
        }

        NodeProperty federationStrategyProperty = nodeProperties.get(FederationStrategy.NODE_PROPERTY_KEY);
        // A missing key, or a property under the key that is not a FederationStrategy, leaves the
        // entity unchanged.
        if (federationStrategyProperty instanceof FederationStrategy federationStrategy) {
            return withFederationStrategyOption(entity, federationStrategy);
        }

        return entity;
    }

    /**
     * Applies federation strategy to a LogicalModel, adding SelectAttrs.ClientSpecifiedDbName option for SelectedConnection.
     * Generic overload that works with any FederationStrategy subtype.
     * Extracts the Entity from the model, processes it, and creates a new LogicalModel if needed.
     *
     * @param logicalModel The logical model to modify
     * @param nodeProperties The node properties containing federation strategy
     * @return The logical model with the option added to its entity if applicable, or unchanged if not
     */
    public static LogicalModel withFederationStrategyOption(
            LogicalModel logicalModel,
            Map<String, NodeProperty> nodeProperties) {
        // Without the strategy key the model is returned as is, before its entity is examined.
        if (logicalModel == null || nodeProperties == null ||
                !nodeProperties.containsKey(FederationStrategy.NODE_PROPERTY_KEY)) {
            return logicalModel;
        }

        Entity entity = logicalModel.getEntity();
        // Only MaterializedEntity roots are handled, so other entity kinds pass through. The flag
        // is also checked here so that no new LogicalModel is built while it is off.
        if (!(entity instanceof MaterializedEntity materializedEntity) ||
                !FeatureFlags.isFeatureFlagEnabled("inDatabaseProcessingEnabled")) {
            return logicalModel;
        }

        Entity modifiedEntity = withFederationStrategyOption(materializedEntity, nodeProperties);
        // Always a new LogicalModel built from the entity alone, even when the strategy added no
        // option.
        return new LogicalModel(modifiedEntity);
    }
}
