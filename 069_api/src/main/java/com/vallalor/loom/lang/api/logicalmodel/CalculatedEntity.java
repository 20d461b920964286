/*
 * Describes an entity whose rows come from another entity, carrying its aggregation, filters and
 * sort order alongside the fields inherited from Entity. Instances are made only through
 * CalculatedEntityBuilder, whose package-private fields the constructor reads directly. toBuilder
 * copies every setting back into a builder, so a changed version can be built without touching
 * this one. createAgg covers the aggregation case and derives the field map from the aggregation's
 * dimensions and measures.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of an underlying entity, optionally aggregated, then filtered, with calculated fields
 * added and a sort order.
 */
public class CalculatedEntity extends Entity {
    private final Entity underlyingEntity;
    private final Aggregation aggregation;
    private final ImmutableList<UserFilter> filters;
    private final ImmutableList<SortOrder> sortOrder;
    /**
     * Not final: this is the only mutable state, and setGeneratedByInputNode sets it to true with
     * nothing to clear it again.
     */
    private boolean generatedByInputNode;

    CalculatedEntity(CalculatedEntityBuilder b) {
        super(b);
        this.underlyingEntity = b.underlyingEntity;
        this.aggregation = b.aggregation;
        // A null list from the builder becomes an empty list, so getFilters and getSortOrder never
        // return null.
        this.filters = b.filters == null ? ImmutableList.of() : ImmutableList.copyOf(b.filters);
        this.sortOrder = b.sortOrder == null ? ImmutableList.of() : ImmutableList.copyOf(b.sortOrder);
        this.generatedByInputNode = b.generatedByInputNode;
    }

    /** A builder for a new calculated entity over {@code underlying}. */
    public static CalculatedEntityBuilder builder(Entity underlying) {
        return new CalculatedEntityBuilder(underlying);
    }

    /**
     * A builder for the entity itself when it is a calculated entity, else for a new calculated
     * entity over it.
     */
    public static CalculatedEntityBuilder assureCalculatedBuilder(Entity entity) {
        return CalculatedEntityHelpers.toCalculatedEntityBuilder(entity);
    }

    /**
     * The rows of {@code underlying} grouped by the aggregation's dimensions, with its measures per
     * group: the dimension columns, then the measures.
     */
    public static CalculatedEntity createAgg(Entity underlying, Aggregation aggregation, String nodeId) {
        // The LinkedHashMap keeps dimensions before measures in insertion order. A measure that
        // shares a dimension's name replaces that value but keeps the dimension's position:
        // dimensions [region] and measures [region] give one field, the measure, in first place.
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        for (LogicalField field : aggregation.getDimensions()) {
            fields.put(field.getName(), field);
        }
        for (LogicalField field : aggregation.getMeasures()) {
            fields.put(field.getName(), field);
        }
        return new CalculatedEntityBuilder(underlying).setFields(fields).setAggregation(aggregation)
            .addAssociatedNodeId(nodeId).build();
    }

    @Override
    public CalculatedEntityBuilder toBuilder() {
        return CalculatedEntityBuilder.copyOf(this);
    }

    public Entity getUnderlyingEntity() {
        return underlyingEntity;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public List<UserFilter> getFilters() {
        return filters;
    }

    public List<SortOrder> getSortOrder() {
        return sortOrder;
    }

    public boolean isGeneratedByInputNode() {
        return generatedByInputNode;
    }

    /** Marks an entity that an input node added (e.g. its collation casts). */
    public void setGeneratedByInputNode() {
        this.generatedByInputNode = true;
    }
}
