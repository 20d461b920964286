package com.vallalor.loom.orchestration.impl;

import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluator;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.flowEvaluation.api.CallbackIdentifier;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.orchestration.api.EndpointAnalysisListener;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class does the orchestration of the connection between exploration and execution, and related tasks like
 * generating perf timings.
 */
public abstract class FlowRunOrchestratorBase implements FlowEvaluationListener {
    private static final Logger logger = LoggerFactory.getLogger(FlowRunOrchestratorBase.class);

    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(FlowRunOrchestratorBase.class);

    private final UUID uuid;

    private final FlowResultListener updateListener;

    private final FlowOperationTimings timings;

    /**
     * Holds one populator per endpoint, added in endpointStarted. Endpoints without an evaluator
     * get no entry. A later update or done for such an endpoint then fails in requireNonNull,
     * while endpointFailed returns quietly.
     */
    private final Map<OutputEndpoint, EndpointAnalysisListener> profilePopulatorMap = new ConcurrentHashMap<>();

    /**
     * Endpoints that reached endpointDone or endpointFailed. planFailed with partial success skips
     * them.
     */
    private final Set<OutputEndpoint> terminalEndpoints = ConcurrentHashMap.newKeySet();

    public FlowRunOrchestratorBase(UUID uuid, FlowResultListener updateListener, FlowOperationTimings timings) {
        this.uuid = uuid;
        this.updateListener = updateListener;
        this.timings = timings;
    }

    /**
     * Returning null makes endpointStarted log a warning and skip the endpoint.
     */
    protected abstract AnalysisEvaluator createAnalysisEvaluator(CallbackIdentifier callbackIdentifier);

    @Override
    public void planStarted() {
        structuredLogger.info(EventType.fromString("flow-run-plan-started"), StructuredLogAttributeMap.of(
                "uuid", uuid));
        updateListener.flowStarted();
    }

    /** As an endpoint starts, create an AsyncProfilePopulator (which is also an EndpointAnalysisListener), which will
     * be asked to analyze results as they flush in. Also wire this listener to the update listener, which relays
     * updates asynchronously.
     */
    @Override
    public void endpointStarted(CallbackIdentifier callbackIdentifier, Entity entity,
            Schema outputEndpointSchema, String orderingColumn) {
        AnalysisEvaluator evaluator = createAnalysisEvaluator(callbackIdentifier);
        if (evaluator == null) {
            logger.warn("No evaluator for {}", callbackIdentifier.outputEndpoint);
            return;
        }
        structuredLogger.info(EventType.fromString("flow-run-endpoint-started"), StructuredLogAttributeMap.of(
                "uuid", uuid,
                "outputEndpoint", callbackIdentifier.outputEndpoint,
                "nodeHash", callbackIdentifier.nodeHash));

        // Report start to updateListener
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        String nodeHash = callbackIdentifier.nodeHash;
        updateListener.endpointStarted(endpoint, nodeHash, outputEndpointSchema);

        // Create a report updater to report progress of this particular outputEndpoint
        OrchestrationResultUpdater resultUpdater = new OrchestrationResultUpdater(callbackIdentifier.outputEndpoint,
                updateListener);

        // Create a profile populator that will asynchronously put informaiton from intermediate and final results
        // into the results updater as they arrive.
        AsyncProfilePopulator profilePopulator = new AsyncProfilePopulator(evaluator, resultUpdater);

        // Indicate that we have evaluator (e.g. the profile population engine) to the profile populator
        // and indicate to it a buffer is available to be read from
        profilePopulator.endpointStarted(entity, orderingColumn);
        // Added to the map only after endpointStarted, so a lookup never finds a populator that
        // has not been started.
        profilePopulatorMap.put(callbackIdentifier.outputEndpoint, profilePopulator);

        // Currently, the only place we reach out to dataflow.outputEndpointUpdated api is in response to an
        // output node, so this api will never be called for other endpoints like debug or profiling node.
        // TODO: Ideally, we want to handle this in the method where we call this api.
        if (entity instanceof MaterializedEntity) {
            MaterializedEntity materializedEntity = (MaterializedEntity) entity;
            // Only output-level materialized entities get an initial row count of 0.
            if (materializedEntity.getMaterializationLevel() == MaterializationLevel.output) {
                updateListener.outputEndpointUpdated(endpoint.nodeId, 0L);
            }
        }
    }

