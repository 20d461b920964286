/*
 * Holds an immutable description of a result entity written out, and instances are built only
 * through MaterializedEntityBuilder. The static factories and toBuilder create a builder, set the
 * physical model, operation type and an optional modelling output or publish model, then call
 * build. The constructor copies every builder field: options become an immutable map, while the
 * command arrays and models keep the same references the builder held. The builder defaults the
 * level to output, so every factory yields an entity at MaterializationLevel.output.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.future.modelling.ModellingOutput;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.publishmodel.PublishModel;
import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;

import java.util.Map;

/**
 * The rows of a result entity written to a place (an output file, an extract, a cache table),
 * described by the physical model there. Its fields are the result's fields.
 */
public class MaterializedEntity extends Entity {
    private final Entity result;
    private final PhysicalModel physicalModel;
    private final ModellingOutput modellingOutput;
    private final OutputOperationType outputOperationType;
    private final ImmutableMap<String, String> options;
    /**
     * Null unless set through the builder; none of the factories here sets it.
     */
    private final String hash;
    private final MaterializationLevel materializationLevel;
    private final PublishModel publishModel;
    private final String[] preMaterializationCommands;
    private final String[] postMaterializationCommands;
    private final PublishToThirdPartyServerModel publishToThirdPartyServerModel;

    /**
     * Package-private, so instances come only from MaterializedEntityBuilder.build(); super(b)
     * takes the name and fields the builder holds.
     */
    MaterializedEntity(MaterializedEntityBuilder b) {
        super(b);
        this.result = b.result;
        this.physicalModel = b.physicalModel;
        this.modellingOutput = b.modellingOutput;
        this.outputOperationType = b.outputOperationType;
        // ImmutableMap.copyOf keeps the builder's insertion order and throws NullPointerException
        // on a null key or value; a null map yields the empty map.
        this.options = b.options == null ? ImmutableMap.of() : ImmutableMap.copyOf(b.options);
        this.hash = b.hash;
        this.materializationLevel = b.materializationLevel;
        this.publishModel = b.publishModel;
        // The arrays are stored as given, so a caller that later changes an array it passed to
        // setMaterializationCommands changes what the getters return.
        this.preMaterializationCommands = b.preMaterializationCommands;
        this.postMaterializationCommands = b.postMaterializationCommands;
        this.publishToThirdPartyServerModel = b.publishToThirdPartyServerModel;
    }

    /**
     * Writes result with no modelling output, and gives the same entity as createEntityForWrite
     * for the same arguments.
     */
    public static MaterializedEntity create(Entity result, PhysicalModel physicalModel,
                                            OutputOperationType outputOperationType) {
        return createEntityForModelling(result, physicalModel, null, outputOperationType);
    }

    /** The result written to a flow output. */
    public static MaterializedEntity createEntityForWrite(Entity result, PhysicalModel physicalModel,
                                                          OutputOperationType outputOperationType) {
        return createEntityForModelling(result, physicalModel, null, outputOperationType);
    }

    /**
     * The result written to an extract that is then published to the server; the extract is
     * written anew each run (an append is made by the publish).
     */
    public static MaterializedEntity createEntityToPublish(Entity result, PhysicalModel physicalModel,
                                                           PublishModel publishModel) {
        // The operation type is fixed to create whatever the publish model holds, and no modelling
        // output is set.
        return new MaterializedEntityBuilder(result)
            .setPhysicalModel(physicalModel)
            .setOutputOperationType(OutputOperationType.outputOperationTypeCreate)
            .setPublishModel(publishModel)
            .build();
    }

    /**
     * The modelling output may be null, which is what create and createEntityForWrite pass.
     */
    public static MaterializedEntity createEntityForModelling(Entity result, PhysicalModel physicalModel,
                                                              ModellingOutput modellingOutput,
                                                              OutputOperationType outputOperationType) {
        return new MaterializedEntityBuilder(result)
            .setPhysicalModel(physicalModel)
            .setModellingOutput(modellingOutput)
            .setOutputOperationType(outputOperationType)
            .build();
    }

    @Override
    public MaterializedEntityBuilder toBuilder() {
        return new MaterializedEntityBuilder(this);
    }

    /** A builder for a copy; building it changes nothing of this entity. */
    public MaterializedEntityBuilder toBuilderWithoutSideEffects() {
        return new MaterializedEntityBuilder(this);
    }

    public Entity getResult() {
        return result;
    }

    /** The entity whose rows are materialized: the query that runs to fill this one. */
    public Entity getPrevious() {
        // Returns the same reference as getResult.
        return result;
    }

    /** Commands the data engine runs on the output's connection before the rows are written, or null. */
    public String[] getPreMaterializationCommands() {
        return preMaterializationCommands;
    }

    /** Commands the data engine runs on the output's connection after the rows are written, or null. */
    public String[] getPostMaterializationCommands() {
        return postMaterializationCommands;
    }

    public PhysicalModel getPhysicalModel() {
        return physicalModel;
    }

    public ModellingOutput getModellingOutput() {
        return modellingOutput;
    }

    public OutputOperationType getOutputOperationType() {
        return outputOperationType;
    }

    /**
     * The map is immutable; change options through a builder from toBuilder and that builder's
     * getOptions.
     */
    public Map<String, String> getOptions() {
        return options;
    }

    /** Identifies the rows: equal hashes mean the same result (e.g. of a cached node). */
    public String getHash() {
        return hash;
    }

    public MaterializationLevel getMaterializationLevel() {
        return materializationLevel;
    }

    /** What is published to the server once the rows are written, or null. */
    public PublishModel getPublishModel() {
        return publishModel;
    }

    /** What is published to another server once the rows are written, or null. */
    public PublishToThirdPartyServerModel getPublishToThirdPartyServerModel() {
        return publishToThirdPartyServerModel;
    }
}
