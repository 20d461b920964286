/*
 * Listens to one run's engine callbacks and writes each one to the status service under the run's
 * UUID. Flow-level events build a Status through status, which stamps it with the hash from the
 * latest endpointStarted and, for ended runs, a start and end time. Output-level events go through
 * updateOutput, which sends a one-entry row-count map for the node. Per-output state lives in
 * three concurrent maps (start times, failed nodes and what each node published), so callbacks
 * from different threads can record into them. Failed outputs are never marked complete.
 */
package com.vallalor.loom.rest.runtime;

import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.floworchestration.FlowRunTiming;
import com.vallalor.loom.floworchestration.errors.FlowProcessorExceptionMapper;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.loom.rest.api.Error;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;
import com.vallalor.loom.rest.services.StatusService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns the engine's events of one flow run into its status in the status service: the overall
 * running status (waiting, running, finished, failed, cancelled) with the run's timing, and each
 * output's row count and state (running its query, generating rows, complete, failed with its
 * errors). Errors of runs the flow orchestrator asked for are flow processor errors. The status
 * carries the hash of the endpoint last started: its results are cached under it.
 */
public class FlowResultAggregator implements FlowResultListener {
    protected final UUID uuid;
    protected final StatusService statusService;
    protected final FlowOperationTimings timing;
    protected final FlowRequestSource flowRequestSource;
    protected final ErrorSanitizer errorSanitizer;
    /**
     * Start time used for an ended run when the status service holds no run timing; taken when
     * this aggregator is built.
     */
    private final long startTime = System.currentTimeMillis();
    /** Start time of each output, from its first event. */
    private final Map<String, Long> outputStartTimes = new ConcurrentHashMap<>();
    private final Set<String> failedOutputs = ConcurrentHashMap.newKeySet();
    /** What each output published to the server: its data source id and dbname, its data role id. */
    private final Map<String, String[]> publishedOutputs = new ConcurrentHashMap<>();
    /**
     * Volatile because endpointStarted writes it and every later status reads it, so each status
     * carries the hash of the most recently started endpoint, or null before any has started.
     */
    private volatile String flowHash;

    public FlowResultAggregator(UUID uuid, StatusService statusService, FlowOperationTimings timing,
                                FlowRequestSource flowRequestSource, ErrorSanitizer errorSanitizer) {
        this.uuid = uuid;
        this.statusService = statusService;
        this.timing = timing;
        this.flowRequestSource = flowRequestSource;
        this.errorSanitizer = errorSanitizer;
    }

    @Override
    public void flowWaitingToStart(Schema flowContextSchema) {
        // Passes the flow's context schema; flowStarted sends no schema, and endpointStarted sends
        // the endpoint's.
        statusService.updateStatus(uuid, status(RunningStatus.Waiting, null, null, false), flowContextSchema,
                timing, false, null);
    }

    @Override
    public void flowStarted() {
        statusService.updateStatus(uuid, status(RunningStatus.Running, null, null, false), null, timing, false, null);
    }

    @Override
    public void endpointStarted(OutputEndpoint endpoint, String nodeHash, Schema schema) {
        flowHash = nodeHash;
        statusService.updateStatus(uuid, status(RunningStatus.Running, null, null, false), schema, timing, false, null);
    }

    @Override
    public void endpointUpdated(@Nonnull OutputEndpoint endpoint, @Nullable RowResult sampledRowResult,
                                @Nonnull Map<String, BinningResult> binningResults,
                                @Nullable List<AnalyzerAndResult> sampledAnalyzerResults,
                                @Nullable Long highWaterMark, boolean isCacheSampled, boolean isDone) {
        // No new status or schema is sent, only the timing and whether the cache is sampled; the
        // rows, binning and analyzer results are not forwarded.
        statusService.updateStatus(uuid, null, null, timing, isCacheSampled, null);
    }

    @Override
    public void endpointUpdated(@Nonnull OutputEndpoint endpoint, boolean isCacheSampled) {
        statusService.updateStatus(uuid, null, null, timing, isCacheSampled, null);
    }

    @Override
    public void endpointRunningQuery(@Nonnull OutputEndpoint endpoint) {
        // Passes -1L as the row count and 0 as the end time; when this is the node's first event,
        // it also records the output's start time.
        updateOutput(endpoint.nodeId, -1L, OutputRowCounts.RunningStatus.RUNNING_QUERY, 0L,
                Collections.emptyList(), null, null, null);
    }

    @Override
    public void endpointFinished(OutputEndpoint endpoint, AnalyzerEvaluationTimings timings) {
        // Only outputs (those that reported rows) have a row count to complete.
        if (outputStartTimes.containsKey(endpoint.nodeId) && !failedOutputs.contains(endpoint.nodeId)) {
            // Completed here only if some earlier output event put the node in outputStartTimes;
            // flowFinished later sends COMPLETE again with a newer end time.
            updateOutput(endpoint.nodeId, -1L, OutputRowCounts.RunningStatus.COMPLETE,
                    System.currentTimeMillis(), Collections.emptyList(), null, null, null);
        }
    }

    @Override
    public void endpointFailed(OutputEndpoint endpoint, LoomException errorException) {
        // Goes to updateOverallStatus rather than updateStatus, with no timing, and the status
        // gets its own end time as an ended run.
        statusService.updateOverallStatus(uuid, status(RunningStatus.Failed, errorException, null, true), null);
    }

    @Override
    public void endpointCancelled(OutputEndpoint endpoint) {
        statusService.updateOverallStatus(uuid, status(RunningStatus.Cancelled, null, null, true), null);
    }

