/*
 * Holds the settings shared by all entity builders in mutable collections, which the entity
 * constructor later freezes. The self type B lets each setter return the concrete builder, so
 * chains keep the subclass methods; the cast is unchecked, so a subclass must name itself as B.
 * The copy constructor fills the collections from an existing entity, which is how toBuilder
 * reopens an entity for change.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common part of the entity builders: name, fields (in order) and sampling settings.
 */
@SuppressWarnings("unchecked")
public abstract class EntityBuilder<B extends EntityBuilder<B>> {
    String name;
    /**
     * A LinkedHashMap keeps fields in insertion order, which is the order the entity exposes them
     * in.
     */
    LinkedHashMap<String, LogicalField> fields = new LinkedHashMap<>();
    Long rowLimit;
    Boolean randomSampling;
    InputNode.SamplingType samplingType;
    List<FieldParameter> groupByFields;
    SamplingConfig samplingConfig;
    Set<String> associatedNodeIds = new LinkedHashSet<>();

    protected EntityBuilder() {
    }

    /** Starts from the settings of an existing entity. */
    protected EntityBuilder(Entity entity) {
        name = entity.getName();
        fields.putAll(entity.getFields());
        rowLimit = entity.getRowLimit();
        randomSampling = entity.getRandomSampling();
        samplingType = entity.getSamplingType();
        groupByFields = entity.getGroupByFields();
        samplingConfig = entity.getSamplingConfig();
        associatedNodeIds.addAll(entity.getAssociatedNodeIds());
    }

    public abstract Entity build();

    public String getName() {
        return name;
    }

    public B setName(String name) {
        this.name = name;
        return (B) this;
    }

    public Map<String, LogicalField> getFields() {
        // The live map, not a copy: changes made through it alter what build produces.
        return fields;
    }

    public B setFields(Map<String, ? extends LogicalField> fields) {
        // Copies the given map in its iteration order and drops all earlier fields; a null map
        // throws.
        this.fields = new LinkedHashMap<>(fields);
        return (B) this;
    }

    /** Adds a field, replacing one of the same name in its place. */
    public B addField(String name, LogicalField field) {
        fields.put(name, field);
        return (B) this;
    }

    public B removeField(String name) {
        // Removing a name that is absent changes nothing.
        fields.remove(name);
        return (B) this;
    }

    public ImmutableMap<String, LogicalField> assureFieldsImmutable() {
        // A snapshot: later changes to the builder do not reach the returned map.
        return ImmutableMap.copyOf(fields);
    }

    public Long getRowLimit() {
        return rowLimit;
    }

    public B setRowLimit(Long rowLimit) {
        this.rowLimit = rowLimit;
        return (B) this;
    }

    public B setRandomSampling(Boolean randomSampling) {
        this.randomSampling = randomSampling;
        return (B) this;
    }

    public B setSamplingType(InputNode.SamplingType samplingType) {
        this.samplingType = samplingType;
        return (B) this;
    }

    public B setGroupByFields(List<FieldParameter> groupByFields) {
        this.groupByFields = groupByFields;
        return (B) this;
    }

    public B setSamplingConfig(SamplingConfig samplingConfig) {
        this.samplingConfig = samplingConfig;
        return (B) this;
    }

    public B addAssociatedNodeId(String nodeId) {
        // A set, so a repeated node id is kept once, at its first position.
        associatedNodeIds.add(nodeId);
        return (B) this;
    }

    public B setAssociatedNodeIds(Collection<String> nodeIds) {
        // Replaces the ids and keeps the first of any duplicates, in order.
        associatedNodeIds = new LinkedHashSet<>(nodeIds);
        return (B) this;
    }
}
