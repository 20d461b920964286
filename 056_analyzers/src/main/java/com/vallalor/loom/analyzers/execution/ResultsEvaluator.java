package com.vallalor.loom.analyzers.execution;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerGroup;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluationResults;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluator;
import com.vallalor.loom.analyzers.api.runtime.AnalysisFuture;
import com.vallalor.loom.analyzers.api.runtime.AnalysisFutureResult;
import com.vallalor.loom.analyzers.api.runtime.AnalysisQueryExecutor;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.analyzers.exceptions.LoomExceedAnalyzerCapacityLimitException;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzer;
import com.vallalor.loom.analyzers.utils.RangeFilterBuilder;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.collections.IdentityHashSet;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.common.timingStructure.AnalyzerTimings;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.lang.api.ArrowManager;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.vallalor.loom.runtime.MaterializationHelpers;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Class that controls the common process for analyzing results. This provides an interface
 * for processing logical models and then obtaining pre-configured results from a set of
 * analyzers.
 */
@ThreadSafe
public class ResultsEvaluator implements AnalysisEvaluator
{
    /**
     * Refreshed only in resultsAtQuiescentPoint from the simple result analyzer. It decides
     * whether processRowResults submits another row query, so it lags until results are collected.
     */
    private int numberOfRowsReturned = 0;

    /**
     * Stays -1 until processResults is called with a non-null end. It is returned with every
     * AnalysisEvaluationResults.
     */
    private long highWaterMark = -1;

    /**
     * Created lazily by the first processResults or end() call, whichever comes first.
     */
    AnalyzerEvaluationTimings timings = null;

    // NOTE: The optimization is disabled.
    final boolean doUnionOptimization = false;
    final Integer rowLimit;
    final AnalysisQueryExecutor queryExecutor;
    final List<AnalyzerTaskCreator> analyzers;
    final InteractionFilter filter;
    final InteractionFilter brushFilter;
    final List<InteractionSort> sortList;

    /**
     * Drained in FIFO order by waitTillTasksDone. Additions lock on this queue so they cannot
     * interleave with a drain that holds the same monitor.
     */
    final ConcurrentLinkedQueue<AnalysisFuture> runningAnalyses = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by creator identity, not equality. Each creator instance gets one AnalyzerTimings,
     * started when its first partition is processed. processRowResults makes a new creator on
     * every call, so each call adds its own entry.
     */
    final IdentityHashMap<AnalyzerTaskCreator, AnalyzerTimings> analyzerTimings =
            new IdentityHashMap<>();
    /**
     * Holds either a stand-alone analyzer or the group that owns a sub-analyzer, so a group's
     * result is read once however many members ran. Nothing in this class removes entries, so
     * analyzers from earlier calls are reported again.
     */
    final Set<Analyzer> analyzersThatHaveRun = new HashSet<>();

    final ExpressionCompiler expressionCompiler;

    private SimpleResultAnalyzer simpleResultAnalyzer;

    /**
     * Filled only by the constructor. It maps each sub-analyzer of a group to that group.
     */
    private final Map<Analyzer, AnalyzerGroup> analyzerToGroupMap = new HashMap<>();

    private final OutputEndpoint endpoint = OutputEndpoint.of("HwmFilterInAnalysis");
    private static final StructuredLogger structuredLogger =
            StructuredLogger.getLogger(ResultsEvaluator.class);

    private FlowEditSession flowEditSession;

