/*
 * The engine's orchestrator for one run. The base class receives the run's uuid, listener and
 * timings; this subclass supplies, per endpoint, a ResultsEvaluator built from the analyzers
 * prepared for that endpoint and from the context's filter, brushing filter and sort list, run on
 * the shared query executor.
 */
package com.vallalor.loom.execution.engine.impl;

import com.google.common.collect.ListMultimap;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluator;
import com.vallalor.loom.analyzers.api.runtime.AnalysisQueryExecutor;
import com.vallalor.loom.analyzers.execution.ResultsEvaluator;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.flowEvaluation.api.CallbackIdentifier;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.loom.orchestration.impl.FlowRunOrchestratorBase;
import com.vallalor.loom.runtime.AqlRunner;

import java.util.List;
import java.util.UUID;

/**
 * Orchestrates a flow run started by {@link LoomEngineImpl}: each endpoint that starts gets an
 * evaluator running the analyzers created for it, with the filters and sorts of the analysis
 * context, on the engine's analysis query executor (which picks the runner of each query).
 */
public class FlowRunOrchestrator extends FlowRunOrchestratorBase {
    /** Rows kept for the sample of each endpoint, as for the analysis of a ready entity. */
    private static final int ROW_LIMIT = 1000;

    private final ExpressionCompiler federationCompiler;
    /**
     * Analyzers grouped by endpoint before the run starts; by Guava's contract an endpoint without
     * an entry gets an empty list from get.
     */
    private final ListMultimap<OutputEndpoint, Analyzer> analyzers;
    private final AnalysisContext analysisContext;
    private final FlowEditSession flowEditSession;
    private final AnalysisQueryExecutor queryExecutor;

    public FlowRunOrchestrator(UUID uuid,
                               ExpressionCompiler federationCompiler,
                               ListMultimap<OutputEndpoint, Analyzer> analyzers,
                               AnalysisContext analysisContext,
                               FlowResultListener updateListener,
                               AsyncRunner asyncRunner,
                               Provider<Entity, AqlRunner> availableRunners,
                               FlowOperationTimings timings,
                               FlowEditSession flowEditSession,
                               AnalysisQueryExecutor queryExecutor) {
        // uuid, listener and timings go to the base class; the evaluator factory below draws only
        // on the fields set after this.
        super(uuid, updateListener, timings);
        this.federationCompiler = federationCompiler;
        this.analyzers = analyzers;
        this.analysisContext = analysisContext;
        this.flowEditSession = flowEditSession;
        this.queryExecutor = queryExecutor;
    }

    @Override
    protected AnalysisEvaluator createAnalysisEvaluator(CallbackIdentifier callbackIdentifier) {
        // Looks up by the callback's endpoint, so analyzers reach only the endpoint they were
        // created for.
        List<Analyzer> endpointAnalyzers = analyzers.get(callbackIdentifier.outputEndpoint);
        // analysisContext must be non-null here, since its getters are called without a check.
        return new ResultsEvaluator(ROW_LIMIT, queryExecutor, endpointAnalyzers, analysisContext.getFilter(),
                analysisContext.getBrushingFilter(), analysisContext.getSortList(), federationCompiler, flowEditSession);
    }
}
