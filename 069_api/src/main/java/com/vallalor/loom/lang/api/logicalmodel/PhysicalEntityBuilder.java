/*
 * Adds chained setters for the physical model and incremental config on top of EntityBuilder's
 * base state; the copy constructor takes both from an existing PhysicalEntity, and build() passes
 * this builder to the entity's constructor.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;

public class PhysicalEntityBuilder extends EntityBuilder<PhysicalEntityBuilder> {
    PhysicalModel physicalModel;
    IncrementalConfig incrementalConfig;

    /**
     * Starts empty; the physical model and incremental config stay null until set.
     */
    public PhysicalEntityBuilder() {
    }

    public PhysicalEntityBuilder(PhysicalEntity entity) {
        super(entity);
        this.physicalModel = entity.getPhysicalModel();
        this.incrementalConfig = entity.getIncrementalConfig();
    }

    public PhysicalEntityBuilder setPhysicalModel(PhysicalModel physicalModel) {
        this.physicalModel = physicalModel;
        return this;
    }

    public PhysicalEntityBuilder setIncrementalConfig(IncrementalConfig incrementalConfig) {
        this.incrementalConfig = incrementalConfig;
        return this;
    }

    @Override
    public PhysicalEntity build() {
        return new PhysicalEntity(this);
    }
}