    /**
     * Takes an initial entity and applies the high water mark range, filter, and sortList from this
     * instance of {@link ResultsEvaluator} to it.
     *
     * @param initialEntity          Entity that represents the data relation
     * @param hwmColumn              Column to use for low/high water marks. May be {@code null}.
     * @param start                  Low water mark. May be {@code null}.
     * @param end                    High water mark. May be {@code null}.
     * @return                       Entity that has the filter applied
     *
     */
    @Nonnull
    private Entity applyHwmFilterToEntity(
                            Entity initialEntity,
                            String hwmColumn,
                            Long start,
                            Long end
                            ) throws ConflictingExpressionType,
                                     ConflictingParameterTypes,
                                     ConflictingReturnType,
                                     ExpressionError
    {
        // The result is built by wrapping one transform around the next. The caller's entity is
        // never modified.
        Entity entityForAnalysis = initialEntity;

        // Range bounds for the current partition. A null start or end is passed through, so a call
        // may have only an upper bound or no bound at all.
        final AnalysisRange hwmRange = new AnalysisRange(start, false, end, true);
        // The range filter is added only when a column is named and the entity has a field with
        // that name. Otherwise start and end have no effect and the entity is left unfiltered by
        // range.
        entityForAnalysis = (hwmColumn != null && entityForAnalysis.getFields().containsKey(hwmColumn))
                ? RangeFilterBuilder.applyFilterToEntity(
                                        entityForAnalysis,
                                        hwmColumn,
                                        BasicType.Int.expressionConverter,
                                        hwmRange,
                                        true,
                                        endpoint,
                                        expressionCompiler)
                : entityForAnalysis;


        // Order matters: range first, then the interaction filter, then sort. The sort therefore
        // applies only to rows that pass both filters.
        if (filter != null) {
            // Apply filter to underlying relation.
            entityForAnalysis = EntityTransformer.addFilter(
                    endpoint,
                    entityForAnalysis,
                    filter,
                expressionCompiler);
        }

        if(sortList != null) {
            // Apply sort to underlying relation.
            entityForAnalysis = EntityTransformer.addSort(
                    endpoint,
                    entityForAnalysis,
                    sortList,
                expressionCompiler);
        }

        return entityForAnalysis;
    }

    /**
     * Processes a provided analyzer by submitting it to the analysis executor. Updated
     * timing information is added to the state of this object and the analysis future that
     * results is managed in this state as well.
     *
     * @param filteredModel                 The logical model to analyze if there are no brushes.
     * @param filteredModelWithoutBrushing  Alternative model if there is one pending. May be
     *                                      {@code null} if not used.
     * @param creator                       AnalyzerTaskCreator that applies filters to the logical model
     *                                      produces tasks w/appropriate column providers.
     *
     * @throws LangSystemException Conversion or filter error
     */
    private void processAnalyzer(LogicalModel             filteredModel,
                                 LogicalModel             filteredModelWithoutBrushing,
                                 AnalyzerTaskCreator creator)
            throws LangSystemException,
            LoomExceedAnalyzerCapacityLimitException {
        // Reused across calls for the same creator, so the analyzer's overall timing starts only
        // once. Each call adds one partition timing.
        AnalyzerTimings timings = this.analyzerTimings.get(creator);
        if(timings == null) {
            timings = new AnalyzerTimings(creator.getAnalyzer().getName());
            timings.start();
            this.analyzerTimings.put(creator, timings);
        }

        AnalyzerPartitionTiming partitionTiming = new AnalyzerPartitionTiming();
        partitionTiming.start();
        structuredLogger.debug(EventType.fromString("results-evaluator-process-analyzer"),
                StructuredLogAttributeMap.of(
                        "analyzer", creator.getAnalyzer().getName(),
                        "filteredModel", filteredModel == null,
                        "filteredModelWithoutBrushingFilter", filteredModelWithoutBrushing == null));
        // Generate modelForAnalysis for the execution based on model, filter, and highWaterMark.
        final LogicalModel currModel =
                creator.getAnalyzer().queryForAnalysis(filteredModel, filteredModelWithoutBrushing);
        // Called before the null check, so the analyzer is told a partition started even when
        // there is nothing to query.
        creator.getAnalyzer().startPartition(currModel);

        // A null model means no query runs. The analyzer, or its group, is still marked as run so
        // its result appears at the quiescent point. No partition timing is recorded in this case.
        if(currModel == null) {
            AnalyzerGroup analyzerGroup = analyzerToGroupMap.get(creator.getAnalyzer());
            this.analyzersThatHaveRun.add((analyzerGroup == null)?creator.getAnalyzer():analyzerGroup);
            return;
        }
        try {
            structuredLogger.debug(EventType.fromString("queue-analyzer-for-exec"),
                    StructuredLogAttributeMap.of("name", creator.getAnalyzer().getName()));

            // If the executor rejects the submission, it is reported as a capacity-limit error
            // with RESOURCE_EXHAUSTED. In that case nothing is queued and the partition timing is
            // not added.
            AnalysisFuture future = queryExecutor.execute(
                            creator,
                            currModel,
                            partitionTiming,
                            flowEditSession);
            // Blocks while waitTillTasksDone is draining, because both lock the same queue.
            synchronized (this.runningAnalyses) {
                this.runningAnalyses.add(future);
            }
        } catch (RejectedExecutionException ex) {
            /*
             * Client submitted too many (concurrent) requests.
             */
            throw new LoomExceedAnalyzerCapacityLimitException(
                    new ServerStatusInfo(new TableauErrorCode(401407451),
                                         TableauErrorSource.Client,
                                         TableauStatusCode.RESOURCE_EXHAUSTED));
        }
        // Reached only after a successful submission.
        timings.addPartitionTiming(partitionTiming);
    }

