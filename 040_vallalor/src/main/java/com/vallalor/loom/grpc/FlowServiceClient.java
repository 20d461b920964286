/*
 * Declares the flow service operations the program uses: loading published flows (as stored or in
 * draft form), reading run spec contexts, orchestration contexts, output steps and parameters,
 * reading and setting how connection credentials are embedded, and starting runs. Two runFlow
 * overloads exist, one of which takes the output step guids to run. Most methods take the flow's
 * luid; the run spec and orchestration context lookups take numeric ids instead.
 */
package com.vallalor.loom.grpc;

import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.floweditor.resources.model.batches.FlowOutputStep;
import com.vallalor.loom.floweditor.resources.model.batches.FlowParameter;
import com.vallalor.loom.floweditor.services.flows.Flow;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;

import java.util.List;
import java.util.Map;

/** The server's published flows as the program uses them: documents, run contexts and runs. */
public interface FlowServiceClient {
    /**
     * Looks up by numeric run spec id and task id, not by luid.
     */
    FlowRunSpecContext getFlowRunSpecContext(long flowRunSpecId, long taskId);

    /** The flow with its document read from the registry. */
    Flow getFlowByLuid(String siteLuid, String flowLuid) throws Exception;

    String getFlowNameByLuid(String flowLuid);

    /** As {@link #getFlowByLuid}, with the packaged files' paths relative, as a draft keeps them. */
    Flow getFlowByLuidForDraft(String siteLuid, String flowLuid) throws Exception;

    FlowOrchestrationContext getFlowOrchestrationContextForFlow(long flowId);

    List<FlowOutputStep> getFlowOutputSteps(String flowLuid);

    List<FlowParameter> getFlowParameters(String flowLuid);

    FlowEmbedModeMetadata getFlowConnectionsEmbeddingMetadata(String flowLuid);

    /**
     * Takes the embedding choice for the flow's connections and returns embedding metadata.
     */
    FlowEmbedModeMetadata setFlowConnectionsEmbeddingMode(String flowLuid, EmbedModeSelection shouldEmbedCreds);

    /** Starts a run of the given output steps (all of them when null); returns the run's id. */
    String runFlow(String flowLuid, List<String> outputStepGuids, Map<String, String> parameterOverrides,
                   IFlowService.RunMode runMode);

    /**
     * Same as the other runFlow, but with no output step list to pass.
     */
    String runFlow(String flowLuid, Map<String, String> parameterOverrides, IFlowService.RunMode runMode);
}
