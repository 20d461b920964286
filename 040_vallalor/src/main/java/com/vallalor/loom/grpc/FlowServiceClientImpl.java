/*
 * Wraps a gRPC flow service client and converts between its types and the editor's model types.
 * The run-spec and orchestration context reads go through a Failsafe retry policy and log an error
 * once retries run out. The other calls go straight to the client, with no retry. getFlowByLuid
 * and its draft variant share one helper: it fetches flow metadata over gRPC, then loads the
 * document from the registry. The two differ only in the read options passed. runFlow turns step
 * guids, parameter overrides and a run mode into one RunFlowRequest.
 */
package com.vallalor.loom.grpc;

import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.floweditor.resources.model.batches.FlowOutputStep;
import com.vallalor.loom.floweditor.resources.model.batches.FlowParameter;
import com.vallalor.loom.floweditor.services.flows.Flow;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.utils.RetryPolicies;
import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.FileType;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;
import com.elverel.domain.content.protobuf.RunFlowRequest;
import com.elverel.domain.content.protobuf.RunMode;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import net.jodah.failsafe.Failsafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowServiceClientImpl implements FlowServiceClient {
  private static final Logger logger = LoggerFactory.getLogger(FlowServiceClientImpl.class);

  @Nonnull private final FlowRegistryHelper flowRegistryHelper;
  private final IFlowService client;

  public FlowServiceClientImpl(
      @Nonnull IGrpcClientProvider grpcClientProvider,
      @Nonnull FlowRegistryHelper flowRegistryHelper) {
    this.flowRegistryHelper = flowRegistryHelper;
    // The client is built once here and shared by every method, so all calls go through the same
    // provider-built stub.
    this.client = grpcClientProvider.constructClient(IFlowService.class);
  }

  @Override
  public FlowRunSpecContext getFlowRunSpecContext(long flowRunSpecId, long taskId) {
    // Retries follow the shared policy, and the error is logged only when the policy gives up. The
    // final failure still reaches the caller, because get does not swallow it.
    return Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
        .onRetriesExceeded(failure -> logger.error("Failed to getFlowRunSpecContext", failure))
        .get(() -> client.getFlowRunSpecContext(flowRunSpecId, taskId));
  }

  @Override
  public Flow getFlowByLuid(String siteLuid, String flowLuid) throws Exception {
    // An empty option set reads the document with default options, unlike getFlowByLuidForDraft.
    return getFlowByLuidInternal(siteLuid, flowLuid, EnumSet.noneOf(ReadOptions.class));
  }

  @Override
  public String getFlowNameByLuid(String flowLuid) {
    // There is no retry here, unlike the context reads, so any client failure goes straight to the
    // caller.
    com.vallalor.flow.Flow flow = client.getFlowByLuid(flowLuid);

    return flow.getName();
  }

  @Override
  public Flow getFlowByLuidForDraft(String siteLuid, String flowLuid) throws Exception {
    // Draft reads ask the registry to use relative paths for packaged files; otherwise this is
    // identical to getFlowByLuid.
    return getFlowByLuidInternal(
        siteLuid, flowLuid, EnumSet.of(ReadOptions.UseRelativePathsForPackagedFiles));
  }

  @Override
  public FlowOrchestrationContext getFlowOrchestrationContextForFlow(long flowId) {
    FlowRunSpecContext flowRunSpecContext =
        Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
            .onRetriesExceeded(
                failure -> logger.error("Failed to getFlowOrchestrationContextForFlow", failure))
            .get(() -> client.getFlowRunContext(flowId));
    // The retried run-spec context is wrapped, so callers get the orchestration type rather than
    // the raw gRPC result.
    return new FlowOrchestrationContext(flowRunSpecContext);
  }

  @Override
  public List<FlowOutputStep> getFlowOutputSteps(String flowLuid) {
    // Only the id and luid are copied from each gRPC output step; any other fields of the gRPC
    // type are dropped.
    return client
        .getFlowOutputSteps(flowLuid)
        .stream()
        .map(
            outputStepGrpc ->
                new FlowOutputStep.Builder()
                    .setId(outputStepGrpc.getId())
                    .setLuid(outputStepGrpc.getLuid())
                    .build())
        .collect(Collectors.toList());
  }

  @Override
  public List<FlowParameter> getFlowParameters(String flowLuid) {
    // Only the guid and luid are copied from each gRPC parameter.
    return client
        .getFlowParameters(flowLuid)
        .stream()
        .map(
            parameterGrpc ->
                new FlowParameter.Builder()
                    .setGuid(parameterGrpc.getGuid())
                    .setLuid(parameterGrpc.getLuid())
                    .build())
        .collect(Collectors.toList());
  }

  @Override
  public FlowEmbedModeMetadata getFlowConnectionsEmbeddingMetadata(String flowLuid) {
    return client.getFlowConnectionsEmbedModeMetadata(flowLuid);
  }

  @Override
  public FlowEmbedModeMetadata setFlowConnectionsEmbeddingMode(
      String flowLuid, EmbedModeSelection shouldEmbedCreds) {
    return client.setFlowConnectionsEmbedMode(flowLuid, shouldEmbedCreds);
  }

  @Override
  public String runFlow(
      String flowLuid,
      List<String> outputStepGuids,
      Map<String, String> parameterOverrides,
      IFlowService.RunMode runMode) {
    // If outputStepGuids is null, the request's output-step list stays unset. An empty list gives
    // the same request, because adding zero elements changes nothing.
    List<com.elverel.domain.content.protobuf.FlowOutputStep> flowOutputStepsProto = null;
    if (outputStepGuids != null) {
      flowOutputStepsProto =
          outputStepGuids
              .stream()
              .map(
                  guid ->
                      com.elverel.domain.content.protobuf.FlowOutputStep.newBuilder()
                          .setStepId(guid)
                          .build())
              .collect(Collectors.toList());
    }
    // parameterOverrides is read with no null check, so it must be non-null. Each entry becomes
    // one proto parameter, with the key as guid and the value as override. For example, {"g1":"5"}
    // yields one parameter, guid g1, override 5.
    List<com.elverel.domain.content.protobuf.FlowParameter> parameterOverridesProto =
        parameterOverrides
            .entrySet()
            .stream()
            .map(
                entry ->
                    com.elverel.domain.content.protobuf.FlowParameter.newBuilder()
                        .setGuid(entry.getKey())
                        .setOverrideValue(entry.getValue())
                        .build())
            .collect(Collectors.toList());

    RunFlowRequest.Builder runFlowRequestBuilder =
        RunFlowRequest.newBuilder()
            .setRunMode(convertRunMode(runMode))
            .setFlowLuid(flowLuid)
            .addAllParameterOverrides(parameterOverridesProto);
    // Output steps are added only when guids were given, which is what the two-argument runFlow
    // overload relies on.
    if (flowOutputStepsProto != null) {
      runFlowRequestBuilder.addAllFlowOutputSteps(flowOutputStepsProto);
    }
    RunFlowRequest runFlowRequest = runFlowRequestBuilder.build();

    return client.runFlow(runFlowRequest);
  }

  /**
   * Only incremental maps to INCREMENTAL; every other value, null included, falls through to FULL.
   */
  private RunMode convertRunMode(IFlowService.RunMode runMode) {
    if (runMode == IFlowService.RunMode.incremental) {
      return RunMode.INCREMENTAL;
    }
    return RunMode.FULL;
  }

  @Override
  public String runFlow(
      String flowLuid, Map<String, String> parameterOverrides, IFlowService.RunMode runMode) {
    // Passing null steps means the request carries no output steps.
    return runFlow(flowLuid, null, parameterOverrides, runMode);
  }

  /**
   * Two lookups run in order. The gRPC metadata comes first, because the registry is keyed by the
   * flow's data id, not its luid.
   */
  private Flow getFlowByLuidInternal(
      String siteLuid, String flowLuid, EnumSet<ReadOptions> readOptions) throws Exception {
    com.vallalor.flow.Flow flow = client.getFlowByLuid(flowLuid);
    String flowId = flow.getDataId();
    MaestroDocument doc =
        flowRegistryHelper.retrieveMaestroDocFromRegistry(siteLuid, flowId, readOptions);
    FileType fileType = flow.getFileType();
    // TFL gives "tfl", and any other file type gives "tflx".
    String type = fileType.equals(FileType.TFL) ? "tfl" : "tflx";

    return new Flow(
        flow.getLuid(),
        flow.getName(),
        flow.getDataId(),
        flow.getProjectId(),
        flow.getDescription(),
        type,
        doc);
  }
}