    /**
     * Process the row results given an Entity that defines data that we are interested in analyzing
     * @param model                 Represents the logical data that we are interested in analyzing
     * @param hwmColumn             Column to use for low/high water marks. May be {@code null}.
     * @throws                      LangSystemException Conversion error
     *
     */
    private void processRowResults(LogicalModel model, String hwmColumn) throws LangSystemException, LoomExceedAnalyzerCapacityLimitException {
        // A null rowLimit means unlimited, and 0 means never fetch rows. Otherwise rows stop once
        // the last collected count reaches the limit. For example, with rowLimit 100 and 100 rows
        // already returned, no row query is submitted.
        if((this.rowLimit == null || this.rowLimit != 0) &&
                (this.rowLimit == null || this.numberOfRowsReturned < this.rowLimit)) {
            // Replaces the previous analyzer. resultsAtQuiescentPoint recognizes row results by
            // identity against this field only.
            this.simpleResultAnalyzer = new SimpleResultAnalyzer(this.rowLimit, hwmColumn);
            CoordinatedAnalyzerTaskCreator creator =
                    new CoordinatedAnalyzerTaskCreator(this.simpleResultAnalyzer, false);
            // Row results never get a brushing-free model.
            processAnalyzer(model, null, creator);
        }
    }

    /**
     * Used to process analyzers in insertion order on the initial entity.
     * @param initialEntity         Entity that represents the data relation
     * @param hwmColumn             Column to use for low/high water marks. May be {@code null}.
     * @param start                 Low water mark. May be {@code null}.
     * @param end                   High water mark. May be {@code null}.
     * @param analyzerFilter        Filter to apply to analyzers. May be {@code null}.
     * @throws LangSystemException
     */
    private void processResultsInOrder(Entity initialEntity,
                                       String hwmColumn,
                                       Long start,
                                       Long end,
                                       Predicate<AnalyzerTaskCreator> analyzerFilter) throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType, ExpressionError, LangSystemException, LoomExceedAnalyzerCapacityLimitException {
        Entity filteredEntity;
        // An output materialized entity is used as is: no range, filter or sort is applied to it.
        if (initialEntity instanceof MaterializedEntity && MaterializationHelpers.isOutputEntity((MaterializedEntity) initialEntity))
        {
            filteredEntity = initialEntity;
        }
        else {
            filteredEntity = applyHwmFilterToEntity(
                    initialEntity,
                    hwmColumn,
                    start,
                    end
            );
        }
        // Keeps the entity from before brushing so analyzers can also query the unbrushed data. It
        // stays null when there is no brush filter.
        Entity entityWithoutBrushingFilter = null;

        if (brushFilter != null) {
            entityWithoutBrushingFilter = filteredEntity;
            filteredEntity =  EntityTransformer.addFilter(endpoint, filteredEntity, brushFilter, expressionCompiler);
        }

        final LogicalModel filteredModel = new LogicalModel(filteredEntity);

        // Analyzers that use the final results don't need to use the brushing filter. If a brushing filter
        // is set, we have to apply it on top of the final results.
        //
        // Materialized entities are ignored since they should be the entirety of the previous run's output
        Entity finalResultsAnalyzerEntity;
        if (initialEntity instanceof MaterializedEntity && MaterializationHelpers.isOutputEntity((MaterializedEntity) initialEntity))
        {
            finalResultsAnalyzerEntity = initialEntity;
        }
        else {
            // No lower bound, so final-result analyzers see every row up to end, not just this
            // partition. For example, with start=100 and end=200 the other analyzers get the
            // 100..200 range while these get everything up to 200.
            finalResultsAnalyzerEntity = applyHwmFilterToEntity(
                    initialEntity,
                    hwmColumn,
                    null,
                    end
            );
        }

        Entity finalResultsAnalyzerEntityWithoutBrushingFilter = null;
        if (brushFilter != null) {
            finalResultsAnalyzerEntityWithoutBrushingFilter = finalResultsAnalyzerEntity;
            finalResultsAnalyzerEntity = EntityTransformer.addFilter(endpoint,
                                                                     finalResultsAnalyzerEntity,
                                                                     brushFilter,
                                                                     expressionCompiler);
        }
        final LogicalModel finalResultsAnalyzerModel = new LogicalModel(finalResultsAnalyzerEntity);

        // Submitted before any other analyzer, so the row results future is first in the queue.
        processRowResults(filteredModel, hwmColumn);

        // A null predicate runs every analyzer.
        List<AnalyzerTaskCreator> analyzersToRun =
                (analyzerFilter != null) ?
                        analyzers.stream()
                                 .filter(analyzerFilter)
                                 .collect(Collectors.toList())
                        : analyzers;
        for(AnalyzerTaskCreator currAnalyzer : analyzersToRun) {
            // FinalResultAnalyzer instances get the cumulative model. All others get the partition
            // model.
            boolean useFinalAnalyzer = currAnalyzer.getAnalyzer() instanceof FinalResultAnalyzer;
            LogicalModel modelToUse =  null;
            LogicalModel modelWithoutBrushing = null;
            if (useFinalAnalyzer) {
                modelToUse = finalResultsAnalyzerModel;

                if (finalResultsAnalyzerEntityWithoutBrushingFilter != null) {
                    // A new LogicalModel is built for each analyzer, while the brushed models are
                    // shared by all.
                    modelWithoutBrushing = new LogicalModel(finalResultsAnalyzerEntityWithoutBrushingFilter);
                }
            } else {
                modelToUse = filteredModel;

                if (entityWithoutBrushingFilter != null) {
                    modelWithoutBrushing = new LogicalModel(entityWithoutBrushingFilter);
                }
            }


            processAnalyzer(modelToUse, modelWithoutBrushing, currAnalyzer);
        }
    }

