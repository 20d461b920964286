/*
 * Serves flow lookups from a FileDocLoader over the given folder. Every read goes through load,
 * which reads the file and wraps it in a Flow, passing the flow luid for both the luid and the id.
 * Output steps and parameters come from the document's LoomDoc through document(), which turns any
 * read failure into IllegalArgumentException. Embedding metadata lives only in the embedModes map,
 * so it is shared by all callers of this instance and is lost with it. Run-related calls throw
 * UnsupportedOperationException.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.floweditor.resources.model.batches.FlowOutputStep;
import com.vallalor.loom.floweditor.resources.model.batches.FlowParameter;
import com.vallalor.loom.floweditor.services.flows.Flow;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The flow client without the server: the published flows are the flow files of a local folder
 * (see {@link FileDocLoader}); a flow's luid is its id there. Output steps and parameters are the
 * document's own, named by their ids. Embedding choices are kept in memory. Run contexts and runs
 * need the server and are refused.
 */
public class MockFlowServiceClient implements FlowServiceClient {
    private final FileDocLoader loader;
    /**
     * The map is keyed by flow luid, and a flow with no entry reports the default metadata
     * instance; the concurrent map lets parallel requests read and set modes without locking.
     */
    private final Map<String, FlowEmbedModeMetadata> embedModes = new ConcurrentHashMap<>();

    public MockFlowServiceClient(String projectRepositoryPath) {
        this.loader = new FileDocLoader(projectRepositoryPath);
    }

    @Override
    public FlowRunSpecContext getFlowRunSpecContext(long flowRunSpecId, long taskId) {
        throw new UnsupportedOperationException("Flow run specs need the server");
    }

    @Override
    public Flow getFlowByLuid(String siteLuid, String flowLuid) throws Exception {
        // The published view reads with no options, while the name and draft reads ask for
        // relative paths for packaged files.
        return load(flowLuid, EnumSet.noneOf(ReadOptions.class));
    }

    @Override
    public String getFlowNameByLuid(String flowLuid) {
        try {
            // The whole document is read just to get the name, which here equals the luid; a
            // missing or unreadable flow becomes IllegalArgumentException.
            return load(flowLuid, EnumSet.of(ReadOptions.UseRelativePathsForPackagedFiles)).getName();
        } catch (Exception e) {
            throw new IllegalArgumentException("No flow " + flowLuid, e);
        }
    }

    @Override
    public Flow getFlowByLuidForDraft(String siteLuid, String flowLuid) throws Exception {
        return load(flowLuid, EnumSet.of(ReadOptions.UseRelativePathsForPackagedFiles));
    }

    @Override
    public FlowOrchestrationContext getFlowOrchestrationContextForFlow(long flowId) {
        throw new UnsupportedOperationException("Flow run contexts need the server");
    }

    @Override
    public List<FlowOutputStep> getFlowOutputSteps(String flowLuid) {
        // Each output node's id serves as both the step's id and its luid, matching how flow luids
        // equal file ids here.
        return document(flowLuid).getOutputNodes().stream()
                .map(node -> new FlowOutputStep.Builder().setId(node.getId()).setLuid(node.getId()).build())
                .collect(Collectors.toList());
    }

    @Override
    public List<FlowParameter> getFlowParameters(String flowLuid) {
        // Parameters come from the keys of the document's parameter map, each key used as both
        // guid and luid, in the map's key order.
        return document(flowLuid).getParameters().getParameters().keySet().stream()
                .map(id -> new FlowParameter.Builder().setGuid(id).setLuid(id).build())
                .collect(Collectors.toList());
    }

    @Override
    public FlowEmbedModeMetadata getFlowConnectionsEmbeddingMetadata(String flowLuid) {
        return embedModes.getOrDefault(flowLuid, FlowEmbedModeMetadata.getDefaultInstance());
    }

    @Override
    public FlowEmbedModeMetadata setFlowConnectionsEmbeddingMode(String flowLuid, EmbedModeSelection shouldEmbedCreds) {
        // The builder starts from the stored metadata, or from the default instance, so fields
        // other than the embed mode carry over; the result replaces the old entry whole.
        FlowEmbedModeMetadata metadata = getFlowConnectionsEmbeddingMetadata(flowLuid).toBuilder()
                .setEmbedMode(shouldEmbedCreds).build();
        embedModes.put(flowLuid, metadata);
        return metadata;
    }

    @Override
    public String runFlow(String flowLuid, List<String> outputStepGuids, Map<String, String> parameterOverrides,
                          IFlowService.RunMode runMode) {
        throw new UnsupportedOperationException("Flow runs need the server");
    }

    @Override
    public String runFlow(String flowLuid, Map<String, String> parameterOverrides, IFlowService.RunMode runMode) {
        // This passes null output steps, so it ends in the same refusal as the four-argument form.
        return runFlow(flowLuid, null, parameterOverrides, runMode);
    }

    private LoomDoc document(String flowLuid) {
        try {
            return load(flowLuid, EnumSet.of(ReadOptions.UseRelativePathsForPackagedFiles)).getMaestroDocument().getLoomDoc();
        } catch (Exception e) {
            throw new IllegalArgumentException("No flow " + flowLuid, e);
        }
    }

    private Flow load(String flowLuid, EnumSet<ReadOptions> readOptions) throws Exception {
        FileDocLoader.DocFromFile doc = loader.loadFlow(flowLuid, readOptions);
        // The luid is passed again as the third argument, and fixed values 0, "" and "tfl" fill
        // the remaining fields.
        return new Flow(flowLuid, doc.getName(), flowLuid, 0, "", "tfl", doc.getDocument());
    }
}
