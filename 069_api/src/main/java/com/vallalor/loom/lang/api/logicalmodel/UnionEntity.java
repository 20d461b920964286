/*
 * Holds the union's inputs as an immutable list copied from a UnionEntityBuilder, in the order
 * they were added; builder(name) starts a named builder and toBuilder() starts one for a changed
 * copy.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

/**
 * The rows of all input entities one after the other, each with the union's fields.
 */
public class UnionEntity extends Entity {
    private final ImmutableList<Entity> inputEntities;

    UnionEntity(UnionEntityBuilder b) {
        super(b);
        // ImmutableList.copyOf throws NullPointerException if a null entity was added to the
        // builder.
        this.inputEntities = ImmutableList.copyOf(b.inputEntities);
    }

    public static UnionEntityBuilder builder(String name) {
        return new UnionEntityBuilder(name);
    }

    @Override
    public UnionEntityBuilder toBuilder() {
        return new UnionEntityBuilder(this);
    }

    public ImmutableList<Entity> getInputEntities() {
        return inputEntities;
    }
}
