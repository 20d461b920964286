/*
 * Chooses a query runner per entity by asking the factories in list order, falling back to one
 * fixed default.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.base.Provider;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

import java.util.List;

/**
 * Picks the runner of an entity: the first contributed factory that handles it, else the default
 * runner on the data engine.
 */
public class AqlRunnerProvider implements Provider<Entity, AqlRunner> {
    private final List<AqlRunnerFactory> factories;
    private final AqlRunner defaultRunner;

    public AqlRunnerProvider(List<AqlRunnerFactory> factories, AqlRunner defaultRunner) {
        this.factories = factories;
        this.defaultRunner = defaultRunner;
    }

    @Override
    public AqlRunner get(Entity entity) {
        // A null factory list is allowed and means every entity gets the default runner.
        if (factories != null) {
            for (AqlRunnerFactory factory : factories) {
                AqlRunner runner = factory.getRunner(entity);
                // The first non-null answer wins, so earlier factories take precedence.
                if (runner != null) {
                    return runner;
                }
            }
        }
        return defaultRunner;
    }
}
