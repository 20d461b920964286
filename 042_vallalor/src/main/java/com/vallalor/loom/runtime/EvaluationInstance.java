/*
 * Runs a single compiled flow. The plan's root fans out to its successors, each non-root unit is
 * submitted to the AsyncRunner once its input countdown reaches zero, and every submitted unit is
 * appended to a FIFO queue that waitForFlow drains, gathering each unit's results in submission
 * order. Scheduling and cancellation share the canceling flag and a read-write lock: scheduling
 * holds the read lock, and cancel sets the flag under the write lock, so once the flag is set no
 * further unit is queued. cancel then stops the execution currently being awaited and every queued
 * one. Schema queries read only the plan's result units, and close releases the plan's cache
 * operation.
 */
package com.vallalor.loom.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.exceptions.FlowInterruptedException;
import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationJob;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.gallery.service.GalleryConnectorService;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.columnordering.ColumnOrderingPolicy;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.lang.backend.ExecutionPlanImpl;
import com.vallalor.loom.runtime.executionContext.ExecutionContext;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauRuntimeException;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is thread-safe (and the contract of public methods is such that callers can safely ignore that).
 * <p/>
 */
@ThreadSafe
public class EvaluationInstance implements FlowEvaluationJob {
    /**
     * Supplies the root, the result units and the cache operation used for scheduling, schema
     * queries and close; the public constructors obtain it by casting the compilation results'
     * plan.
     */
    @Nonnull
    private final ExecutionPlanImpl executionPlan;
    /**
     * Runs the executors; each submit returns the future that is stored in a RunningExecution.
     */
    @Nonnull
    private final AsyncRunner asyncRunner;
    /**
     * Executions that have been submitted but not yet taken by waitForFlow. An execution is
     * removed before it is awaited, which is why cancel handles currentExecution separately from
     * this queue.
     */
    @Nonnull
    private final ConcurrentLinkedQueue<EvaluationInstance.RunningExecution> executionsWaiting =
            new ConcurrentLinkedQueue<EvaluationInstance.RunningExecution>();
    /**
     * Used to make the cancel operation atomic with respect to start evaluation unit.
     */
    @Nonnull
    private final ReadWriteLock cancelingRwLock;
    /**
     * Sampled from a feature flag once, at construction. It chooses which branch of
     * startEvaluationUnit releases the read lock when canceling is already set; neither branch
     * schedules anything.
     */
    private final boolean releaseCanceledEvaluationReadLock;

    @Nullable
    private final CompilationResults compilationResults;

    @Nonnull
    private final VizportalAdaptor vizportalAdaptor;
    /**
     * Looked up with the entity that precedes a unit's cached entity to find the AqlRunner for
     * that unit.
     */
    @Nonnull
    private final Provider<Entity, AqlRunner> availableRunners;
    /**
     * Incremented by startEvaluationUnit on each scheduling call for a unit that has an output
     * endpoint.
     */
    @Nonnull
    private int numberOutputsEvaluated = 0;
    @Nullable
    private final DatasourcePublisher datasourcePublisher;
    @Nonnull
    private final Optional<Long> flowUserId;
    @Nonnull
    private final Map<String, String> publishingServerUrls;

    /**
     * Created once per instance and passed to every executor this instance creates.
     */
    @Nonnull
    private final ExecutionContext executionContext;

    @Nonnull
    private final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;

    @Nonnull
    private final DataCloudIntergrationService dataCloudIntergrationService;

    @Nonnull
    private final GalleryConnectorService galleryConnectorService;

    /**
     * Set under the write lock of {@link #cancelingRwLock}; volatile so that it can also be read without the lock.
     */
    private volatile boolean canceling;
    /**
     * Set by close, but only when the plan is non-null; close asserts that it is still false on
     * entry.
     */
    private boolean isClosed = false;

    /**
     * The execution currently being waited on. This variable is set when waiting for this execution begins.
     * <p/>
     * Only used to allow cancellation of the execution; not guarded by a lock, since we don't care/need to about stale reads...
     */
    private volatile RunningExecution currentExecution;

    /**
     * Handed to every executor when it is created and to each executor's cancel.
     */
    private FlowEditSession flowEditSession;

