/*
 * Collects the state of a MaterializedEntity through chained setters that each return this, and
 * build() hands the builder to the entity's constructor, which copies from its fields. A builder
 * starts either from a result entity, taking its name and fields, or from an existing
 * MaterializedEntity, taking every value so that a changed copy can be built. Options have no
 * setter, so callers add them through the live map that getOptions returns.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.fileformat.future.modelling.ModellingOutput;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.publishmodel.PublishModel;
import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaterializedEntityBuilder extends EntityBuilder<MaterializedEntityBuilder> {
    Entity result;
    PhysicalModel physicalModel;
    ModellingOutput modellingOutput;
    OutputOperationType outputOperationType;
    /**
     * A LinkedHashMap, so the entity's options keep the order in which they were put.
     */
    Map<String, String> options = new LinkedHashMap<>();
    String hash;
    /**
     * Defaults to output, the highest level; anything lower must be set explicitly.
     */
    MaterializationLevel materializationLevel = MaterializationLevel.output;
    PublishModel publishModel;
    String[] preMaterializationCommands;
    String[] postMaterializationCommands;
    PublishToThirdPartyServerModel publishToThirdPartyServerModel;

    /** Materializes {@code result}: same name and fields. */
    public MaterializedEntityBuilder(Entity result) {
        // There is no super(result) call, so only the name and fields come from result; the rest
        // of the base builder state is what the implicit no-argument EntityBuilder constructor
        // gives.
        this.result = result;
        this.name = result.getName();
        this.fields.putAll(result.getFields());
    }

    public MaterializedEntityBuilder(MaterializedEntity entity) {
        super(entity);
        this.result = entity.getResult();
        this.physicalModel = entity.getPhysicalModel();
        this.modellingOutput = entity.getModellingOutput();
        this.outputOperationType = entity.getOutputOperationType();
        // putAll into this builder's own map, so changing its options never touches the source
        // entity's immutable map.
        this.options.putAll(entity.getOptions());
        this.hash = entity.getHash();
        this.materializationLevel = entity.getMaterializationLevel();
        this.publishModel = entity.getPublishModel();
        this.preMaterializationCommands = entity.getPreMaterializationCommands();
        this.postMaterializationCommands = entity.getPostMaterializationCommands();
        this.publishToThirdPartyServerModel = entity.getPublishToThirdPartyServerModel();
    }

    public MaterializedEntityBuilder setResult(Entity result) {
        this.result = result;
        return this;
    }

    public MaterializedEntityBuilder setPhysicalModel(PhysicalModel physicalModel) {
        this.physicalModel = physicalModel;
        return this;
    }

    public MaterializedEntityBuilder setModellingOutput(ModellingOutput modellingOutput) {
        this.modellingOutput = modellingOutput;
        return this;
    }

    public MaterializedEntityBuilder setOutputOperationType(OutputOperationType outputOperationType) {
        this.outputOperationType = outputOperationType;
        return this;
    }

    public MaterializedEntityBuilder setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public MaterializedEntityBuilder setMaterializationLevel(MaterializationLevel materializationLevel) {
        this.materializationLevel = materializationLevel;
        return this;
    }

    public MaterializedEntityBuilder setPublishModel(PublishModel publishModel) {
        this.publishModel = publishModel;
        return this;
    }

    public MaterializedEntityBuilder setPublishToThirdPartyServerModel(PublishToThirdPartyServerModel model) {
        this.publishToThirdPartyServerModel = model;
        return this;
    }

    /**
     * Sets both sides together; passing null for either leaves the entity with null commands on
     * that side.
     */
    public MaterializedEntityBuilder setMaterializationCommands(String[] preCommands, String[] postCommands) {
        this.preMaterializationCommands = preCommands;
        this.postMaterializationCommands = postCommands;
        return this;
    }

    /**
     * Returns the builder's own map, not a copy, so entries put into it show up in the built
     * entity.
     */
    public Map<String, String> getOptions() {
        return options;
    }

    @Override
    public MaterializedEntity build() {
        return new MaterializedEntity(this);
    }
}
