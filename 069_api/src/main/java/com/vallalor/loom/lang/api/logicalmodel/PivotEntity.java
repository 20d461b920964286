/*
 * Holds the entity being pivoted and the ValuesToColumnsExpression that says which column's values
 * become columns, on top of the base entity state. Instances come from the nested Builder, whose
 * package-private copy constructor backs toBuilder() so that a changed pivot can be built from an
 * existing one.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * Rows to columns over an underlying entity.
 */
public class PivotEntity extends Entity {
    private final Entity underlyingEntity;
    private final ValuesToColumnsExpression expression;

    /**
     * Both values may be null if the builder never set them, since nothing is checked.
     */
    PivotEntity(Builder b) {
        super(b);
        this.underlyingEntity = b.underlyingEntity;
        this.expression = b.expression;
    }

    @Override
    public Builder toBuilder() {
        return new Builder(this);
    }

    public Entity getUnderlyingEntity() {
        return underlyingEntity;
    }

    public ValuesToColumnsExpression getExpression() {
        return expression;
    }

    public static class Builder extends EntityBuilder<Builder> {
        Entity underlyingEntity;
        ValuesToColumnsExpression expression;

        public Builder() {
        }

        Builder(PivotEntity entity) {
            super(entity);
            underlyingEntity = entity.getUnderlyingEntity();
            expression = entity.getExpression();
        }

        public Builder setUnderlyingEntity(Entity underlyingEntity) {
            this.underlyingEntity = underlyingEntity;
            return this;
        }

        public Builder setExpression(ValuesToColumnsExpression expression) {
            this.expression = expression;
            return this;
        }

        @Override
        public PivotEntity build() {
            return new PivotEntity(this);
        }
    }
}