    /**
     * Creates a new ResultsEvaluator with pre-configured rowLimit and analyzers
     *
     * @param rowLimit            Limits the results of the simple-result analyzer if non-{@code null}.
     * @param queryExecutor       Executes the analysis queries. Must not be {@code null}.
     * @param filter              Renders a filter into the logical model if non-{@code null}.
     * @param brushFilter         Interaction filter from user brushing interactions
     * @param sortList            Renders sort into the logical model if non-{@code null}.
     * @param expressionCompiler  Compiles expressions. Must not be {@code null}.
     * @param flowEditSession     Gives access to edits still in progress
     */
    public ResultsEvaluator(@Nullable Integer rowLimit,
                            @Nonnull AnalysisQueryExecutor queryExecutor,
                            @Nullable  List<Analyzer>             analyzers,
                            @Nullable InteractionFilter filter,
                            @Nullable InteractionFilter brushFilter,
                            @Nullable List<InteractionSort> sortList,
                            @Nonnull ExpressionCompiler expressionCompiler,
                            @Nullable FlowEditSession flowEditSession) {
        this.rowLimit = rowLimit;
        this.queryExecutor = queryExecutor;
        this.flowEditSession = flowEditSession;

        // A null list yields no analyzers, so only row results can be produced.
        if(analyzers != null) {
            ImmutableList.Builder<AnalyzerTaskCreator> creators = ImmutableList.builder();
            /*
             * Separate the analyzers from the groups.
             */
            for(Analyzer analyzer : analyzers) {
                // Groups are flattened one level: each member gets its own creator, and the group
                // itself gets none. The map lets results be reported under the group.
                if(analyzer instanceof AnalyzerGroup) {
                    for(Analyzer subAnalyzer : ((AnalyzerGroup<?>)analyzer).getAnalyzers()) {
                        creators.add(new CoordinatedAnalyzerTaskCreator(subAnalyzer, false));
                        analyzerToGroupMap.put(subAnalyzer, (AnalyzerGroup) analyzer);
                    }
                } else {
                    creators.add(new CoordinatedAnalyzerTaskCreator(analyzer, false));
                }
            }
            this.analyzers = creators.build();
        } else {
            this.analyzers = ImmutableList.of();
        }

        this.filter        = filter;
        this.brushFilter   = brushFilter;
        this.sortList      = sortList;

        this.expressionCompiler = expressionCompiler;
    }

