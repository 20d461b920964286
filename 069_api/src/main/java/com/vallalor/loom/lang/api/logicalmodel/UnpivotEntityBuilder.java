/*
 * Collects the entity to unpivot, its column-to-row expressions in order and the output fields,
 * then build() passes the builder to UnpivotEntity's constructor. getUnderlyingEntity lets callers
 * read the underlying entity while fields and expressions are still being added.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import java.util.ArrayList;
import java.util.List;

public class UnpivotEntityBuilder extends EntityBuilder<UnpivotEntityBuilder> {
    Entity underlyingEntity;
    List<ColumnToRowExpression> expressions = new ArrayList<>();

    public UnpivotEntityBuilder() {
    }

    public UnpivotEntityBuilder(UnpivotEntity entity) {
        super(entity);
        this.underlyingEntity = entity.getUnderlyingEntity();
        // The entity's list is immutable, so it is copied into this builder's ArrayList so that
        // more can be added.
        this.expressions.addAll(entity.getExpressions());
    }

    public UnpivotEntityBuilder setUnderlyingEntity(Entity underlyingEntity) {
        this.underlyingEntity = underlyingEntity;
        return this;
    }

    public Entity getUnderlyingEntity() {
        return underlyingEntity;
    }

    /** Adds an output field under its own name. */
    public UnpivotEntityBuilder addOutputField(LogicalField field) {
        return addField(field.getName(), field);
    }

    public UnpivotEntityBuilder addExpression(ColumnToRowExpression expression) {
        expressions.add(expression);
        return this;
    }

    public UnpivotEntityBuilder setExpressions(List<ColumnToRowExpression> expressions) {
        // Copies the list, so a later change to the caller's list has no effect; a null list
        // throws NullPointerException.
        this.expressions = new ArrayList<>(expressions);
        return this;
    }

    @Override
    public UnpivotEntity build() {
        return new UnpivotEntity(this);
    }
}
