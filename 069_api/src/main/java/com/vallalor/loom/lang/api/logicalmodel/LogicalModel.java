/*
 * A one-field holder that pairs a node's output with its entity. The entity may be null, which
 * toString prints as "LogicalModel(null)".
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * The logical model of a node's output: the entity that describes its rows. An input node's model
 * before compilation holds no entity.
 */
public class LogicalModel {
    private final Entity entity;

    public LogicalModel(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "LogicalModel(" + entity + ")";
    }
}
