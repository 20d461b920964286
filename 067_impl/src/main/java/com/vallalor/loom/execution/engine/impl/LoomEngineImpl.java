/*
 * Runs flows and analyses over flow documents. Every request first compiles the document into an
 * evaluation instance through the evaluator. In Debug mode, when the single result node already
 * has a materialized entity, that entity is analyzed directly through runAnalysis and the listener
 * is told about a one-endpoint run. Otherwise the instance goes to a flow runner submitted on the
 * async runner, with per-endpoint analyzers and an orchestrator. The evaluation instance is closed
 * here unless ownership passes to the returned running flow state. compileFlow only compiles, to
 * report metadata and a schema.
 */
package com.vallalor.loom.execution.engine.impl;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.TotalRowCountAnalyzerResult;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluationResults;
import com.vallalor.loom.analyzers.api.runtime.AnalysisQueryExecutor;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.analyzers.execution.ResultsEvaluator;
import com.vallalor.loom.analyzers.totalRowCountAnalyzer.TotalRowCountAnalyzer;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.cache.CacheRequest;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.security.ThreadLocalTdsConnectionMapping;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.evaluators.aql.AqlQueryExecutor;
import com.vallalor.loom.exceptions.FlowInterruptedException;
import com.vallalor.loom.exceptions.frontend.NoFieldsNode;
import com.vallalor.loom.exceptions.frontend.NodeDoesNotExist;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.CacheQueryContext;
import com.vallalor.loom.execution.engine.CompletedFlowFuture;
import com.vallalor.loom.execution.engine.FailedFlowFuture;
import com.vallalor.loom.execution.engine.FlowQueryContext;
import com.vallalor.loom.execution.engine.FlowRunner;
import com.vallalor.loom.execution.engine.LoomCompileEndpointResult;
import com.vallalor.loom.execution.engine.LoomCompileResults;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.execution.engine.RunningFlowState;
import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.runto.RunToSuperNode;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.api.utils.SystemUseUtils;
import com.vallalor.loom.lang.backend.HyperTempDbProvider;
import com.vallalor.loom.lang.backend.MustCacheOracle;
import com.vallalor.loom.lang.backend.entityTransforms.MaterializedEntityFinder;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.loom.orchestration.impl.FlowRunOrchestratorBase;
import com.vallalor.loom.orchestration.impl.OrchestrationResultUpdater;
import com.vallalor.loom.runtime.AqlRunner;
import com.vallalor.loom.runtime.AqlRunnerImpl;
import com.vallalor.loom.runtime.EvaluationInstance;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.runtime.ThreadPoolExecutorAsync;
import com.vallalor.loom.utils.ExceptionPredicates;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Behind-the-scenes piece that actually does the work of executing the Loom API.
 **/
@Component
@Lazy
public class LoomEngineImpl implements LoomEngine
{
    /**
     * Executes submitted flow runners and is handed to every analyzer creator and orchestrator
     * built here; uninitialize forwards to it.
     */
    private final @Nonnull
    AsyncRunner asyncRunner;
    /**
     * Maps an entity to the runner that executes its queries; it is passed on to the orchestrator
     * for full flow runs.
     */
    private final @Nonnull
    Provider<Entity, AqlRunner> availableRunners;
    /**
     * Supplies the entity cache and cache entries. It is given to the evaluator at compile time,
     * consulted to judge whether a debug entity is ready and sampled, and purged when a cached
     * table cannot be found.
     */
    private final @Nonnull
    CachingMaterializationManager materializationManager;
    /**
     * Injected lazily; it turns a flow document plus run settings into an evaluation instance that
     * this class must close or hand off.
     */
    private final @Nonnull
    Evaluator evaluator;
    /**
     * Compiles filter and sort expressions for every results evaluator and orchestrator created
     * here, and getFederationCompiler returns it.
     */
    private final @Nonnull
    ExpressionCompiler federationCompiler;
    /**
     * Runs analysis queries for results evaluators and orchestrators.
     */
    private final @Nonnull
    AnalysisQueryExecutor queryExecutor;

    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(LoomEngineImpl.class);

    /**
     * Used when a caller passes no listener, so the rest of startFlowOrAnalysis can notify the
     * listener without null checks.
     */
    private final FlowResultListener NO_OP_UPDATE_LISTENER = new NoOpUpdateListener();

