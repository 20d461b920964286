/*
 * Collects a union's input entities in order and its output fields through EntityBuilder's
 * addField, then build() passes the builder to UnionEntity's constructor.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import java.util.ArrayList;
import java.util.List;

public class UnionEntityBuilder extends EntityBuilder<UnionEntityBuilder> {
    List<Entity> inputEntities = new ArrayList<>();

    public UnionEntityBuilder() {
    }

    /**
     * Sets only the name; the input list starts empty.
     */
    public UnionEntityBuilder(String name) {
        this.name = name;
    }

    public UnionEntityBuilder(UnionEntity entity) {
        super(entity);
        inputEntities.addAll(entity.getInputEntities());
    }

    public UnionEntityBuilder addEntity(Entity entity) {
        inputEntities.add(entity);
        return this;
    }

    public UnionEntityBuilder setInputEntities(List<? extends Entity> entities) {
        // Copies the list, so later changes to the caller's list do not reach the builder; a null
        // list throws NullPointerException.
        inputEntities = new ArrayList<>(entities);
        return this;
    }

    public UnionEntityBuilder addOutputField(String name, LogicalField field) {
        return addField(name, field);
    }

    /** Adds the field under its own name. */
    public UnionEntityBuilder addOutputField(LogicalField field) {
        return addField(field.getName(), field);
    }

    @Override
    public UnionEntity build() {
        return new UnionEntity(this);
    }
}
