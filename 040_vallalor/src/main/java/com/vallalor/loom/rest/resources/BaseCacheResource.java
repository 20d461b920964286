/*
 * Base for resources over cached flow results. It holds the materialization manager, evaluator and
 * engine a subclass needs, set once by its constructor and readable by subclasses as protected
 * final fields.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.runtime.Evaluator;

/** What the resources over cached flow results share: the cache, the evaluator and the engine. */
public abstract class BaseCacheResource {
    protected final CachingMaterializationManager materializationManager;
    protected final Evaluator evaluator;
    protected final LoomEngine loomEngine;

    protected BaseCacheResource(CachingMaterializationManager materializationManager, Evaluator evaluator,
                                LoomEngine loomEngine) {
        this.materializationManager = materializationManager;
        this.evaluator = evaluator;
        this.loomEngine = loomEngine;
    }
}
