/*
 * Wraps the input entity whose rows an outside step turns into this entity's rows. The public
 * builder starts from the input entity alone and copies no name or fields from it, so the
 * generated fields must be added to it. toBuilder carries the input entity and all inherited
 * settings over.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * An entity whose rows a step outside the query engine makes from its input entity (e.g. a script
 * or prediction step); the query reads the input entity.
 */
public class EntityGeneratingEntity extends Entity {
    private final Entity inputEntity;

    EntityGeneratingEntity(Builder b) {
        super(b);
        this.inputEntity = b.inputEntity;
    }

    @Override
    public Builder toBuilder() {
        return new Builder(this);
    }

    public Entity getInputEntity() {
        return inputEntity;
    }

    public static class Builder extends EntityBuilder<Builder> {
        Entity inputEntity;

        public Builder(Entity inputEntity) {
            this.inputEntity = inputEntity;
        }

        Builder(EntityGeneratingEntity entity) {
            super(entity);
            this.inputEntity = entity.getInputEntity();
        }

        @Override
        public EntityGeneratingEntity build() {
            return new EntityGeneratingEntity(this);
        }
    }
}