    /**
     * Processes a particular set of results. This function doesn't produce the results,
     * use method resultsAtQuiescentPoint to obtain them.
     *
     * @param initialEntity     Initial entity that is used    as the datasource.
     * @param hwmColumn         The high water mark column.
     * @param start             Low water mark end of range of rows. May be {@code null}.
     * @param end               High water mark end of the range of rows. May be {@code null}.
     * @param analyzerFilter    Filter which tells whether an analyzer should run. May be {@code null}.
     * @throws LangSystemException              Language error
     */
    @Override
    public synchronized void processResults(
            @Nonnull Entity initialEntity,
            @Nullable String hwmColumn,
            @Nullable Long start,
            @Nullable Long end,
            @Nullable Predicate<AnalyzerTaskCreator> analyzerFilter) throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType, ExpressionError, LangSystemException, LoomExceedAnalyzerCapacityLimitException {
        // Overall timing starts on the first call only.
        if(timings == null) {
            timings = new AnalyzerEvaluationTimings();
            timings.start();
        }

        processResultsInOrder(initialEntity,
                              hwmColumn,
                              start,
                              end,
                              analyzerFilter);

        // Overwritten, not maximized: a call with a smaller end moves the mark back, and a null
        // end keeps the old value.
        if (end != null) {
            this.highWaterMark = end;
        }
    }

    @VisibleForTesting
    public final IdentityHashSet<AnalysisFutureResult> waitTillForegroundDone()
            throws ExecutionException, InterruptedException {
        // Blocks until every queued future has completed.
        return waitTillTasksDone(runningAnalyses);
    }

