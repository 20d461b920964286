/*
 * Holds the entity being unpivoted and its column-to-row expressions, copied from an
 * UnpivotEntityBuilder into an immutable list in the order they were added; toBuilder() returns a
 * builder seeded with both for building a changed copy.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Columns to rows: each row of the underlying entity gives one row per expression.
 */
public class UnpivotEntity extends Entity {
    private final Entity underlyingEntity;
    private final ImmutableList<ColumnToRowExpression> expressions;

    UnpivotEntity(UnpivotEntityBuilder b) {
        super(b);
        this.underlyingEntity = b.underlyingEntity;
        // A null expression in the builder's list makes ImmutableList.copyOf throw.
        this.expressions = ImmutableList.copyOf(b.expressions);
    }

    @Override
    public UnpivotEntityBuilder toBuilder() {
        return new UnpivotEntityBuilder(this);
    }

    public Entity getUnderlyingEntity() {
        return underlyingEntity;
    }

    public List<ColumnToRowExpression> getExpressions() {
        return expressions;
    }
}
