/*
 * Collects the settings of a CalculatedEntity and builds it, while the remaining entity settings
 * come from EntityBuilder. The entity constructor reads the package-private fields directly. The
 * list setters copy their arguments, so the builder's lists are never the caller's own.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CalculatedEntityBuilder extends EntityBuilder<CalculatedEntityBuilder> {
    Entity underlyingEntity;
    Aggregation aggregation;
    /**
     * Starts empty rather than null so addFilter works on a fresh builder; setFilters swaps in a
     * copy, and passing it null throws from the ArrayList constructor.
     */
    List<UserFilter> filters = new ArrayList<>();
    List<SortOrder> sortOrder = new ArrayList<>();
    boolean generatedByInputNode;

    public CalculatedEntityBuilder() {
    }

    /**
     * A new calculated entity over {@code underlying}: same name, fields and sampling, no
     * calculation of its own yet.
     */
    public CalculatedEntityBuilder(Entity underlying) {
        // Aggregation stays null and the filter and sort lists stay empty until set.
        super(underlying);
        this.underlyingEntity = underlying;
    }

    /** A calculated entity over {@code underlying} with all its settings given. */
    public CalculatedEntityBuilder(String name, Map<String, ? extends LogicalField> fields, Entity underlying,
                                   Aggregation aggregation, List<UserFilter> filters, List<SortOrder> sortOrder,
                                   Long rowLimit, boolean randomSampling, Collection<String> associatedNodeIds,
                                   SamplingConfig samplingConfig, InputNode.SamplingType samplingType) {
        // Setters rather than field assignments, so the lists are copied and the base-class values
        // go through EntityBuilder; null filters or sortOrder throw here.
        setName(name);
        setFields(fields);
        this.underlyingEntity = underlying;
        this.aggregation = aggregation;
        setFilters(filters);
        setSortOrder(sortOrder);
        setRowLimit(rowLimit);
        setRandomSampling(randomSampling);
        setAssociatedNodeIds(associatedNodeIds);
        setSamplingConfig(samplingConfig);
        setSamplingType(samplingType);
    }

    /** A builder holding all settings of an existing calculated entity. */
    static CalculatedEntityBuilder copyOf(CalculatedEntity entity) {
        // The entity constructor fills the EntityBuilder part but sets underlyingEntity to the
        // copied entity itself. The next line overwrites it with that entity's own underlying
        // entity, so the copy sits over the same source instead of wrapping the original.
        CalculatedEntityBuilder b = new CalculatedEntityBuilder(entity);
        b.underlyingEntity = entity.getUnderlyingEntity();
        b.aggregation = entity.getAggregation();
        // These are mutable copies, because the entity's lists are immutable and addFilter must be
        // able to append.
        b.filters = new ArrayList<>(entity.getFilters());
        b.sortOrder = new ArrayList<>(entity.getSortOrder());
        b.generatedByInputNode = entity.isGeneratedByInputNode();
        return b;
    }

    public Entity getUnderlyingEntity() {
        return underlyingEntity;
    }

    public CalculatedEntityBuilder setUnderlyingEntity(Entity underlyingEntity) {
        this.underlyingEntity = underlyingEntity;
        return this;
    }

    public CalculatedEntityBuilder setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
        return this;
    }

    public CalculatedEntityBuilder setFilters(List<UserFilter> filters) {
        this.filters = new ArrayList<>(filters);
        return this;
    }

    public CalculatedEntityBuilder addFilter(UserFilter filter) {
        this.filters.add(filter);
        return this;
    }

    public CalculatedEntityBuilder setSortOrder(List<SortOrder> sortOrder) {
        this.sortOrder = new ArrayList<>(sortOrder);
        return this;
    }

    public CalculatedEntityBuilder setGeneratedByInputNode() {
        this.generatedByInputNode = true;
        return this;
    }

    @Override
    public CalculatedEntity build() {
        return new CalculatedEntity(this);
    }
}