    private static Logger logger = LoggerFactory.getLogger(EvaluationInstance.class);

    /**
     * Data order policy, which determines, if data fields should be collated based on their ID
     * (ColumnOrderingPolicy.ID) or by their order from the source (ColumnOrderingPolicy.SOURCE).
     */
    ColumnOrderingPolicy columnOrderingPolicy;

    /**
     * Internal class which holds the data associated with a running task.
     *
     * @see #executionsWaiting
     */
    private class RunningExecution {
        /**
         * Returned by asyncRunner.submit; waitForFlow blocks on it, and cancel cancels it with
         * interruption.
         */
        public Future<NodeEvaluationResults> future;
        /**
         * Paired with the future so that cancel can stop the executor's own work as well as the
         * task.
         */
        public Executor executor;
    }

    /**
     * Takes the plan from the compilation results and leaves the three integration services null.
     */
    public EvaluationInstance(
            Provider<Entity, AqlRunner> availableRunners,
            CompilationResults compilationResults,
            AsyncRunner asyncRunner,
            DatasourcePublisher datasourcePublisher,
            Optional<Long> flowUserId,
            Map<String, String> publishingServerUrls,
            VizportalAdaptor vizportalAdaptor,
            FlowEditSession flowEditSession) {
        // The cast throws ClassCastException if the compilation results hold a plan that is not an
        // ExecutionPlanImpl.
        this(availableRunners, (ExecutionPlanImpl)compilationResults.executionPlan, asyncRunner, compilationResults,
             datasourcePublisher, flowUserId, publishingServerUrls, vizportalAdaptor, flowEditSession,
             null, null, null);
    }

    /**
     * Same as the shorter constructor, but also supplies the three integration services.
     */
    public EvaluationInstance(
            Provider<Entity, AqlRunner> availableRunners,
            CompilationResults compilationResults,
            AsyncRunner asyncRunner,
            DatasourcePublisher datasourcePublisher,
            Optional<Long> flowUserId,
            Map<String, String> publishingServerUrls,
            VizportalAdaptor vizportalAdaptor,
            FlowEditSession flowEditSession,
            CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
            DataCloudIntergrationService dataCloudIntergrationService,
            GalleryConnectorService galleryConnectorService) {
        this(availableRunners, (ExecutionPlanImpl)compilationResults.executionPlan, asyncRunner, compilationResults,
             datasourcePublisher, flowUserId, publishingServerUrls, vizportalAdaptor, flowEditSession,
             crmAnalyticsIntegrationService, dataCloudIntergrationService, galleryConnectorService);
    }


    private EvaluationInstance(
            Provider<Entity, AqlRunner> availableRunners,
            ExecutionPlanImpl executionPlan,
            AsyncRunner asyncRunner,
            CompilationResults compilationResults,
            DatasourcePublisher datasourcePublisher,
            Optional<Long> flowUserId,
            Map<String, String> publishingServerUrls,
            VizportalAdaptor vizportalAdaptor,
            FlowEditSession flowEditSession,
            CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
            DataCloudIntergrationService dataCloudIntergrationService,
            GalleryConnectorService galleryConnectorService) {
        this.availableRunners = availableRunners;
        this.executionPlan = executionPlan;
        this.asyncRunner = asyncRunner;
        this.compilationResults = compilationResults;
        this.datasourcePublisher = datasourcePublisher;
        this.flowUserId = flowUserId;
        this.publishingServerUrls = publishingServerUrls;
        this.vizportalAdaptor = vizportalAdaptor;
        this.flowEditSession = flowEditSession;
        this.crmAnalyticsIntegrationService = crmAnalyticsIntegrationService;
        this.dataCloudIntergrationService = dataCloudIntergrationService;
        this.galleryConnectorService = galleryConnectorService;

        // Each instance gets its own context and lock. The flag starts clear and the ordering
        // policy null, so schema calls that use the field pass null until it is assigned.
        executionContext = new ExecutionContext();
        cancelingRwLock = new ReentrantReadWriteLock();
        releaseCanceledEvaluationReadLock = FeatureFlags.isFeatureFlagEnabled("prepExecutorSaturationFix_releaseCanceledEvaluationReadLock");
        canceling = false;
        columnOrderingPolicy = null;
    }


