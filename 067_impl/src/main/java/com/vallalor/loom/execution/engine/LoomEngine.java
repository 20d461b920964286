/*
 * Declares the engine's contract: startFlowOrAnalysis launches a flow run and returns its handle
 * at once, runAnalysis returns a finished analysis of a cached or physical result, and compileFlow
 * checks a flow without running it. Analyzers reach a run through AnalyzerCreator, which is asked
 * once per endpoint with that endpoint's schema. EMPTY_ANALYSIS_CONTEXT is the shared value for
 * calls that want no analysis shaping.
 */
package com.vallalor.loom.execution.engine;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The engine that compiles and runs flows and analyses of materialized results.
 */
public interface LoomEngine {
    /** Results shaped by nothing: no analyzers, filters, sorts or column order. */
    AnalysisContext EMPTY_ANALYSIS_CONTEXT = new AnalysisContext(null, null, null, null, null, null, null);

    /** Makes the analyzers to run on an endpoint of the given schema. */
    interface AnalyzerCreator {
        /**
         * Callers such as CompositeAnalyzerCreator skip a null result, so null and an empty list
         * both mean no analyzers for this endpoint.
         */
        @Nullable
        List<Analyzer> createAnalyzers(OutputEndpoint endpoint, Schema schema, boolean isResultantEndpoint,
                                       @Nullable VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner);
    }

    /** The engine's pool and queue are full, so a flow run could not be started. */
    class LoomNoMoreCapacityException extends LoomException {
        /**
         * The message is looked up in the language resource bundle, with params passed on
         * unchanged.
         */
        public LoomNoMoreCapacityException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
            super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
        }
    }

    /**
     * Returns a handle whose future completes when the run ends; the listener, timings, edit
     * session and analyzer creator may all be null.
     */
    @Nonnull
    RunningFlowState startFlowOrAnalysis(UUID uuid,
                                         @Nonnull FlowQueryContext flowQueryContext,
                                         @Nullable AnalysisContext analysisContext,
                                         @Nullable FlowResultListener updateListener,
                                         @Nullable FlowOperationTimings timings,
                                         @Nullable FlowEditSession flowEditSession,
                                         @Nullable AnalyzerCreator totalRowCountAnalyzerCreator)
            throws LoomException, ExecutionException, InterruptedException;

    /**
     * Unlike startFlowOrAnalysis this returns the finished result, not a future.
     */
    @Nonnull
    LoomRunEndpointResult runAnalysis(@Nonnull CacheQueryContext cacheQueryContext,
                                      @Nullable AnalysisContext analysisContext,
                                      @Nullable Integer rowCount,
                                      boolean isCacheSampled,
                                      @Nullable FlowEditSession flowEditSession)
            throws LoomException, ExecutionException, InterruptedException;

    /**
     * Runs nothing; the tests pass EMPTY_ANALYSIS_CONTEXT when no analysis shaping is wanted.
     */
    @Nonnull
    LoomCompileResults compileFlow(FlowQueryContext flowQueryContext,
                                   AnalysisContext analysisContext,
                                   FlowEditSession flowEditSession) throws LoomException;

    @Nonnull
    ExpressionCompiler getFederationCompiler();
}
