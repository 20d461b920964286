package com.vallalor.loom.lang.backend.entityTransforms;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.SamplingConfig;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;
import com.vallalor.loom.lang.operationHelpers.InputExtractHelpers;

/**
 * Entity Listener that moves the sampling config from Union Entity to the children leaf entities.
 *
 * outermostFilterEntity: If a filter is added to a query sampling is skipped for that PhysicalEntity.
 */
public class InputEntitySamplingUpdater extends EntityListenerBase {
    private CalculatedEntity outermostFilterEntity;
    private SamplingConfig samplingConfig;
    private boolean insideUnion;
    private boolean isExtractOnlyInput = false;
    private final SamplingLimits samplingLimits;
    /**
     * Long.min never raises this value, because -1 is below any non-negative maximum. Extract
     * entities therefore keep this limit after clamping.
     */
    public static final long ALL_DATA_SAMPLE_ROW_LIMIT = -1;

    public InputEntitySamplingUpdater(SamplingLimits samplingLimits) {
        this.samplingLimits = samplingLimits;
    }

    // Saves the sampling config and the outermost entity for filters
    @Override
    public boolean shouldContinue(Entity entity) {
        // Only the first calculated entity with a non-empty filter list is recorded. Nothing here
        // clears it, so every later physical or union entity keeps its own sampling.
        if(entity instanceof CalculatedEntity calculatedEntity) {
            if (outermostFilterEntity == null &&
                    calculatedEntity.getFilters() != null &&
                    !calculatedEntity.getFilters().isEmpty()) {
                outermostFilterEntity = calculatedEntity;
            }
        } else if(entity instanceof UnionEntity unionEntity) {
            insideUnion = true;
            // A union's config replaces whatever config was current, including one taken from an
            // earlier physical entity.
            samplingConfig = unionEntity.getSamplingConfig();

        }
        return true;
    }

    @Override
    public Entity onCalculatedEntity(CalculatedEntity calculatedEntity) {
        // Calculated entities receive the current config whether or not a filter was recorded.
        if (samplingConfig != null) {
            return setSamplingConfigToEntity(calculatedEntity.toBuilder(), samplingConfig);
        }
        return calculatedEntity;
    }

    // Leaves the Physical Entity unchanged if there are filters above it
    @Override
    public Entity onPhysicalEntity(PhysicalEntity physicalEntity) {
        // If there is already a config, we use that (i.e. there is a Extract and a Union of 2 other Tables)
        if (!insideUnion && !isExtractOnlyInput) {
            // Outside a union, each physical entity's own config becomes current until an extract
            // entity is seen.
            samplingConfig = physicalEntity.getSamplingConfig();
        }
        if(InputExtractHelpers.isExtractEntity(physicalEntity)) {
            // After an extract is seen, later physical entities no longer replace the current
            // config.
            isExtractOnlyInput = true;
            return setSamplingConfigToEntity(physicalEntity.toBuilder(), new SamplingConfig(ALL_DATA_SAMPLE_ROW_LIMIT,
                    false, null, InputNode.SamplingType.TOP_N_SAMPLING));
        } else if (insideUnion && samplingConfig != null &&
                (samplingConfig.getUseRandomSampling() || samplingConfig.getSamplingType() == InputNode.SamplingType.RANDOM_SAMPLING)) {
            // Setting the random to false and samplingType to TOP_N meaning that the UnionEntity already has the random
            // sampling that we will use and there is no need to do sampling twice.
            return setSamplingConfigToEntity(physicalEntity.toBuilder(),
                    new SamplingConfig(null, false, null, InputNode.SamplingType.TOP_N_SAMPLING));
        }
        else if (samplingConfig != null && outermostFilterEntity == null) {
            // A physical entity keeps its own sampling when any filtering entity has been
            // recorded.
            return setSamplingConfigToEntity(physicalEntity.toBuilder(), samplingConfig);
        }
        return physicalEntity;
    }

    @Override
    public Entity onUnionEntity(UnionEntity unionEntity) {
        // The flag is cleared when the union itself is handled, so physical entities that follow
        // are treated as outside a union.
        insideUnion = false;
        if (samplingConfig != null && outermostFilterEntity == null) {
            return setSamplingConfigToEntity(unionEntity.toBuilder(), samplingConfig);
        }
        return unionEntity;
    }

    private Entity setSamplingConfigToEntity(EntityBuilder entityBuilder,
                                                    SamplingConfig samplingConfig) {
        entityBuilder.setRandomSampling(samplingConfig.getUseRandomSampling());
        entityBuilder.setGroupByFields(samplingConfig.getGroupByFields());
        entityBuilder.setSamplingType(samplingConfig.getSamplingType());
        Long rowLimit = samplingConfig.getRowLimit();
        // The limit is capped at the configured maximum; for example, 5,000,000 with a maximum of
        // 1,000,000 becomes 1,000,000. A null limit stays null.
        if(samplingConfig.getRowLimit() != null) {
            rowLimit = Long.min(samplingLimits.getSamplingMaxRowLimit(), rowLimit);
        }
        entityBuilder.setRowLimit(rowLimit);
        return entityBuilder.build();
    }
}