    @Autowired
    public LoomEngineImpl(@Nonnull AsyncRunner asyncRunner,
                          @Nonnull Provider<Entity, AqlRunner> availableRunners,
                          @Nonnull CachingMaterializationManager materializationManager,
                          @Lazy @Nonnull Evaluator evaluator,
                          @Nonnull ExpressionCompiler federationCompiler,
                          @Nonnull AnalysisQueryExecutor queryExecutor,
                          SamplingLimits samplingLimits)
    {
        this.asyncRunner = asyncRunner;
        this.availableRunners = availableRunners;
        this.materializationManager = materializationManager;
        this.evaluator = evaluator;
        this.federationCompiler = federationCompiler;
        this.queryExecutor = queryExecutor;
    }

    @Override
    public @Nonnull RunningFlowState startFlowOrAnalysis(UUID uuid,
                                                         @Nonnull FlowQueryContext flowQueryContext,
                                                         @Nullable AnalysisContext analysisContext,
                                                         @Nullable FlowResultListener updateListener,
                                                         @Nullable FlowOperationTimings timings,
                                                         @Nullable FlowEditSession flowEditSession,
                                                         @Nullable LoomEngine.AnalyzerCreator totalRowCountAnalyzerCreator) throws LoomException
    {
        // A missing analysis context becomes the shared empty one, so later getters never run on
        // null.
        if (analysisContext == null)
        {
            analysisContext = LoomEngine.EMPTY_ANALYSIS_CONTEXT;
        }

        if (updateListener == null)
        {
            updateListener = NO_OP_UPDATE_LISTENER;
        }

        // First compile the flow into an EvaluationInstance.
        EvaluationInstance evaluationInstance = compileEvaluationInstance(uuid, flowQueryContext, flowEditSession);
        // Compilation happens before this try, so a failed compile leaves nothing to close; from
        // here on the finally block closes the instance on every path except a successful handoff
        // to a running flow.
        try
        {
            // See if we're running a debug query against a node for which we already have an intermediate
            // result materialized. If so, just analyze that materialization; no need to actually run the entire flow.
            ImmutablePair<Entity, String> readyEntityPair = getReadyEntity(evaluationInstance.getExecutionPlan(), flowQueryContext.getCompilationMode(), flowEditSession);
            // getReadyEntity returns null outside Debug mode or when the plan has more than one
            // result unit, so a null pair and a null left element both fall through to a full flow
            // run.
            Entity readyEntity = readyEntityPair == null ? null : readyEntityPair.left;
            if (readyEntity != null)
            {
                // A ready entity only comes from a plan with exactly one result unit, so the first
                // unit is the node being debugged.
                ExecutionUnit executionUnit = evaluationInstance.getExecutionPlan().getResultUnits().iterator().next();
                OutputEndpoint outputEndpoint = executionUnit.getOutputEndpoint();
                String nodeHash = executionUnit.getNodeHash();
                structuredLogger.debug(EventType.fromString("flow-run-has-ready-entity"), StructuredLogAttributeMap.of("uuid", uuid));
                CacheOperation cacheOperation = evaluationInstance.getCacheTransaction();
                // The request is keyed by node hash and the cache transaction's database name; it
                // serves both to drop the stale result here and to record the sampled flag later.
                CacheRequest request = new CacheRequest(nodeHash, cacheOperation.getDbName());

                // Drop a cached result for a materialized entity before analyzing it
                if (executionUnit.getAnalysisModel().getEntity() instanceof MaterializedEntity && (((MaterializedEntity) executionUnit.getAnalysisModel().getEntity()).getMaterializationLevel() != MaterializationLevel.none)) {
                    // Only entities whose materialization level is not none reach this line, and
                    // the lookup guards removeEntry so an absent entry is left alone.
                    if (cacheOperation.getCachedResult(request) != null) cacheOperation.removeEntry(request);
                }

                //Make sure we provide unchanged columns for the analysis context
                CompilationResults compilationResults = evaluationInstance.getCompilationResults();
                // Null when compilation recorded no unchanged-column map; otherwise the set for
                // this endpoint's namespace, which is null when the map has no entry for that
                // namespace.
                Set<String> unchangedColumns = compilationResults.unchangedColumns == null ? null : compilationResults.unchangedColumns.get(executionUnit.getOutputEndpoint().namespace);

                // Initial guess from the cache; when it is false, isEntityDataSampled later counts
                // rows to decide.
                boolean isSampled = MustCacheOracle.isEntityCacheSampled(readyEntity, materializationManager, flowEditSession);

                // Rebuilds the caller's context with every other setting kept and the endpoint's
                // unchanged-column set supplied as the column constraint.
                AnalysisContext analysisContextWithColumnsConstrains =
                        new AnalysisContext(analysisContext.getColumnOrderingPolicy(), analysisContext.getAnalyzerCreator(), analysisContext.getFilter(),
                                analysisContext.getBrushingFilter(), analysisContext.getSortList(), unchangedColumns, analysisContext.getVizportalAdaptor());

                // Analyze the already materialized entity
                CacheQueryContext cacheQueryContext = new CacheQueryContext(readyEntity, null);
                // Stores the entity under its node hash in the entity cache, but only in Debug or
                // Destination mode.
                addAnalysisEntityToEntityCache(flowQueryContext, readyEntity, nodeHash, cacheOperation, flowEditSession);
                // Instead of starting the whole flow, we just run the single analysis. But we still signal the fact
                // that the flow is starting and finishing.
                updateListener.flowWaitingToStart(evaluationInstance.getSchema());
                updateListener.flowStarted();
                LoomRunEndpointResult endpointResult;
                try {
                    // An entity with no fields fails here, before any query runs, and is reported
                    // to the listener as a flow failure.
                    checkOutputEndpointFields(flowQueryContext, readyEntity, outputEndpoint);
                    // The cache's sampled flag is passed through so the endpoint result carries
                    // it.
                    endpointResult = runAnalysis(cacheQueryContext, analysisContextWithColumnsConstrains, 1000, isSampled, flowEditSession);
                } catch (ExecutionException | RuntimeException executionException) {
                    // For a missing table the node hash is removed from the entity cache and the
                    // pair's right-hand key from the cache entries, so neither cache serves the
                    // stale entry again. Every error in this branch is then reported as a system
                    // failure wrapping the root cause.
                    if (ExceptionPredicates.isTableNotFoundException(executionException)) {
                        structuredLogger.warn(EventType.fromString("table-not-found"),"table not found for entity: " + readyEntityPair.right, executionException);
                        LoomEmitter.getInstance().emit(LtEventType.HyperTableNotFound, null, flowEditSession);

                        materializationManager.getEntityCache().remove(nodeHash, flowEditSession);
                        materializationManager.removeCacheEntry(readyEntityPair.right, flowEditSession);

                    }
                    // Timings are ended before flowFailed so the listener receives final
                    // statistics.
                    finalizeTimings(timings);
                    // Wrap the root cause in a system exception.
                    updateListener.flowFailed(timings, new LangSystemException(new ServerStatusInfo(new TableauErrorCode(-421511814), TableauErrorSource.System, TableauStatusCode.UNKNOWN),
                                                                               ExceptionUtils.getRootCause(executionException)));
                    // Each failure branch returns a failed future with no results; only the
                    // interruption branch passes true as its second argument.
                    return new RunningFlowState(uuid, new FailedFlowFuture(ImmutableList.of(), false), evaluationInstance, timings);
                }
                catch (InterruptedException interruptedException) {
                    finalizeTimings(timings);
                    // Report the interruption as an aborted flow.
                    updateListener.flowFailed(timings, new FlowInterruptedException(new ServerStatusInfo(new TableauErrorCode(-62336789), TableauErrorSource.System, TableauStatusCode.ABORTED)));
                    return new RunningFlowState(uuid, new FailedFlowFuture(ImmutableList.of(), true), evaluationInstance, timings);
                }
                catch (LoomException loomException)
                {
                    finalizeTimings(timings);
                    updateListener.flowFailed(timings, loomException);
                    return new RunningFlowState(uuid, new FailedFlowFuture(ImmutableList.of(), false), evaluationInstance, timings);
                }
                // Timings end here, before the row count query in isEntityDataSampled, so that
                // extra query is not counted in them.
                finalizeTimings(timings);
                // Determine from the row count whether the cached data is sampled.
                isSampled = isEntityDataSampled(flowEditSession, totalRowCountAnalyzerCreator, readyEntity, cacheOperation, request, isSampled);
                // Record the results with the update listener.
                updateListener.endpointStarted(outputEndpoint, nodeHash, evaluationInstance.getSchema(outputEndpoint));
                // All row results are merged into one before the update; the null argument and the
                // final true are passed unchanged to the listener.
                updateListener.endpointUpdated(outputEndpoint,
                                               aggregateRowResults(endpointResult.getRowResult()),
                                               endpointResult.getBinningResults(), endpointResult.getAnalyzerResults(),
                                               null,
                                               isSampled,
                                               true);
                updateListener.endpointFinished(outputEndpoint, endpointResult.getAnalyzerEvaluationTimings());
                updateListener.flowFinished(timings);
                // The completed future holds exactly one endpoint result for the single output
                // endpoint.
                return new RunningFlowState(
                        uuid,
                        new CompletedFlowFuture(ImmutableList.of(new EndpointEvaluationResult(outputEndpoint))),
                        evaluationInstance,
                        timings);
            }

            // We're still running analysis from a non-ready entity
            addExecutionPlanAnalysisEntitiesToEntityCache(flowQueryContext, evaluationInstance.getExecutionPlan(),
                    evaluationInstance.getCacheTransaction(), flowEditSession);
            // Start the flow
            RunningFlowState runningFlowState = startFlowFromEvaluationInstance(uuid, evaluationInstance, analysisContext, updateListener, timings, flowEditSession);
            // Ownership passes to the running flow, so don't close the instance here
            evaluationInstance = null;
            // evaluationInstance was set to null just above, so the finally block leaves the
            // running flow's instance open.
            return runningFlowState;
        }
        finally
        {
            // Non-null here means the ready-entity path returned or an exception was thrown before
            // handoff, including the capacity exception from startFlowFromEvaluationInstance.
            if (evaluationInstance != null)
            {
                evaluationInstance.close();
            }
        }
    }