    /**
     * One should consider to call this when we reach a quiescent system point: the big non-background task
     * has to be finished. As it will return a quiescent point for later consumption, and caller cannot assume
     * later results won't invalidate earlier ones.
     *
     * @return result of all currently running non-background tasks.
     * @throws ExecutionException   An exception was detected running the analysis
     * @throws InterruptedException Running analysis was interrupted
     */
    @Nonnull
    public synchronized AnalysisEvaluationResults resultsAtQuiescentPoint() throws ExecutionException,
                                                                                   InterruptedException {
        // Waits for every submitted analysis. If one fails, its ExecutionException propagates, and
        // that future and all later ones stay queued.
        final IdentityHashSet<AnalysisFutureResult> results = waitTillForegroundDone();
        AnalyzerAndResult rowResults = null;
        ImmutableList.Builder<AnalyzerAndResult> analyzerResults = ImmutableList.builder();

        for(AnalysisFutureResult analyzerResult : results) {
            // Identity match against the latest row analyzer only.
            if(analyzerResult.analyzer == this.simpleResultAnalyzer) {
                // Updates the count that gates the next row query.
                this.numberOfRowsReturned = this.simpleResultAnalyzer.getNumberOfRowsReturned();
                rowResults = new AnalyzerAndResult(this.simpleResultAnalyzer, this.simpleResultAnalyzer.getResult(flowEditSession));
            } else {
                AnalyzerGroup analyzerGroup = analyzerToGroupMap.get(analyzerResult.analyzer);
                // Results are recorded by analyzer or group here. The actual values are read below
                // from each analyzer, not from the future.
                this.analyzersThatHaveRun.add((analyzerGroup == null)?analyzerResult.analyzer:analyzerGroup);
            }
        }

        // Includes analyzers recorded as run without a query, from processAnalyzer's null-model
        // path.
        for(Analyzer analyzer : this.analyzersThatHaveRun) {
            AnalyzerAndResult analyzerAndResult = new AnalyzerAndResult(analyzer, analyzer.getResult(flowEditSession));
            analyzerResults.add(analyzerAndResult);
        }

        // rowResults is null when no row query ran in this batch, for example when rowLimit is 0
        // or already reached.
        return new AnalysisEvaluationResults(rowResults, analyzerResults.build(), this.highWaterMark);
    }

    @VisibleForTesting
    public int numberOfTasksRemaining() {
        return runningAnalyses.size();
    }

    @Nonnull
    public synchronized AnalyzerEvaluationTimings end() {
        // destroy the VectorSchemaRoot that was created in the arrow manager
        ArrowManager.closeVSR();
        // end() also works when processResults was never called, returning empty timings.
        if(timings == null) {
            timings = new AnalyzerEvaluationTimings();
            timings.start();
        }

        // Each analyzer's timing is closed here, at evaluation end, not when its last task
        // finishes.
        for(AnalyzerTimings partitionTiming : analyzerTimings.values()) {
            partitionTiming.end();
            timings.addAnalyzerTiming(partitionTiming);
        }
        timings.end();
        return timings;
    }

    @Override
    public void close() {
        // Only analyzers given to the constructor are cleared. Group members are cleared through
        // their own creators.
        for(AnalyzerTaskCreator analyzer : analyzers) {
            analyzer.getAnalyzer().clear();
        }
    }

    /**
     * Waits for tasks to finish, returning results.
     * @throws ExecutionException   An exception was detected running the analysis
     * @throws InterruptedException Running analysis was interrupted
     */
    private static <T> IdentityHashSet<T> waitTillTasksDone(ConcurrentLinkedQueue<? extends Future<T>> tasks) throws
                                                                                                              ExecutionException,
                                                                                                              InterruptedException {
        final IdentityHashSet<T> results = new IdentityHashSet<>();

        /*
         * We don't want to utilize the iterator, since it doesn't provide order semantics.
         * However, a poll and a peek operation may seem unsafe, but aren't since the peek will always
         * return the first element in the queue, and since we are synchronizing on the queue, there must always
         * be a unique thread polling each time.
         */
        synchronized(tasks) {
            // The future stays at the head until get() returns, so numberOfTasksRemaining still
            // counts it while it runs. If get() throws, it is left in place.
            while(!tasks.isEmpty()) {
                Future<T> curr = tasks.peek();
                T result = curr.get();
                // Results are collected by identity, so one object returned twice is kept once.
                results.add(result);
                tasks.poll();
            }
        }
        return results;
    }
}