    @Override
    public void flowFinished(FlowOperationTimings timings) {
        // The engine tells no output that it is done (their callbacks stay open to the end): each
        // output that wrote rows and did not fail is complete once the flow is.
        for (String nodeId : outputStartTimes.keySet()) {
            // A node in failedOutputs stays FAILED; a node that never reached updateOutput is not
            // in the key set and gets no update.
            if (!failedOutputs.contains(nodeId)) {
                updateOutput(nodeId, -1L, OutputRowCounts.RunningStatus.COMPLETE, System.currentTimeMillis(),
                        Collections.emptyList(), null, null, null);
            }
        }
        // The overall Finished is sent after every output's COMPLETE and carries the flow timings
        // the engine gave.
        statusService.updateStatus(uuid, status(RunningStatus.Finished, null, null, true), null, timings, false, null);
    }

    @Override
    public void flowFailed(FlowOperationTimings timings, LoomException errorException) {
        statusService.updateStatus(uuid, status(RunningStatus.Failed, errorException, null, true), null, timings,
                false, null);
    }

    @Override
    public void outputEndpointUpdated(String nodeId, Long currRowcount) {
        updateOutput(nodeId, currRowcount, OutputRowCounts.RunningStatus.GENERATING_ROWS, 0L,
                Collections.emptyList(), null, null, null);
    }

    @Override
    public void outputEndpointUpdated(String nodeId, Long currRowCount, String datasourceId,
                                      String datasourceDbname, String dataRoleId) {
        // Remembered so that a later COMPLETE for this node can repeat its data source and role,
        // which the COMPLETE calls pass as null.
        publishedOutputs.put(nodeId, new String[] {datasourceId, datasourceDbname, dataRoleId});
        updateOutput(nodeId, currRowCount, OutputRowCounts.RunningStatus.PUBLISHING, 0L,
                Collections.emptyList(), datasourceId, datasourceDbname, dataRoleId);
    }

    @Override
    public void outputEndpointFailed(String nodeId, LoomException errorException) {
        List<Error> errors = new ArrayList<>();
        // Runs the flow orchestrator asked for get a flow processor node error, with the node id
        // passed for both node arguments. Other runs get the sanitized message in the default
        // locale, with its message id.
        if (flowRequestSource == FlowRequestSource.FlowOrchestration) {
            errors.add(FlowProcessorExceptionMapper.nodeErrorDuringExecution(errorException, nodeId, nodeId));
        } else {
            errors.add(new Error(errorSanitizer.sanitize(errorException.getMessage(), Locale.getDefault()),
                    errorException.getMessageId(), Collections.emptyMap()));
        }
        // Marked before the update, so endpointFinished and flowFinished skip this node from now
        // on.
        failedOutputs.add(nodeId);
        updateOutput(nodeId, -1L, OutputRowCounts.RunningStatus.FAILED, System.currentTimeMillis(), errors,
                null, null, null);
    }

    private void updateOutput(String nodeId, Long rowCount, OutputRowCounts.RunningStatus runningStatus, long endTime,
                              List<Error> errors, String datasourceId, String datasourceDbname, String dataRoleId) {
        // The first event for a node fixes its start and later ones reuse it, e.g. RUNNING_QUERY
        // at 1000 then GENERATING_ROWS at 1500 both report a start of 1000.
        long outputStart = outputStartTimes.computeIfAbsent(nodeId, id -> System.currentTimeMillis());
        // A complete output still names what it published.
        String[] published = publishedOutputs.get(nodeId);
        // Only COMPLETE takes the published values; FAILED and in-progress updates keep the
        // arguments they were given.
        if (runningStatus == OutputRowCounts.RunningStatus.COMPLETE && published != null) {
            datasourceId = published[0];
            datasourceDbname = published[1];
            dataRoleId = published[2];
        }
        OutputRowCounts.OutputRowCount count = new OutputRowCounts.OutputRowCount(
                rowCount, runningStatus, outputStart, endTime, errors, datasourceId, datasourceDbname, dataRoleId);
        // Each update carries only this node, stamped with the current nanoTime, and leaves
        // status, schema and timing null.
        statusService.updateStatus(uuid, null, null, null, false,
                new OutputRowCounts(System.nanoTime(), Collections.singletonMap(nodeId, count)));
    }

    /**
     * A status of the run. The run's timing is kept as stored, and an ended run gets its end time;
     * a failed one carries its error.
     */
    private Status status(RunningStatus runningStatus, @Nullable LoomException error, @Nullable String rootCause,
                          boolean ended) {
        // rootCause is used only when there is no error; with an error, the sanitized message goes
        // in its place.
        Status status = new Status(flowHash, null, runningStatus, System.nanoTime(),
                error == null ? null : error.getUnresolvedErrorMessage(),
                error == null ? rootCause : errorSanitizer.sanitize(error.getMessage(), Locale.getDefault()),
                SampledState.SampledStateUnknown);
        if (ended) {
            // Keeps the start the service already stored for the run, e.g. a stored start of 1000
            // and a current time of 5000 give timing 1000 to 5000; with nothing stored, the
            // aggregator's own creation time is used.
            Status stored = statusService.getOverallStatus(uuid, 0L, null);
            long start = stored != null && stored.flowRunTiming != null ? stored.flowRunTiming.getStartTime() : startTime;
            status.flowRunTiming = new FlowRunTiming(start, System.currentTimeMillis());
        }
        return status;
    }
}