    /**
     * A flag that is already true is returned unchanged without a query. Otherwise the data counts
     * as sampled only when the entity has a non-negative row limit and the counted rows reach it.
     * With limit 500, a count of 500 gives true and 499 gives false; a null or negative limit
     * gives false. A limit of 0 gives true even when the count query failed and returned 0.
     */
    private boolean isEntityDataSampled(@Nullable FlowEditSession flowEditSession, @Nullable LoomEngine.AnalyzerCreator totalRowCountAnalyzerCreator,
                                        Entity readyEntity, CacheOperation cacheOperation, CacheRequest request, boolean isSampled)
    {
        if (!isSampled)
        {
            //use total count row analyzer
            int rowCountMaterializedEntity = totalRowCountMaterializedEntity(readyEntity, totalRowCountAnalyzerCreator, flowEditSession);
            isSampled = readyEntity.getRowLimit() != null && readyEntity.getRowLimit() >= 0 && rowCountMaterializedEntity >= readyEntity.getRowLimit();
            // The computed flag is written back to the cache request only when the count was run.
            cacheOperation.setIsSampled(request, isSampled);
        }
        return isSampled;
    }

    // Throws an exception if the endpoint has no fields
    private void checkOutputEndpointFields(@Nonnull FlowQueryContext flowQueryContext, Entity readyEntity,
                                           OutputEndpoint outputEndpoint) throws NoFieldsNode, NodeDoesNotExist
    {
        // Both a null field list and an empty one count as no fields.
        if(readyEntity.getFields() == null || readyEntity.getFields().isEmpty())
        {

            LoomDoc loomDoc = flowQueryContext.getLoomDoc();
            // The node lookup only picks the error: a known node yields a no-fields error naming
            // it, an unknown one yields a not-found error carrying the endpoint and its node id.
            Node outputEndpointNode = getOutputEndpointNode(loomDoc.getAllNodes(), flowQueryContext.getRunToSpecifiers(), outputEndpoint.nodeId);
            if(outputEndpointNode != null)
            {
                String nodeName = outputEndpointNode.getName();
                throw new NoFieldsNode(new ServerStatusInfo(new TableauErrorCode(-671343872), TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),nodeName);
            }
            else
            {
                throw new NodeDoesNotExist(new ServerStatusInfo(new TableauErrorCode(95451686), TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), outputEndpoint, outputEndpoint.nodeId);
            }
        }

    }
    // Returns the node with endpointNodeId. It will look up the all nodes collection by the endpointId value first. If it can't find it, it will check to see if the
    // Endpoint ID is part of the run to specifiers otherwise it returns null
    @Nullable
    private Node getOutputEndpointNode(Map<String, Node> nodes, List<RunToSpecifier> runToSpecifiers, String endpointNodeId)
    {
        Node outputEndpointNode = nodes.get(endpointNodeId);
        if (outputEndpointNode != null)
        {
            return outputEndpointNode;
        }

        // With no run-to specifiers there is nothing else to search.
        if (runToSpecifiers == null)
        {
            return null;
        }

        for (RunToSpecifier specifier : runToSpecifiers)
        {
            if (specifier instanceof RunToSuperNode)
            {
                String path = ((RunToSuperNode) specifier).getRunToNodePath();
                // A plain substring test filters paths before any parsing.
                if (path.contains(endpointNodeId))
                {
                    NodePath nodePath = NodePath.from(path);
                    for (String pathPart : nodePath.getPathParts())
                    {
                        // Each part is checked against the node map, and the first part found
                        // there is returned, which need not be the endpoint id itself.
                        if (nodes.containsKey(pathPart))
                        {
                            return nodes.get(pathPart);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public @Nonnull LoomRunEndpointResult runAnalysis(@Nonnull CacheQueryContext cacheQueryContext,
                                                      @Nullable AnalysisContext analysisContext,
                                                      @Nullable Integer rowCount,
                                                      boolean isCacheSampled,
                                                      @Nullable FlowEditSession flowEditSession)
            throws LoomException, ExecutionException, InterruptedException
    {
        // As in startFlowOrAnalysis, a null context is replaced by the empty one.
        if (analysisContext == null)
        {
            analysisContext = LoomEngine.EMPTY_ANALYSIS_CONTEXT;
        }

        // The analysis has no flow endpoint of its own, so a fixed endpoint built from two
        // constant strings is given to the analyzer creator.
        OutputEndpoint endpoint = OutputEndpoint.of("LoomEngineImpl", "runAnalysis");

        Entity entityToRun = cacheQueryContext.getEntity();
        // The high-water-mark column comes from the entity and the mark value from the cache
        // context; both go to processResults.
        String hwmColumnName = SystemUseUtils.findHighWaterMarkColumnName(entityToRun);

        // The schema follows the context's column ordering and leaves out its columns to skip; the
        // analyzers and the result are built from it.
        Schema schema = SchemaGenerator.generate(entityToRun, analysisContext.getColumnOrderingPolicy(), analysisContext.getColumnsToSkip());
        LoomEngine.AnalyzerCreator analyzerCreator = analysisContext.getAnalyzerCreator();
        // Without an analyzer creator the evaluator receives null analyzers. Otherwise analyzers
        // are created as for a resultant endpoint, with the context's adaptor.
        List<Analyzer> analyzers = analyzerCreator != null ? analyzerCreator.createAnalyzers(endpoint, schema, true,
                                                                                             analysisContext.getVizportalAdaptor(), asyncRunner) : null;
        ResultsEvaluator resultsEvaluator = new ResultsEvaluator(rowCount, queryExecutor, analyzers, analysisContext.getFilter(),
                analysisContext.getBrushingFilter(), analysisContext.getSortList(),
                federationCompiler, flowEditSession);
        AnalysisEvaluationResults analysisEvaluationResults;
        AnalyzerEvaluationTimings analyzerEvaluationTimings;

        try {
            // Fresh connection and key-lock maps are placed on the current thread for this
            // evaluation. The finally block clears them on success and failure alike, so nothing
            // is left on the calling thread.
            ThreadLocalTdsConnectionMapping.setTdsConnectionMapping(new ConcurrentHashMap<>());
            ThreadLocalTdsConnectionMapping.setTdsKeyLocks(new ConcurrentHashMap<>());
            structuredLogger.debug(EventType.fromString("run-analysis-process-results"), StructuredLogAttributeMap.of("hwmColumnName", hwmColumnName,
                                                                                                    "highWaterMark", cacheQueryContext.getHighWaterMark()));
            // The steps run in this order: process the entity's rows, take a snapshot of results
            // at the quiescent point, then end the evaluator to obtain its timings.
            resultsEvaluator.processResults(entityToRun, hwmColumnName, null, cacheQueryContext.getHighWaterMark(), null);
            analysisEvaluationResults = resultsEvaluator.resultsAtQuiescentPoint();
            analyzerEvaluationTimings = resultsEvaluator.end();
        }
        catch (ExpressionException expressionException) {
            // An analysis expression of the filters or sorts that does not compile.
            throw new LangSystemException(new ServerStatusInfo(new TableauErrorCode(-421511815), TableauErrorSource.Content,
                    TableauStatusCode.INVALID_ARGUMENT), expressionException);
        }
        finally {
            ThreadLocalTdsConnectionMapping.clear();
        }

        RowResult rowResult = null;
        // With no row results, the endpoint result gets a null row result.
        if (analysisEvaluationResults.rowResults != null) {
            rowResult = (RowResult) analysisEvaluationResults.rowResults.result;
        }
        // Binning results are converted with the same columns-to-skip used for the schema, so they
        // match its columns.
        Map<String, BinningResult> binningResultMap = OrchestrationResultUpdater.convertBinningResults(analysisEvaluationResults.results, analysisContext.getColumnsToSkip());
        List<AnalyzerAndResult> analyzerResults = OrchestrationResultUpdater.convertAnalyzerResults(analysisEvaluationResults.results);
        // A new empty list is passed as the first argument, and the sampled flag is the caller's
        // value.
        return FlowResultsGatherer.createEndpointResult(
                new ArrayList<>(),
                rowResult,
                binningResultMap,
                schema,
                analyzerResults,
                analyzerEvaluationTimings,
                isCacheSampled);
    }

    /**
     * Compile a flow and calculate metadata about it.
     *
     * @param flowQueryContext Loom document and mode parameters.
     * @param analysisContext  Parameters governing flow results transformation.
     * @param flowEditSession  Transaction context object.
     */
    @Override
    public @Nonnull LoomCompileResults compileFlow(FlowQueryContext flowQueryContext,
                                                   AnalysisContext analysisContext,
                                                   FlowEditSession flowEditSession) throws LoomException
    {
        // Declared before the try so the finally block can close whatever compile produced.
        EvaluationInstance evaluationInstance = null;
        try
        {
            // A null uuid is passed because no run is started.
            evaluationInstance = compileEvaluationInstance(null, flowQueryContext, flowEditSession);
            CompilationResults compilationResults = evaluationInstance.getCompilationResults();
            Entity readyEntity = null;

            // A schema entity is only taken when there is exactly one result unit; otherwise
            // SchemaGenerator receives null.
            if (compilationResults.executionPlan.getResultUnits().size() == 1)
            {
                LogicalModel model = compilationResults.executionPlan.getResultUnits().iterator().next().getAnalysisModel();
                readyEntity = model.getEntity();
            }
            FlowMetadata flowMetadata = LoomCompiler.calculateMetadata(compilationResults);
            Schema schema = SchemaGenerator.generate(readyEntity, analysisContext.getColumnOrderingPolicy(), analysisContext.getColumnsToSkip());
            LoomCompileEndpointResult compileEndpointResult = new LoomCompileEndpointResult(schema);
            // The result carries node errors and nodes to run from compilation, with null in its
            // third position.
            return new LoomCompileResults(flowMetadata, compileEndpointResult, null, compilationResults.nodeErrors, compilationResults.nodesToRun);
        }
        finally
        {
            if (evaluationInstance != null)
            {
                evaluationInstance.close();
            }
        }
    }

    /**
     * Compiles the flow into an evaluation instance.
     */
    private EvaluationInstance compileEvaluationInstance(UUID uuid, FlowQueryContext flowQueryContext, FlowEditSession flowEditSession) throws LoomException
    {
        // Run-to specifiers are copied into an immutable list; null stays null. Every other
        // setting is passed straight from the query context, with the shared materialization
        // manager.
        return evaluator.createInstanceForNodes(
                uuid,
                flowQueryContext.getLoomDoc(),
                flowQueryContext.getRootDir(),
                flowQueryContext.getRunToSpecifiers() != null ? ImmutableList.copyOf(flowQueryContext.getRunToSpecifiers()) : null,
                flowQueryContext.getCompilationMode(),
                materializationManager,
                flowQueryContext.getPrevSelectedNode(),
                flowQueryContext.getDisplayProps(),
                flowQueryContext.getFlowUserId(),
                flowQueryContext.getPublishingServerUrls(),
                flowQueryContext.getAuthentication(),
                flowQueryContext.getVizportalAdaptor(),
                flowQueryContext.getAllIncremental(),
                flowEditSession,
                flowQueryContext.getLocalGateway());
    }

    /**
     * Return the single entity to be debug queried.
     */
    private ImmutablePair<Entity, String> getReadyEntity(ExecutionPlan executionPlan,
                                                         CompilationMode compilationMode,
                                                         FlowEditSession flowEditSession)
    {
        // Only Debug compilation can reuse a materialized entity; every other mode runs the whole
        // flow.
        if (compilationMode != CompilationMode.Debug)
        {
            return null;
        }

        // We're running a debug query evaluation.
        if (executionPlan.getResultUnits().size() == 1)
        {
            LogicalModel model = executionPlan.getResultUnits().iterator().next().getAnalysisModel();
            // Readiness and the returned pair come from MustCacheOracle; the pair's right-hand
            // string is later used as the cache key to remove on a missing table.
            return MustCacheOracle.entityReadyToRunNow(model.getEntity(), materializationManager, flowEditSession);
        }

        // Willfully ignore the case where multiple exit nodes are found.
        return null;
    }

    private RunningFlowState startFlowFromEvaluationInstance(UUID uuid,
                                                             EvaluationInstance evaluationInstance,
                                                             AnalysisContext analysisContext,
                                                             FlowResultListener updateListener,
                                                             FlowOperationTimings timings,
                                                             FlowEditSession flowEditSession) throws LoomNoMoreCapacityException
    {
        // Create the analyzers for this evaluation instance.
        Map<OutputEndpoint, Schema> outputSchemas = evaluationInstance.getSchemas(analysisContext.getColumnOrderingPolicy());
        Set<OutputEndpoint> resultantEndpoints = evaluationInstance.getResultEndpoints();
        // Create the list of analyzers.
        ImmutableListMultimap.Builder<OutputEndpoint, Analyzer> builder = ImmutableListMultimap.builder();
        LoomEngine.AnalyzerCreator analyzerCreator = analysisContext.getAnalyzerCreator();
        // Without an analyzer creator the multimap stays empty and the orchestrator runs with no
        // analyzers.
        if (analyzerCreator != null)
        {
            for (Map.Entry<OutputEndpoint, Schema> entry : outputSchemas.entrySet())
            {
                // The set of analyzers depends on whether this is a resultant endpoint.
                OutputEndpoint endpoint = entry.getKey();
                Schema schema = entry.getValue();
                boolean isResultantEndpoint = resultantEndpoints.contains(endpoint);
                // Resultant endpoints may get a different analyzer set from intermediate ones; no
                // adaptor is passed here, and a null list adds nothing for that endpoint.
                List<Analyzer> analyzers = analyzerCreator.createAnalyzers(endpoint, schema, isResultantEndpoint, null,
                                                                           asyncRunner);
                if (analyzers != null)
                {
                    builder.putAll(entry.getKey(), analyzers);
                }
            }
        }

        ListMultimap<OutputEndpoint, Analyzer> analyzers = builder.build();
        FlowRunOrchestratorBase orchestrator =
                new FlowRunOrchestrator(uuid, federationCompiler, analyzers, analysisContext, updateListener,
                                        asyncRunner, availableRunners, timings, flowEditSession, queryExecutor);
        // The runner couples the instance with the orchestrator that receives results and listener
        // updates.
        FlowRunner flowRunner = new FlowRunner(evaluationInstance, orchestrator);
        try
        {
            // Signal update listener about flow starting.
            updateListener.flowWaitingToStart(evaluationInstance.getSchema());
            // The listener is told the flow is waiting before submission; once the runner is
            // submitted, the returned state owns the instance.
            Future<List<? extends EndpointEvaluationResult>> flowRunnerFuture = asyncRunner.submit(flowRunner);
            return new RunningFlowState(uuid, flowRunnerFuture, evaluationInstance, timings);
        }
        catch (RejectedExecutionException rejected)
        {
            // A full executor becomes a capacity error. The orchestrator is told the plan failed
            // before the throw, and the caller's finally block then closes the instance because
            // handoff never happened.
            LoomNoMoreCapacityException nmcException = new LoomNoMoreCapacityException(new ServerStatusInfo(new TableauErrorCode(-1324999339), TableauErrorSource.Client, TableauStatusCode.RESOURCE_EXHAUSTED));
            // Report the failure to the orchestrator before throwing.
            orchestrator.planFailed(nmcException);
            throw nmcException;
        }
    }

    // Aggregates a list of rowResults into a single RowResult object holding all the rows.
    private RowResult aggregateRowResults(List<RowResult> rowResults)
    {
        long version =  0;
        List<String> columnNames = new ArrayList<>();
        List<List<Object>> rowData  = new ArrayList<>();
        if(rowResults.size() > 0)
        {
            for(RowResult rowResult:rowResults)
            {
                version = rowResult.getVersion();
                columnNames = rowResult.getColumnNames();
                rowData.addAll(rowResult.getRowValues());
            }
            return new RowResult(version,columnNames,rowData);
        }
        return new RowResult(0, columnNames, rowData);
    }

    // ends current timings object and recalculates statistics
    private void finalizeTimings(@Nullable FlowOperationTimings timings)
    {
        if (timings != null)
        {
            timings.end();
            timings.recalcStats();
        }
    }

    /**
     * Registers each result unit's entity under its node hash; addAnalysisEntityToEntityCache
     * decides by mode whether anything is stored.
     */
    private void addExecutionPlanAnalysisEntitiesToEntityCache(
            @Nonnull FlowQueryContext flowQueryContext,
            @Nonnull ExecutionPlan executionPlan,
            @Nonnull CacheOperation cacheOperation, FlowEditSession flowEditSession)
    {
        for (ExecutionUnit unit : executionPlan.getResultUnits())
        {
            addAnalysisEntityToEntityCache(flowQueryContext, unit.getAnalysisModel().getEntity(), unit.getNodeHash(), cacheOperation, flowEditSession);
        }
    }

    private void addAnalysisEntityToEntityCache(
            @Nonnull FlowQueryContext flowQueryContext,
            @Nonnull Entity analysisEntity,
            @Nonnull String nodeHash,
            @Nonnull CacheOperation cacheOperation, FlowEditSession flowEditSession)
    {
        CompilationMode compilationMode = flowQueryContext.getCompilationMode();
        // Other compilation modes leave the entity cache untouched.
        if (compilationMode == CompilationMode.Debug || compilationMode == CompilationMode.Destination)
        {
            cacheOperation.getEntityCache().set(nodeHash, new LogicalModel(analysisEntity), flowEditSession);
        }
    }


    @Override
    public @Nonnull ExpressionCompiler getFederationCompiler()
    {
        return federationCompiler;
    }

    @SuppressWarnings("unused")
    public void uninitialize()
    {
        // Releases the async runner that every flow and analysis of this engine uses.
        asyncRunner.uninitialize();
    }


    /**
     * Shim to enable test flows. A given Tableau Loom installation really shouldn't create instances of this class,
     * other than through dependency injection.
     *
     * @return A {@link LoomEngineImpl} instance suitable for testing.
     */
    @VisibleForTesting
    public static LoomEngineImpl create(NodeCompilerFactory nodeCompilerFactory, ExpressionCompiler federationCompiler)
    {
        // Each call builds its own executor, so test engines share no threads.
        ConcurrentMap<Class<?>, ThreadPoolExecutor> threadPoolMap = new ConcurrentHashMap<>();
        final int numProcessors = Runtime.getRuntime().availableProcessors();
        // The executor sizes scale with the machine: on 8 processors the second and third
        // arguments are 8 and 80.
        ThreadPoolExecutorAsync asyncRunner = new ThreadPoolExecutorAsync(threadPoolMap,
                numProcessors, 10*numProcessors, 1000L, 1024);

        // One runner serves every entity, since both provider lambdas ignore their argument and
        // return it.
        AqlRunner aqlRunner = new AqlRunnerImpl();

        CachingMaterializationManager materializationManager =
                new CachingMaterializationManager(HyperTempDbProvider.INSTANCE);
        Evaluator evaluator = new Evaluator(analysisModel -> aqlRunner, asyncRunner, federationCompiler,
                nodeCompilerFactory);
        // Uses default sampling limits.
        return new LoomEngineImpl(asyncRunner, analysisModel -> aqlRunner, materializationManager, evaluator,
                federationCompiler, new AqlQueryExecutor(asyncRunner, aqlRunner), SamplingLimits.getDefault());
    }

    /**
     * Counts rows of the last materialized entity that the walker finds in the entity, using the
     * total-row-count analyzer creator. It returns 0 when no materialized entity is found, when
     * the query fails, or when no total-row-count result is returned.
     */
    private int totalRowCountMaterializedEntity(Entity entity, LoomEngine.AnalyzerCreator totalRowCountCreator, FlowEditSession flowEditSession)
    {
        LoomRunEndpointResult result = null;

        MaterializedEntityFinder entityFinder = new MaterializedEntityFinder();
        EntityWalker.walkEntity(entity, entityFinder);

        if (!entityFinder.getMaterializedEntities().isEmpty())
        {
            MaterializedEntity materializedEntity = entityFinder.getMaterializedEntities().get(entityFinder.getMaterializedEntities().size() -1);
            //Need to up the row limit here so we get the full count for the total row count analyzer for this use case.
            CacheQueryContext cacheQueryContext = new CacheQueryContext(materializedEntity.toBuilder().setRowLimit(Long.MAX_VALUE).build(), null);
            // Only the analyzer creator is set, so there are no filters, sorts, ordering or column
            // constraints.
            AnalysisContext context = new AnalysisContext(null, totalRowCountCreator, null, null, null, null, null);
            try
            {
                // A row count of 0 and a false sampled flag are passed, since only the analyzer
                // result is used.
                result = runAnalysis(cacheQueryContext, context, 0, false, flowEditSession);
            }
            catch (Exception e)
            {
                // On failure the row count stays 0.
                structuredLogger.warn(EventType.fromString("flow-run"), "Error running query to calculate TotalRowCount for materialized entity ", e);
            }
        }

        int rowCount = 0;
        if (result != null)
        {
            List<AnalyzerAndResult> analyzerAndResults = result.getAnalyzerResults();
            // The first total-row-count analyzer result wins, and its count is narrowed to an int.
            for(AnalyzerAndResult r : analyzerAndResults)
            {
                if(r.analyzer instanceof TotalRowCountAnalyzer)
                {
                    rowCount = ((TotalRowCountAnalyzerResult) r.result).getTotalRowCount().intValue();
                    break;
                }
            }
        }
        return rowCount;
    }
}
