/*
 * Base of every logical-model entity: a subclass builder fills an EntityBuilder, and this
 * constructor freezes the name, fields, sampling settings and node ids from it. Fields and node
 * ids become immutable copies in the builder's order, and a null map or set becomes empty.
 * groupByFields and samplingConfig are kept as given. To change an entity, callers copy it into a
 * builder with toBuilder and build a new one.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import java.util.List;

/**
 * A set of rows with named columns (fields) in the logical model. Each kind of entity says how its
 * rows come from its inputs; the AQL compiler turns the tree of entities into one logical query.
 */
public abstract class Entity {
    protected final String name;
    protected final ImmutableMap<String, LogicalField> fields;
    protected final Long rowLimit;
    protected final Boolean randomSampling;
    protected final InputNode.SamplingType samplingType;
    protected final List<FieldParameter> groupByFields;
    protected final SamplingConfig samplingConfig;
    protected final ImmutableSet<String> associatedNodeIds;

    protected Entity(EntityBuilder<?> b) {
        this.name = b.name;
        // Guava's ImmutableMap keeps the LinkedHashMap's insertion order, so the field order
        // survives into the entity.
        this.fields = b.fields == null ? ImmutableMap.of() : ImmutableMap.copyOf(b.fields);
        this.rowLimit = b.rowLimit;
        this.randomSampling = b.randomSampling;
        this.samplingType = b.samplingType;
        this.groupByFields = b.groupByFields;
        this.samplingConfig = b.samplingConfig;
        this.associatedNodeIds = b.associatedNodeIds == null ? ImmutableSet.of() : ImmutableSet.copyOf(b.associatedNodeIds);
    }

    public abstract EntityBuilder<?> toBuilder();

    public String getName() {
        return name;
    }

    public ImmutableMap<String, LogicalField> getFields() {
        return fields;
    }

    /** The most rows to read, -1 or null for all. */
    /** Approximate bytes of one row: 8 per number or date-time, 4 per date, 1 per boolean, 32 per other field. */
    public long getRowSizeApproximation() {
        long size = 0;
        for (LogicalField field : fields.values()) {
            // A switch on a null String throws, so a missing datatype is treated as an empty
            // string and counted in the default 32 bytes.
            String datatype = field.getDatatype() == null ? "" : field.getDatatype();
            switch (datatype) {
                case "integer", "real", "datetime" -> size += 8;
                case "date" -> size += 4;
                case "boolean" -> size += 1;
                default -> size += 32;
            }
        }
        // For example, integer, date and string fields give 8 + 4 + 32 = 44, and an entity with no
        // fields gives 0.
        return size;
    }

    public Long getRowLimit() {
        return rowLimit;
    }

    public Boolean getRandomSampling() {
        return randomSampling;
    }

    public InputNode.SamplingType getSamplingType() {
        return samplingType;
    }

    public List<FieldParameter> getGroupByFields() {
        return groupByFields;
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public ImmutableSet<String> getAssociatedNodeIds() {
        return associatedNodeIds;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ", " + fields.keySet() + ")";
    }
}
