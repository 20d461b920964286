/*
 * Supplies the query work for the analysis framework in AbstractQueryExecutor. Whenever the base
 * class needs the work for one query, createQueryExecutor builds a new AqlSingleQueryExecutor.
 * That executor is given the runner provider, so it picks a runner per entity, along with the
 * async runner, task creator, model, timing, future and session passed in. The second constructor
 * wraps one fixed runner in a provider that ignores the entity.
 */
package com.vallalor.loom.evaluators.aql;

import com.vallalor.loom.analyzers.api.runtime.AbstractQueryExecutor;
import com.vallalor.loom.analyzers.api.runtime.AnalysisFuture;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.runtime.AqlRunner;

import java.util.concurrent.Callable;

/**
 * Runs analysis queries on the data engine: each query is one {@link AqlSingleQueryExecutor} on
 * the runner the provider picks for the queried entity.
 */
public class AqlQueryExecutor extends AbstractQueryExecutor {
    /**
     * Maps each queried entity to the runner that executes its queries. It is never replaced after
     * construction.
     */
    private final Provider<Entity, AqlRunner> availableRunners;

    public AqlQueryExecutor(AsyncRunner asyncRunner, Provider<Entity, AqlRunner> availableRunners) {
        super(asyncRunner);
        this.availableRunners = availableRunners;
    }

    /** Every query runs on the one given runner. */
    public AqlQueryExecutor(AsyncRunner asyncRunner, AqlRunner aqlRunner) {
        // A lambda that returns the same aqlRunner for every entity adapts the single runner to
        // the provider form.
        this(asyncRunner, entity -> aqlRunner);
    }

    /**
     * Called once per query. It returns a new callable each time, so no per-query state is shared
     * between calls.
     */
    @Override
    protected Callable<Long> createQueryExecutor(final AsyncRunner asyncRunner,
                                                 final AnalyzerTaskCreator analysisTaskCreator,
                                                 final LogicalModel logicalModel,
                                                 final AnalyzerPartitionTiming timingInfo,
                                                 final AnalysisFuture analysisFuture,
                                                 final FlowEditSession flowEditSession) {
        return new AqlSingleQueryExecutor(availableRunners, asyncRunner, analysisTaskCreator, logicalModel,
                timingInfo, analysisFuture, flowEditSession);
    }
}
