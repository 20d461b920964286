/*
 * Base of the tasks that each run one execution unit, as a Callable returning
 * NodeEvaluationResults. Subclasses supply the entity to run, the progress callback and the flow
 * listener, and use the shared helpers. waitForAllDependencies blocks until the cached tables the
 * entity reads are written. isCacheSampled judges a finished query against the row limit, and
 * cancel stops the started query through the runner.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.cache.CacheEntryImmutable;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.cache.CacheRequest;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.backend.entityTransforms.MaterializedEntityFinder;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

import java.util.concurrent.Callable;

/**
 * Runs one execution unit of a flow on a query runner. The id of the query it started is kept, so
 * that {@link #cancel} can stop that query on the engine.
 *
 * @param <T> the progress callback the executor reports through
 */
public abstract class Executor<T extends CallbackImpl> implements Callable<NodeEvaluationResults> {
    protected final AqlRunner aqlRunner;
    protected final EvaluationInstance evaluationInstance;
    protected final ExecutionUnit executionUnit;
    protected final boolean shouldUseCallback;
    /** Id of the running query, set when the engine starts it; null before. */
    protected volatile Long requestId;

    protected Executor(AqlRunner aqlRunner,
                       EvaluationInstance evaluationInstance,
                       ExecutionUnit executionUnit,
                       boolean shouldUseCallback) {
        this.aqlRunner = aqlRunner;
        this.evaluationInstance = evaluationInstance;
        this.executionUnit = executionUnit;
        this.shouldUseCallback = shouldUseCallback;
    }

    /** The entity whose query this executor runs. */
    protected abstract Entity getEntityToRun();

    /** The progress callback, or null when progress is not reported. */
    protected abstract T getCallback();

    /** The listener of the whole flow run. */
    protected abstract FlowEvaluationListener getRawCallback();

    /** Cancels the query this executor started, if it started one. */
    public void cancel(FlowEditSession flowEditSession) {
        // Read once into a local so that the null check and the cancel call see the same id;
        // before the query starts, cancel does nothing.
        Long id = requestId;
        if (id != null) {
            aqlRunner.cancelAsyncRun(id, flowEditSession);
        }
    }

    /**
     * Waits until the cached tables the entity reads (its materialized entities) are written, and
     * tells whether any of them holds only a sample of its rows.
     */
    protected boolean waitForAllDependencies(Entity entityToRun) {
        CacheOperation cacheOperation = evaluationInstance.getCacheTransaction();
        // Without a cache transaction there is nothing to wait for, and the result is reported as
        // unsampled.
        if (cacheOperation == null) {
            return false;
        }
        MaterializedEntityFinder finder = new MaterializedEntityFinder();
        EntityWalker.walkEntity(entityToRun, finder);
        boolean sampled = false;
        for (MaterializedEntity dependency : finder.getMaterializedEntities()) {
            // Dependencies without a hash cannot be looked up in the cache and are skipped.
            if (dependency.getHash() == null) {
                continue;
            }
            CacheRequest request = new CacheRequest(dependency.getHash(), cacheOperation.getDbName());
            CacheEntryImmutable entry = cacheOperation.getCachedResult(request);
            // Only entries already in the cache are waited on; a missing entry is skipped, not
            // awaited.
            if (entry != null) {
                cacheOperation.waitForCacheWrite(request);
                // The entry is read again after the write, and a single sampled dependency makes
                // the whole result sampled.
                entry = cacheOperation.getCachedResult(request);
                sampled = sampled || (entry != null && entry.isSampled());
            }
        }
        return sampled;
    }

    /** True when the entity has a row limit and the query sent that many rows or more. */
    protected boolean isCacheSampled(Entity entity, Long rowsTransmitted) {
        Long rowLimit = entity.getRowLimit();
        // For example, with a row limit of 1000, sending 1000 rows gives true and 999 gives false;
        // a null or negative limit, or a null row count, gives false.
        return rowLimit != null && rowLimit >= 0 && rowsTransmitted != null && rowsTransmitted >= rowLimit;
    }
}