    /**
     * True only for an AsyncProfilePopulator whose base entity is materialized at output level;
     * every other listener counts as non-output.
     */
    private boolean isOutputEndpoint(EndpointAnalysisListener listener) {
        if (listener instanceof AsyncProfilePopulator) {
            Entity baseEntity = ((AsyncProfilePopulator) listener).getBaseEntity();
            if (baseEntity instanceof MaterializedEntity) {
                if (((MaterializedEntity) baseEntity).getMaterializationLevel()
                        == MaterializationLevel.output) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  When endpoint updates, relay on to the asynchronous processsor
     */
    @Override
    public void endpointUpdated(CallbackIdentifier callbackIdentifier, Long rowsProcessed) {
        structuredLogger.info(EventType.fromString("flow-run-endpoint-updated"), StructuredLogAttributeMap.of(
                "uuid", uuid,
                "outputEndpoint", callbackIdentifier.outputEndpoint,
                "nodeHash", callbackIdentifier.nodeHash,
                "highWaterMark", rowsProcessed));
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        EndpointAnalysisListener listener = profilePopulatorMap.get(endpoint);
        Objects.requireNonNull(listener);
        // Currently, the only place we reach out to dataflow.outputEndpointUpdated api is in response to an
        // output node, so this api will never be called for other endpoints like debug or profiling node.
        // TODO: Ideally, we want to handle this in the method where we call this api.
        if (isOutputEndpoint(listener)) {
            // Output endpoints report only the row count. Their populator never gets
            // endpointUpdated, so no periodic analysis is scheduled for them.
            updateListener.outputEndpointUpdated(endpoint.nodeId, rowsProcessed);
        } else {
            // Other endpoints feed the populator, which schedules analysis of the flushed rows.
            listener.endpointUpdated(rowsProcessed);
        }
    }

    /**
     *  Endpoint updated
     */
    @Override
    public void endpointUpdated(CallbackIdentifier callbackIdentifier, boolean isCacheSampled) {
        // TODO: Apply some look up map here that converts the callbackIdentifier to hte outputEndpoint.
        updateListener.endpointUpdated(callbackIdentifier.outputEndpoint, isCacheSampled);
    }

    /**
     *  Endpoint is running query
     */
    @Override
    public void endpointRunningQuery(CallbackIdentifier callbackIdentifier) {
        structuredLogger.info(EventType.fromString("flow-run-endpoint-running-query"), StructuredLogAttributeMap.of(
                "uuid", uuid,
                "outputEndpoint", callbackIdentifier.outputEndpoint,
                "nodeHash", callbackIdentifier.nodeHash));
        updateListener.endpointRunningQuery(callbackIdentifier.outputEndpoint);
    }

    //BEGIN DMS TEMPORARY SOLUTION
    public void endpointUpdatedWithDatasourceId(CallbackIdentifier callbackIdentifier, Long rowsProcessed,
            String datasourceId, String datasourceDbname) {
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        EndpointAnalysisListener listener = profilePopulatorMap.get(endpoint);
        Objects.requireNonNull(listener);
        // Currently, the only place we reach out to dataflow.outputEndpointUpdated api is in response to an
        // output node, so this api will never be called for other endpoints like debug or profiling node.
        // TODO: Ideally, we want to handle this in the method where we call this api.
        if (isOutputEndpoint(listener)) {
            // "" fills the data role id, which this call does not carry.
            updateListener.outputEndpointUpdated(endpoint.nodeId, rowsProcessed,
                    datasourceId, datasourceDbname, "");
        }
    }
    //END DMS TEMPORARY SOLUTION

    public void endpointUpdatedWithDataRoleId(CallbackIdentifier callbackIdentifier, Long rowsProcessed,
            String dataroleId) {
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        EndpointAnalysisListener listener = profilePopulatorMap.get(endpoint);
        Objects.requireNonNull(listener);
        // Currently, the only place we reach out to dataflow.outputEndpointUpdated api is in response to an
        // output node, so this api will never be called for other endpoints like debug or profiling node.
        // TODO: Ideally, we want to handle this in the method where we call this api.
        if (isOutputEndpoint(listener)) {
            // Empty strings fill the datasource id and name, which this call does not carry.
            updateListener.outputEndpointUpdated(endpoint.nodeId, rowsProcessed,
                    "", "", dataroleId);
        }
    }

    @Override
    public void endpointDone(CallbackIdentifier callbackIdentifier) {
        structuredLogger.info(EventType.fromString("flow-run-endpoint-done"), StructuredLogAttributeMap.of(
                "uuid", uuid,
                "outputEndpoint", callbackIdentifier.outputEndpoint,
                "nodeHash", callbackIdentifier.nodeHash));
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        EndpointAnalysisListener listener = profilePopulatorMap.get(endpoint);
        Objects.requireNonNull(listener);
        // Marked terminal before endpointDone, so a planFailed running meanwhile does not report
        // this endpoint as failed.
        terminalEndpoints.add(endpoint);
        // Runs when the populator takes its final update, on this thread or on the shared pool
        // thread.
        listener.endpointDone(analyzerTimings -> {
            updateListener.endpointFinished(endpoint, analyzerTimings);
            // When timings is null, the evaluation timing is dropped.
            if (timings != null) {
                timings.addEvaluationTiming(callbackIdentifier.outputEndpoint.toString(), analyzerTimings);
            }
        });
    }

    @Override
    public void endpointFailed(CallbackIdentifier callbackIdentifier, LoomException exception) {
        structuredLogger.error(EventType.fromString("flow-run-endpoint-failed"), StructuredLogAttributeMap.of(
                "uuid", uuid,
                "outputEndpoint", callbackIdentifier.outputEndpoint,
                "nodeHash", callbackIdentifier.nodeHash));
        // TODO:  do we close the individual endpoint listener?
        OutputEndpoint endpoint = callbackIdentifier.outputEndpoint;
        EndpointAnalysisListener listener = profilePopulatorMap.get(endpoint);
        // No populator means endpointStarted skipped this endpoint, so nothing is reported.
        if(listener == null){
            return;
        }
        Objects.requireNonNull(listener);
        terminalEndpoints.add(endpoint);
        // Currently, the only place we reach out to dataflow.outputEndpointFailed api is in response to an
        // output node.
        // TODO: Ideally, we want to handle this in the method where we call this api.
        if (isOutputEndpoint(listener)) {
            // Only output endpoints are reported here; the populator is closed later, in cleanup.
            updateListener.outputEndpointFailed(endpoint.nodeId, exception);
        }
    }

    @Override
    public void planEnded() {
        structuredLogger.info(EventType.fromString("flow-run-plan-ended"), StructuredLogAttributeMap.of(
                "uuid", uuid));
        timings.end();
        timings.recalcStats();
        // flowFinished gets the timings after end and recalcStats.
        updateListener.flowFinished(timings);
        cleanup();
    }

    @Override
    public void planFailed(LoomException exception) {
        structuredLogger.error(EventType.fromString("flow-run-plan-failed"), StructuredLogAttributeMap.of(
                "uuid", uuid));

        // Without partial success all endpoints are reported as failed. In partial success we
        // will only report remaining endpoints as failed.
        boolean partialSuccessEnabled = FeatureFlags.isFeatureFlagEnabled(
                "prepMultiOutputPartialSuccessStatus");
        // No endpoint started, so the whole flow is reported as failed.
        if (profilePopulatorMap.isEmpty()) {
            timings.end();
            timings.recalcStats();
            updateListener.flowFailed(timings, exception);
        } else if (partialSuccessEnabled) {
            // With partial success, only endpoints not yet done or failed are reported failed.
            // flowFailed is sent only when every endpoint had already finished.
            boolean anyEndpointFailed = false;
            for (Map.Entry<OutputEndpoint, EndpointAnalysisListener> entry :
                 profilePopulatorMap.entrySet()) {
                if (terminalEndpoints.contains(entry.getKey())) {
                    continue;
                }
                updateListener.endpointFailed(entry.getKey(), exception);
                anyEndpointFailed = true;
            }
            if (!anyEndpointFailed) {
                timings.end();
                timings.recalcStats();
                updateListener.flowFailed(timings, exception);
            }
        } else {
            // Without partial success, every started endpoint is reported failed, including
            // finished ones, and flowFailed is not called.
            for (Map.Entry<OutputEndpoint, EndpointAnalysisListener> entry :
                    profilePopulatorMap.entrySet()) {
                updateListener.endpointFailed(entry.getKey(), exception);
            }
        }
        cleanup();
    }

    @Override
    public void planCancelled() {
        structuredLogger.error(EventType.fromString("flow-run-plan-cancelled"), StructuredLogAttributeMap.of(
                "uuid", uuid));
        // Every started endpoint is reported cancelled, whether or not it finished.
        for(Map.Entry<OutputEndpoint, ?> entry : profilePopulatorMap.entrySet()) {
            updateListener.endpointCancelled(entry.getKey());
        }
        cleanup();
    }

    public FlowOperationTimings getTiming() {
        return timings;
    }

    /**
     * Closes every populator. A failing close is logged and the rest still close; the entries stay
     * in the map.
     */
    protected void cleanup() {
        for (EndpointAnalysisListener listener : profilePopulatorMap.values()) {
            try {
                // For a populator, close cancels the periodic task and closes the evaluator.
                listener.close();
            } catch (Exception e) {
                //Issues closing.
                logger.warn("Issues closing our flow execution listeners", e);
            }
        }
    }

    protected FlowResultListener getUpdateListener() {
        return updateListener;
    }

    protected FlowOperationTimings getTimings() {
        return timings;
    }
}