    @Override
    public ExecutionPlan getExecutionPlan() {
        return executionPlan;
    }

    @Override
    public CompilationResults getCompilationResults() {
        return compilationResults;
    }

    /**
     * Notifies planStarted before any unit is scheduled, then schedules from the root; the
     * returned future is built over this instance and the listener.
     */
    @Override
    public Future<List<? extends EndpointEvaluationResult>> start(FlowEvaluationListener listener) {
        if (listener != null) {
            listener.planStarted();
        }
        try {
            // The first pass submits each unit whose input countdown reaches zero; units still
            // waiting on inputs are left for later startNextNodes calls.
            startEvaluationUnit(executionPlan.getExecutionRoot(), listener);
            return new FlowEvaluationJobCompletion(this, listener);
        } catch (RuntimeException e) {
            // A runtime failure during scheduling is reported to the listener as a system
            // LangSystemException with unknown status, then rethrown unchanged so that the caller
            // sees the original exception.
            if (listener != null) {
                listener.planFailed(new LangSystemException(
                        new ServerStatusInfo(
                                new TableauErrorCode(1863253077),
                                TableauErrorSource.System,
                                TableauStatusCode.UNKNOWN
                        ),
                        e,
                        new Object[0]));
            }
            throw e;
        }
    }

    /**
     * The flag is set first, under the write lock, which waits until no scheduling call holds the
     * read lock; after that no unit can be queued, so the cancellation steps below act on the
     * final set of queued executions.
     */
    @Override
    public void cancel() {

        // Set the canceling flag
        cancelingRwLock.writeLock().lock();
        canceling = true;
        cancelingRwLock.writeLock().unlock();

        // The awaited execution has already left the queue, so it is handled here; a future that
        // is done or already cancelled is skipped, and its executor is then left alone too.
        if (currentExecution != null) {
            if (!currentExecution.future.isDone() && !currentExecution.future.isCancelled()) {
                currentExecution.future.cancel(true /* may interrupt if running */);
                currentExecution.executor.cancel(flowEditSession);
            }
        }

        // Cancel all the executions that are currently waiting to execute
        for (RunningExecution r : executionsWaiting) {
            // Queued executions are cancelled unconditionally, without first checking whether they
            // have finished.
            r.future.cancel(true /* may interrupt if running */);
            r.executor.cancel(flowEditSession);
        }

    }

    /**
     * Releases the plan's cache operation; with assertions enabled, a second call fails the
     * assert.
     */
    @Override
    public void close() {
        assert (!isClosed);

        if (executionPlan != null) {
            executionPlan.getCacheOperation().release();
            isClosed = true;
        }
    }

    /**
     * Returns the same cache operation that close releases, or null when there is no plan.
     */
    @Override
    public CacheOperation getCacheTransaction() {
        return executionPlan != null ? executionPlan.getCacheOperation() : null;
    }

