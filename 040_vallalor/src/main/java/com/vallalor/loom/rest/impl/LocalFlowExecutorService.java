/*
 * Runs flows on a LoomEngine and tracks them by UUID. startFlow registers each started
 * RunningFlowState in currentRunningJobs and publishes its compilation status through
 * StatusService. cancelFlow cancels a flow and forgets it, and checkStatus reads its state back
 * from StatusService. A private ResultAggregator, given to the engine as the listener, shares the
 * same map and removes the entry when the flow finishes or fails, or when an endpoint fails or is
 * cancelled. compileFlow compiles without registering anything, and start-up failures are mapped
 * to Loom exceptions with status codes.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.analyzers.exceptions.LoomExceedAnalyzerCapacityLimitException;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomSystemException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.FlowQueryContext;
import com.vallalor.loom.execution.engine.LoomCompileResults;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.RunningFlowState;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.analyzerDescriptor.TotalRowCountAnalyzerDescriptor;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;
import com.vallalor.loom.rest.runtime.FlowResultAggregator;
import com.vallalor.loom.rest.services.FlowExecutorService;
import com.vallalor.loom.rest.services.StatusService;
import com.vallalor.loom.runtime.EvaluationInstance;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy
public class LocalFlowExecutorService implements FlowExecutorService {
    /**
     * Feature flag name. When the flag is enabled, cancelFlow keeps the flow's status entry
     * instead of removing it.
     */
    private static final String PREP_ENHANCED_FLOW_CANCELLATION_FF = "prep_enhancedFlowCancellation";
    private static Logger logger = LoggerFactory.getLogger(LocalFlowExecutorService.class);

    /**
     * Holds flows that have started and not yet ended, keyed by UUID. It is written both by
     * service methods and by ResultAggregator callbacks, so a concurrent map is used.
     */
    private final ConcurrentHashMap<UUID, RunningFlowState> currentRunningJobs = new ConcurrentHashMap<>();

    private final LoomEngine loomEngine;
    private final StatusService statusService;
    private final SamplingLimits samplingLimits;
    private final ErrorSanitizer errorSanitizer;

    public LocalFlowExecutorService(LoomEngine loomEngine,
                                    StatusService statusService,
                                    SamplingLimits samplingLimits,
                                    ErrorSanitizer errorSanitizer
    ) {
        this.loomEngine = loomEngine;
        this.statusService = statusService;
        this.samplingLimits = samplingLimits;
        this.errorSanitizer = errorSanitizer;
    }

    @Override
    public RunningFlowState startFlow(
            @Nonnull FlowQueryContext flowQueryContext,
            @Nullable AnalysisContext analysisContext,
            @Nullable UUID assignedUuid,
            @Nonnull Locale locale,
            @Nullable FlowEditSession flowEditSession,
            FlowRequestSource flowRequestSource) throws LoomException
    {

        // Uses the caller's UUID when one is given, so the same id can later be passed to
        // checkStatus or cancelFlow; otherwise a random one is generated.
        UUID uuid = assignedUuid != null ? assignedUuid : UUID.randomUUID();
        logger.info("Start Flow " + uuid.toString());

        FlowOperationTimings timings = new FlowOperationTimings();
        // Timings start before the engine call so start-up time is counted; the aggregator
        // receives the same timings object.
        timings.start();

        // The aggregator receives the shared running-jobs map so its end-of-flow callbacks can
        // remove this UUID.
        ResultAggregator listener = new ResultAggregator(uuid, statusService, timings, flowRequestSource, errorSanitizer, currentRunningJobs);

        try {
            TotalRowCountAnalyzerDescriptor totalRowCountAnalyzerDescriptor = new TotalRowCountAnalyzerDescriptor();
            // Check if flow executor service has capacity to start new job
            RunningFlowState runningFlowState =
                    loomEngine.startFlowOrAnalysis(
                            uuid, flowQueryContext, analysisContext, listener, timings, flowEditSession, totalRowCountAnalyzerDescriptor
                                    .getAnalyzerCreator());

            // The flow is registered only after the engine has accepted it, and this entry is what
            // cancelFlow looks up.
            currentRunningJobs.put(uuid, runningFlowState);

            EvaluationInstance evaluationInstance = runningFlowState.getEvaluationInstance();

            // Compilation results are turned into sanitized, locale-specific error info and stored
            // with the number of outputs evaluated, so checkStatus can report them.
            statusService.updateCompilationStatus(uuid,
                                                  ErrorInfoCreator.create(evaluationInstance.getCompilationResults(), locale, errorSanitizer),
                                                  evaluationInstance.getNumberOutputsEvaluated()
            );
            return runningFlowState;
        } catch (LoomEngine.LoomNoMoreCapacityException noMoreCapacity) {
            // Clears any status and map entry under this UUID before reporting RESOURCE_EXHAUSTED
            // to the client.
            failedToStart(uuid);
            throw new LoomExceedAnalyzerCapacityLimitException(
                new ServerStatusInfo(
                    new TableauErrorCode(-274552677),
                    TableauErrorSource.Client,
                    TableauStatusCode.RESOURCE_EXHAUSTED
                ));
        } catch (ExecutionException executionException) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-1462214857),
                    TableauErrorSource.System,
                    TableauStatusCode.UNKNOWN);
            logger.error("Caught exception trying to start flow ({}).", serverStatusInfo, executionException);
            // Attaches the root cause rather than the ExecutionException wrapper, so the reported
            // error names the underlying failure.
            Throwable rootException = ExceptionUtils.getRootCause(executionException);
            throw new LoomSystemException(
                    serverStatusInfo,
                    "loomRestApiResourceBundle",
                    rootException);
        } catch (InterruptedException interruptedException) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(163559988),
                    TableauErrorSource.System,
                    TableauStatusCode.UNKNOWN);
            logger.error("Caught exception trying to start flow ({}).", serverStatusInfo, interruptedException);
            // An interruption during start-up is reported as a system error, with the
            // InterruptedException itself as the cause.
            throw new LoomSystemException(
                    serverStatusInfo,
                    "loomRestApiResourceBundle",
                    interruptedException);
        }
    }

    @Override
    public void cancelFlow(@Nonnull UUID uuid) {
        RunningFlowState runningFlowState = currentRunningJobs.get(uuid);
        // Does nothing for an unknown or already ended UUID; a flow that is found is cancelled
        // with cancel(true).
        if (runningFlowState != null) {
            runningFlowState.cancel(true);
        }

        // Runs whether or not an entry was found; remove is a no-op for an absent key.
        currentRunningJobs.remove(uuid);

        // With the enhanced-cancellation flag off, the status entry is dropped as well, so
        // StatusService no longer holds this UUID. With the flag on, the status is kept.
        if (!FeatureFlags.isFeatureFlagEnabled(PREP_ENHANCED_FLOW_CANCELLATION_FF)) {
          statusService.removeStatus(uuid);
        }
    }

    @Override
    @Nullable
    public FlowState checkStatus(
            @Nonnull UUID uuid,
            long version,
            boolean excludeStats,
            boolean excludeSchema,
            Locale locale,
            FlowEditSession flowEditSession)
    {
        // Plain delegation: version, excludeStats and excludeSchema are passed through for
        // StatusService to interpret.
        return statusService.getStatus(uuid, version, excludeStats, excludeSchema, locale, flowEditSession);
    }

    @Override
    public LoomCompileResults compileFlow(
            FlowQueryContext flowQueryContext,
            AnalysisContext analysisContext,
            FlowEditSession flowEditSession) throws LoomException
    {
        // Compiles only, so nothing is added to currentRunningJobs or StatusService. Timings are
        // ended and their stats recalculated before returning.
        FlowOperationTimings timings = new FlowOperationTimings();
        timings.start();
        LoomCompileResults results = loomEngine.compileFlow(flowQueryContext, analysisContext, flowEditSession);
        timings.end();
        timings.recalcStats();
        return results;
    }

    /**
     * Undoes the registration of a flow the engine refused, in both StatusService and the
     * running-jobs map.
     */
    private void failedToStart(UUID uuid) {
        statusService.removeStatus(uuid);
        currentRunningJobs.remove(uuid);
    }

    /**
     * Result aggregator that also drops the flow from the running jobs once it ends
     */
    private static class ResultAggregator extends FlowResultAggregator {
        /**
         * The same map instance as the service's currentRunningJobs.
         */
        private ConcurrentHashMap<UUID, RunningFlowState> currentRunningJobs;

        ResultAggregator(UUID uuid, StatusService statusService, FlowOperationTimings timing,
                FlowRequestSource flowRequestSource, ErrorSanitizer errorSanitizer,
                ConcurrentHashMap<UUID, RunningFlowState> currentRunningJobs) {
            super(uuid, statusService, timing, flowRequestSource, errorSanitizer);
            this.currentRunningJobs = currentRunningJobs;
        }

        @Override
        public void endpointFailed(OutputEndpoint outputEndpoint, LoomException loomException) {
            // Each override calls the superclass first, so the outcome is recorded before the flow
            // leaves the running-jobs map. uuid is a field inherited from FlowResultAggregator and
            // set by its constructor.
            super.endpointFailed(outputEndpoint, loomException);
            // A single endpoint failure ends tracking for the whole flow, not just for that
            // endpoint.
            currentRunningJobs.remove(uuid);
        }

        @Override
        public void endpointCancelled(OutputEndpoint outputEndpoint) {
            super.endpointCancelled(outputEndpoint);
            // Likewise, cancelling one endpoint removes the whole flow from the running-jobs map.
            currentRunningJobs.remove(uuid);
        }

        @Override
        public void flowFinished(FlowOperationTimings timings) {
            super.flowFinished(timings);
            currentRunningJobs.remove(uuid);
        }

        @Override
        public void flowFailed(FlowOperationTimings timings, LoomException loomException) {
            super.flowFailed(timings, loomException);
            currentRunningJobs.remove(uuid);
        }
    }
}
