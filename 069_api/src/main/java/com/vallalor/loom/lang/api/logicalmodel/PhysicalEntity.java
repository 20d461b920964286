/*
 * Pairs the base entity state with the physical model of the relation read and an optional
 * incremental config; the package-private constructor takes both from a PhysicalEntityBuilder,
 * builder() starts an empty builder, and toBuilder() starts a copy for building a changed entity.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;

/**
 * The rows of a relation of a connection: an input of the flow.
 */
public class PhysicalEntity extends Entity {
    private final PhysicalModel physicalModel;
    private final IncrementalConfig incrementalConfig;

    PhysicalEntity(PhysicalEntityBuilder b) {
        super(b);
        this.physicalModel = b.physicalModel;
        this.incrementalConfig = b.incrementalConfig;
    }

    public static PhysicalEntityBuilder builder() {
        return new PhysicalEntityBuilder();
    }

    @Override
    public PhysicalEntityBuilder toBuilder() {
        return new PhysicalEntityBuilder(this);
    }

    public PhysicalModel getPhysicalModel() {
        return physicalModel;
    }

    public IncrementalConfig getIncrementalConfig() {
        return incrementalConfig;
    }
}
