package com.vallalor.loom.orchestration.api;

import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Receives the flow and endpoint events relayed by FlowRunOrchestratorBase. Calls can come from
 * more than one thread. endpointFinished is made from the callback a populator runs at its final
 * update, and that may happen on the shared pool thread. When a plan fails, either endpointFailed
 * for each endpoint or flowFailed is sent, depending on partial success.
 */
public interface FlowResultListener {

    /**
     * Called while the flow is waiting to queue it to the flow executor.
     *
     * @param flowContextSchema Which is contextual to this instance of the flow running.
     */
    void flowWaitingToStart(Schema flowContextSchema);

    /**
     * Indicate if the flow started, so we report it.
     */
    void flowStarted();

    /**
     * An endpoint started
     */
    void endpointStarted(OutputEndpoint endpoint, String nodeHash, Schema schema);

    /**
     * An outputEndpoint may update multiple rows in a batch run.
     *
     * Based on the value of isCacheSampled, the listener can take appropriate actions. If the
     * isCacheSampled is false, the full rowstream is written out, and the listener can update
     * the listener with the full data. If the isCacheSampled is true, the full resultset is
     * not written out, only the sampled data is written out. Thus, the listener can update the
     * sampled results with the sampledRowResult and tell listeners that the results are sampled.
     *
     * The rowResult/analyzerResultsList may be null. Thus, the listener should handle the data
     * appropriately, and whenever any of these objects are null, the listener should report the
     * additional data with empty data.
     *
     * @param endpoint Which represents the endpoint
     * @param sampledRowResult which represents the sampled global rowResult.
     * @param binningResults which represents the global binningResults for the flow. THis parameter
     *                       represents the binning results, and is the same across all endpoints.
     * @param sampledAnalyzerResults with the endpoint. This represents the analyzer results and is
     *                               different for each endpoint bsaed ont heir associate entity.
     *                               This parameter can be null.
     * @param highWaterMark Represents the rows processed in the batch
     * @param isCacheSampled Represented whether the result is sampled (the whole resultset is too
     *                       big) or no.
     * @param isDone represents that the last batch for an endpoint, or that all batch have been processed
     *               for an endpoint.
     */
    void endpointUpdated(@Nonnull OutputEndpoint endpoint, @Nullable RowResult sampledRowResult,
                         @Nonnull Map<String, BinningResult> binningResults,
                         @Nullable List<AnalyzerAndResult> sampledAnalyzerResults,
                         @Nullable Long highWaterMark, boolean isCacheSampled, boolean isDone);

    /**
     * An outputEndpoint updates with the endpoint and the status. This allows users to simply
     * update the status of the endpoint, i.e., the various stages in the endpoint.
     *
     * @param endpoint the endpoint whose status is being updated.
     * @param isCacheSampled represents whether the data is sampled or not.
     */
    void endpointUpdated(@Nonnull OutputEndpoint endpoint, boolean isCacheSampled);

    /**
     * This API provides information on whether the endpoint is currently in running query phase as opposed to a
     * writing data phase. When this api is called, the endpoint is in running query
     *
     * @param endpoint the endpoint whose status is being updated.
     */
    void endpointRunningQuery(@Nonnull OutputEndpoint endpoint);

    /** Signal that an endpoint is done.*/
    void endpointFinished(OutputEndpoint endpoint, AnalyzerEvaluationTimings timings);

    /** Signal that an endpoint has failed */
    void endpointFailed(OutputEndpoint endpoint, LoomException errorException);

    /** Call when an endpoint is cancelled */
    void endpointCancelled(OutputEndpoint endpoint);

    /** Finished completed the evaluation.*/
    void flowFinished(FlowOperationTimings timings);

    /** Tells that the flow has failed.*/
    default void flowFailed(FlowOperationTimings timings, LoomException errorException) {
        // default no op
    }

    //BEGIN DMS TEMPORARY SOLUTION
    default void outputEndpointUpdated(String nodeId, Long currRowcount) {}

    /**
     * The orchestrator fills in empty strings for values it does not have. dataRoleId is "" on
     * datasource updates, and datasourceId and datasourceDbname are "" on data-role updates. Only
     * output-level endpoints reach this call.
     */
    default void outputEndpointUpdated(String nodeId, Long currRowCount, String datasourceId,
                                       String datasourceDbname, String dataRoleId) {}

    /**
     * Sent from endpointFailed for output-level endpoints only. The default does nothing.
     */
    default void outputEndpointFailed(String nodeId, LoomException errorException) {}

    //END DMS TEMPORARY SOLUTION
}
