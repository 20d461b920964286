package com.vallalor.loom.runtime;

import com.vallalor.loom.lang.api.logicalmodel.Entity;

import javax.annotation.Nullable;

/**
 * A contributed query runner for the entities it handles (e.g. those of a connector of its own).
 */
public interface AqlRunnerFactory {
    /** The runner for the entity, or null when this factory does not handle it. */
    @Nullable
    AqlRunner getRunner(Entity entity);
}