    /**
     * Units can be queued while this loop runs, so it stops only when it finds the queue empty;
     * results follow submission order.
     */
    @Override
    public List<NodeEvaluationResults> waitForFlow() throws FlowInterruptedException, LoomException {
        ArrayList<NodeEvaluationResults> retVal = new ArrayList<>();
        try {
            while (!executionsWaiting.isEmpty()) {
                // Published to the volatile field before blocking, so that cancel on another
                // thread can reach the execution now being awaited.
                currentExecution = executionsWaiting.remove();
                retVal.add(currentExecution.future.get());
            }

            return retVal;
        } catch (InterruptedException | CancellationException ex) {
            // An interrupt of this thread or a cancelled future, for example after cancel, becomes
            // FlowInterruptedException with an aborted status once the awaited executor has been
            // cancelled.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(580382430),
                    TableauErrorSource.System,
                    TableauStatusCode.ABORTED
            );
            logger.error("InterruptedException is thrown during flow execution ({}).", serverStatusInfo, ex);
            if (currentExecution != null) {
                currentExecution.executor.cancel(flowEditSession);
            }
            throw new FlowInterruptedException(serverStatusInfo);
        } catch (ExecutionException executionException) {
            logger.error("ExecutionException is thrown during flow execution.", executionException);
            // The cause chain is unwrapped so that a LoomException thrown inside a unit reaches
            // the caller as itself, not wrapped.
            Throwable rootException = ExceptionUtils.getRootCause(executionException);
            if (rootException instanceof LoomException) {
                throw (LoomException) rootException;
            } else {
                ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                        new TableauErrorCode(-204950441),
                        TableauErrorSource.System,
                        TableauStatusCode.UNKNOWN
                );
                // A runtime exception that carries its own status info keeps that status; any
                // other root cause keeps the unknown-status default.
                if (rootException instanceof TableauRuntimeException) {
                    serverStatusInfo = ((TableauRuntimeException)rootException).getServerStatusInfo();
                }
                // The root cause's localized message becomes the single message argument, or an
                // empty string when there is no root cause.
                throw new LangSystemException(
                        serverStatusInfo,
                        rootException,
                        new Object[]{rootException == null ? "" : rootException.getLocalizedMessage()});
            }
        }
    }

    @Override
    @Nullable
    public Schema getSchema(OutputEndpoint outputEndpoint) {
        // Linear scan: the first result unit whose endpoint equals the argument is used, generated
        // with the instance's ordering policy field.
        for (ExecutionUnit executionUnit : executionPlan.getResultUnits()) {
            if (executionUnit.getOutputEndpoint().equals(outputEndpoint)) {
                return SchemaGenerator.generate(executionUnit.getAnalysisModel(), columnOrderingPolicy);
            }
        }
        return null;
    }

    @Override
    public Schema getSchema() {
        return getSchema(columnOrderingPolicy);
    }

    /**
     * A schema representing the shape of the data.
     *
     * @return Schema of the flow.
     * @param columnOrderingPolicy ColumnOrderingPolicy.ID or ColumnOrderingPolicy.SOURCE
     */
    private Schema getSchema(ColumnOrderingPolicy columnOrderingPolicy) {
        // A plan with no result units returns the empty schema, not null.
        if (executionPlan.getResultUnits().isEmpty()) {
            return Schema.EMPTY;
        } else {
            // Assumes a single output; with assertions off and several result units, it returns
            // the schema of whichever unit the iterator yields first.
            assert (executionPlan.getResultUnits().size() == 1);

            LogicalModel firstResultingModel = executionPlan.getResultUnits().iterator().next().getAnalysisModel();

            return SchemaGenerator.generate(firstResultingModel, columnOrderingPolicy);
        }
    }

    /**
     * Builds one schema per result unit, keyed by its endpoint; ImmutableMap.Builder.build throws
     * IllegalArgumentException if two units share an endpoint.
     */
    @Override
    public Map<OutputEndpoint, Schema> getSchemas(final ColumnOrderingPolicy columnOrderingPolicy) {
        if (executionPlan.getResultUnits().isEmpty()) {
            return ImmutableMap.of();
        } else {
            ImmutableMap.Builder<OutputEndpoint, Schema> retValBuilder = ImmutableMap.builder();

            for (ExecutionUnit executionUnit : executionPlan.getResultUnits()) {
                LogicalModel model = executionUnit.getAnalysisModel();
                Schema schema = SchemaGenerator.generate(model, columnOrderingPolicy);
                retValBuilder.put(executionUnit.getOutputEndpoint(), schema);
            }

            return retValBuilder.build();
        }
    }

    @Override
    public Set<OutputEndpoint> getResultEndpoints() {
        // ImmutableSet drops duplicate endpoints, so the set can have fewer members than there are
        // result units; iteration follows the result-unit order.
        ImmutableSet.Builder<OutputEndpoint> retValBuilder = ImmutableSet.builder();

        for (ExecutionUnit unit: this.executionPlan.getResultUnits()) {
            retValBuilder.add(unit.getOutputEndpoint());
        }

        return retValBuilder.build();
    }

    /**
     * Immediately starts evaluating the specified execution unit.
     *
     * @param executionUnit
     *            Node to execute now.
     * @return A list of the now running executions.
     */
    private List<EvaluationInstance.RunningExecution> actuallyStartExecutionUnit(
            ExecutionUnit executionUnit,
            FlowEvaluationListener listener) {

        // Only units that are among the plan's result units are passed to the executor as
        // selected.
        boolean isSelectedNode = executionPlan.getResultUnits().contains(executionUnit);
        RunningExecution exes = new RunningExecution();
        exes.executor =
                SelectIntoExecutor.getExecutor(
                        availableRunners.get(executionUnit.getCachedEntity().getPrevious()),
                        this,
                        executionUnit,
                        listener,
                        isSelectedNode,
                        datasourcePublisher,
                        flowUserId,
                        publishingServerUrls,
                        vizportalAdaptor,
                        executionContext,
                        flowEditSession,
                        crmAnalyticsIntegrationService,
                        dataCloudIntergrationService);
        // Submits first, then appends to the queue so that waitForFlow and cancel can reach the
        // execution.
        exes.future = asyncRunner.submit(exes.executor);
        executionsWaiting.add(exes);
        return ImmutableList.of(exes);
    }

    /**
     * Starts evaluating (now or eventually) the specified execution unit (which will actually ask the asyncrunner to run it).
     *
     * The root unit is not run itself; its successors are scheduled recursively. Any other unit is submitted once all of its
     * inputs have been accounted for.
     *
     * @param executionUnit
     *            The execution unit that we want to schedule.
     * @return A list of the executions started by this call.
     */
    private List<EvaluationInstance.RunningExecution> startEvaluationUnit(
            ExecutionUnit executionUnit,
            FlowEvaluationListener listener) {
        // Hold the read lock so that cancel() cannot set the flag while this unit is being scheduled.
        cancelingRwLock.readLock().lock();
        // With the flag enabled, the canceling case falls through to the try block, whose finally
        // releases the lock; otherwise the lock is released right here. Either way nothing is
        // scheduled.
        if (canceling && !releaseCanceledEvaluationReadLock) {
            cancelingRwLock.readLock().unlock();
            return ImmutableList.of();
        } else {
            try {
                // Schedule nothing once cancellation has begun.
                if (canceling) {
                    return ImmutableList.of();
                }

                // Counted on every call for a unit with an output endpoint, before the input
                // countdown is checked.
                if (executionUnit.getOutputEndpoint() != null) {
                    numberOutputsEvaluated += 1;
                }
                // The read lock is reentrant, so the recursive call for each successor acquires it
                // again on this thread without blocking, and each nested call releases its own
                // hold in its finally.
                if (executionUnit.isRoot()) {
                    // The root only fans out to the units that follow it.
                    List<EvaluationInstance.RunningExecution> runs = new ArrayList<>();
                    for (ExecutionUnit next : executionUnit.getNext()) {
                        runs.addAll(startEvaluationUnit(next, listener));
                    }
                    return runs;
                } else {
                    // A unit is reached once per input; for example, if decrementNumInputs yields
                    // 1 and then 0 across two calls, only the second call submits the unit.
                    int inputsLeftToRun = executionUnit.decrementNumInputs();
                    if (inputsLeftToRun == 0) {
                        // Number of inputs that are waiting for this unit to be completed has fallen to zero.
                        return actuallyStartExecutionUnit(executionUnit, listener);
                    }
                }
            } finally {
                // Releases the hold taken at the top on every path through the try, including both
                // early returns.
                cancelingRwLock.readLock().unlock();
            }
            // Reached when inputs still remain or when a root has been handled by its own return.
            return ImmutableList.of();
        }
    }

    /**
     * Schedules the given execution unit via {@link #startEvaluationUnit}.
     *
     * @param executionUnitUpForConsideration
     *            The execution-unit that is currently being considered.
     */
    public void startNextNodes(ExecutionUnit executionUnitUpForConsideration, FlowEvaluationListener listener) {
        // The executions started are discarded here because they are already in the queue.
        startEvaluationUnit(executionUnitUpForConsideration, listener);
    }

    /**
     * Reads the counter without synchronization.
     */
    public int getNumberOutputsEvaluated() {
        return numberOutputsEvaluated;
    }

    /**
     * Reads the volatile flag without the lock, so it reflects cancel as soon as the flag has been
     * written.
     */
    boolean isCanceling() {
        return canceling;
    }

    @VisibleForTesting
    public boolean isClosed() {
        return isClosed;
    }
}
