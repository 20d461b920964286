/*
 * Package-private FlowResultListener that does nothing, so a run can report to a listener even
 * when the caller gave none. Every callback returns at once and no state is kept.
 */
package com.vallalor.loom.execution.engine.impl;

import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.orchestration.api.FlowResultListener;

import java.util.List;
import java.util.Map;

/**
 * The listener of a flow run whose caller gave none: every notification does nothing.
 */
class NoOpUpdateListener implements FlowResultListener {
    @Override
    public void flowWaitingToStart(Schema flowContextSchema) {
    }

    @Override
    public void flowStarted() {
    }

    @Override
    public void endpointStarted(OutputEndpoint endpoint, String nodeHash, Schema schema) {
    }

    /**
     * The full update, with its sampled rows, bins, analyzer results and high-water mark, is
     * discarded like every other event.
     */
    @Override
    public void endpointUpdated(OutputEndpoint endpoint, RowResult sampledRowResult,
                                Map<String, BinningResult> binningResults, List<AnalyzerAndResult> sampledAnalyzerResults,
                                Long highWaterMark, boolean isCacheSampled, boolean isDone) {
    }

    @Override
    public void endpointUpdated(OutputEndpoint endpoint, boolean isCacheSampled) {
    }

    @Override
    public void endpointRunningQuery(OutputEndpoint endpoint) {
    }

    @Override
    public void endpointFinished(OutputEndpoint endpoint, AnalyzerEvaluationTimings timings) {
    }

    /**
     * A failure reported here is dropped; this listener keeps no record of it.
     */
    @Override
    public void endpointFailed(OutputEndpoint endpoint, LoomException errorException) {
    }

    @Override
    public void endpointCancelled(OutputEndpoint endpoint) {
    }

    @Override
    public void flowFinished(FlowOperationTimings timings) {
    }
}
