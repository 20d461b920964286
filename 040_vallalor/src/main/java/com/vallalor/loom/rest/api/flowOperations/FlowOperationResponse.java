/*
 * Gathers what a compile or run sends back. The instance is filled through setters that return it,
 * so calls chain, and any part never set stays null. The two static factories build a
 * CacheRequestResponse instead and give it a flow state through setFlowState. The success factory
 * copies rows, binning and schema from the engine result and re-keys analyzer results by analyzer
 * name. The error factory builds a failed status around the given flow hash.
 */
package com.vallalor.loom.rest.api.flowOperations;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.cacheRequest.CacheRequestResponse;
import com.vallalor.loom.rest.api.executionPlan.FlowExecutionPlans;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to a flow compile or run request: the flow's state (with its errors and schema), and
 * when asked for, the flow's metadata, its nodes' properties and its execution plans.
 */
public class FlowOperationResponse {
    private FlowState flowState;
    private FullFlowMetadata fullFlowMetadata;
    private FlowNodeProperties flowNodeProperties;
    private FlowExecutionPlans plans;

    public FlowState getFlowState() {
        return flowState;
    }

    public FlowOperationResponse setFlowState(FlowState flowState) {
        this.flowState = flowState;
        return this;
    }

    public FullFlowMetadata getFullFlowMetadata() {
        return fullFlowMetadata;
    }

    public FlowOperationResponse setFullFlowMetadata(FullFlowMetadata fullFlowMetadata) {
        this.fullFlowMetadata = fullFlowMetadata;
        return this;
    }

    public FlowNodeProperties getFlowNodeProperties() {
        return flowNodeProperties;
    }

    public FlowOperationResponse setFlowNodeProperties(FlowNodeProperties flowNodeProperties) {
        this.flowNodeProperties = flowNodeProperties;
        return this;
    }

    public FlowExecutionPlans getPlans() {
        return plans;
    }

    public FlowOperationResponse setPlans(FlowExecutionPlans plans) {
        this.plans = plans;
        return this;
    }

    /** The answer to a cache request that ran: the status given, and what the engine read. */
    public static CacheRequestResponse createSuccessResponse(LoomRunEndpointResult result, Status status,
                                                             ErrorInfo errorInfo, FlowOperationTimings timings) {
        // A LinkedHashMap keeps the analyzers in the order the result lists them. If two analyzers
        // share a name, only the later result remains.
        Map<String, AnalysisResult> analyzerResults = new LinkedHashMap<>();
        // result itself must not be null, since its getters are called unchecked, but a null
        // analyzer list from it yields an empty map.
        if (result.getAnalyzerResults() != null) {
            for (AnalyzerAndResult analyzerAndResult : result.getAnalyzerResults()) {
                analyzerResults.put(analyzerAndResult.analyzer.getName(), analyzerAndResult.result);
            }
        }
        CacheRequestResponse response = new CacheRequestResponse()
                .setRowResults(result.getRowResult())
                .setBinningResults(result.getBinningResults())
                .setAnalyzerResults(analyzerResults);
        // The given status, errors and timings go in unchanged, and the schema is taken from the
        // engine result.
        response.setFlowState(new FlowState(null, status, errorInfo, null, null, result.getSchema(), timings));
        return response;
    }

    /** The answer to a cache request that failed: a failed status for the flow and its errors. */
    public static CacheRequestResponse createErrorResponse(String flowHash, ErrorInfo errorInfo) {
        // Apart from the hash, the Failed state and the unknown sampled state, every field is
        // fixed to null, 0 or the empty string, whatever the error was.
        Status status = new Status(flowHash, null, RunningStatus.Failed, 0L, null, "", SampledState.SampledStateUnknown);
        CacheRequestResponse response = new CacheRequestResponse();
        // Schema and timings stay null here, unlike in createSuccessResponse.
        response.setFlowState(new FlowState(null, status, errorInfo, null, null, null, null));
        return response;
    }
}
