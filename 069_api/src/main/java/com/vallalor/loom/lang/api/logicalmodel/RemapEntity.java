/*
 * Describes a value replacement on one field of an input entity, built through the nested Builder.
 * The entity copies values into an immutable map and keeps the input entity, the field names, the
 * optional condition expression and a flag for a collation cast in the remap join clause as given.
 * toBuilder() hands all of them back to a Builder so that a changed remap can be built.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * Replaces values of one field of the input entity: values maps each new value ("null" for the
 * null value) to the old values it replaces. With conditions, only rows where they hold change.
 * The field's value before the change is kept as beforeRemapFieldName.
 */
public class RemapEntity extends Entity {
    private final Entity inputEntity;
    private final String fieldName;
    private final String beforeRemapFieldName;
    /**
     * For example, {"Other": ["N/A", "?"]} turns both N/A and ? into Other in fieldName, and a key
     * of "null" produces the null value.
     */
    private final ImmutableMap<String, List<String>> values;
    /**
     * Null when the change applies to every row.
     */
    private final CompiledExpression conditions;
    private final boolean addCollationCastToRemapJoinClause;

    RemapEntity(Builder b) {
        super(b);
        this.inputEntity = b.inputEntity;
        this.fieldName = b.fieldName;
        this.beforeRemapFieldName = b.beforeRemapFieldName;
        // A null map gives the empty map; ImmutableMap.copyOf throws NullPointerException on a
        // null key or a null value list.
        this.values = b.values == null ? ImmutableMap.of() : ImmutableMap.copyOf(b.values);
        this.conditions = b.conditions;
        this.addCollationCastToRemapJoinClause = b.addCollationCastToRemapJoinClause;
    }

    @Override
    public Builder toBuilder() {
        return new Builder(this);
    }

    public Entity getInputEntity() {
        return inputEntity;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getBeforeRemapFieldName() {
        return beforeRemapFieldName;
    }

    public Map<String, List<String>> getValues() {
        return values;
    }

    public CompiledExpression getConditions() {
        return conditions;
    }

    public boolean getAddCollationCastToRemapJoinClause() {
        return addCollationCastToRemapJoinClause;
    }

    public static class Builder extends EntityBuilder<Builder> {
        Entity inputEntity;
        String fieldName;
        String beforeRemapFieldName;
        Map<String, List<String>> values;
        CompiledExpression conditions;
        boolean addCollationCastToRemapJoinClause;

        /**
         * Begins from the base state EntityBuilder copies from inputEntity, which is also kept as
         * the remap's input.
         */
        public Builder(Entity inputEntity) {
            super(inputEntity);
            this.inputEntity = inputEntity;
        }

        Builder(RemapEntity entity) {
            super(entity);
            inputEntity = entity.getInputEntity();
            fieldName = entity.getFieldName();
            beforeRemapFieldName = entity.getBeforeRemapFieldName();
            // Takes the entity's immutable map as is; build() copies it again.
            values = entity.getValues();
            conditions = entity.getConditions();
            addCollationCastToRemapJoinClause = entity.getAddCollationCastToRemapJoinClause();
        }

        public Builder setInputEntity(Entity inputEntity) { this.inputEntity = inputEntity; return this; }
        public Builder setFieldName(String fieldName) { this.fieldName = fieldName; return this; }
        public Builder setBeforeRemapFieldName(String name) { this.beforeRemapFieldName = name; return this; }
        public Builder setValues(Map<String, List<String>> values) { this.values = values; return this; }
        public Builder setConditions(CompiledExpression conditions) { this.conditions = conditions; return this; }
        public Builder setAddCollationCastToRemapJoinClause(boolean add) { this.addCollationCastToRemapJoinClause = add; return this; }

        @Override
        public RemapEntity build() {
            return new RemapEntity(this);
        }
    }
}
