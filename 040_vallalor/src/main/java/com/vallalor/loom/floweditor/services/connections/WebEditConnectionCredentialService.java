/*
 * Fetches saved connection parameters for a flow from a flow-draft gRPC client, but only when a
 * flow LUID is given and the pwaUseSavedCredentials feature flag is on. The client is built once
 * in the constructor from the provider. Each call runs the request under the current actor and
 * flattens each returned connection's parameter list into a name-to-value map keyed by connection
 * ID. Failures are logged and not thrown, so callers get a map that may be empty or partial.
 */
package com.vallalor.loom.floweditor.services.connections;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.helpers.ActorUtils;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.services.drafts.IFlowDraftServiceGrpc;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.services.IConnectionCredentialService;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowRequest;
import com.elverel.domain.content.protobuf.GetConnectionMapForFlowResponse;
import com.elverel.domain.content.protobuf.PwaConnection;
import com.elverel.domain.content.protobuf.PwaConnectionParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean only when the FlowEditorMode condition matches.
 */
@Service
@Conditional(FlowEditorMode.class)
public class WebEditConnectionCredentialService implements IConnectionCredentialService {

  private final PrepAppContext appContext;
  private final IFlowDraftServiceGrpc flowDraftGrpcService;

  @Autowired
  public WebEditConnectionCredentialService(
      PrepAppContext prepAppContext, IGrpcClientProvider grpcClientProvider) {
    this.appContext = prepAppContext;
    this.flowDraftGrpcService = grpcClientProvider.constructClient(IFlowDraftServiceGrpc.class);
  }

  private static final Logger logger =
      LoggerFactory.getLogger(WebEditConnectionCredentialService.class);

  /**
   * @return Map of connectionId -> connection parameters, the inner map is a map of name:value
   */
  @Override
  public Map<String, Map<String, String>> getSavedConnectionAttributesForFlow(
      String flowLuid) {
    final Map<String, Map<String, String>> connectionInfoWithCredsMap = new HashMap<>();
    // A null or empty flowLuid short-circuits before the flag check, and either case returns the
    // empty map without a remote call.
    final boolean shouldAttemptToRetrieveSavedConnections =
        !StringUtils.isEmpty(flowLuid)
            && FeatureFlags.isFeatureFlagEnabled("pwaUseSavedCredentials");

    if (shouldAttemptToRetrieveSavedConnections) {
      try {
        final ProtobufActor actor = ActorUtils.getActor(appContext);
        GetConnectionMapForFlowRequest getConnectionMapForFlowRequest =
            GetConnectionMapForFlowRequest.newBuilder().setFlowLuid(flowLuid).build();

        GetConnectionMapForFlowResponse response =
            ActorV1Context.with(actor)
                .call(
                    () -> flowDraftGrpcService.getConnectionMapForFlow(getConnectionMapForFlowRequest));

        // Connections sharing an ID overwrite each other, so the last one in the response wins.
        for (PwaConnection conn : response.getConnectionsList()) {
          List<PwaConnectionParam> connectionParams = conn.getConnectionParamsList();
          if (connectionParams != null) {
            // Collectors.toMap throws IllegalStateException on a repeated parameter name. The
            // catch below absorbs it, keeping connections already added and dropping the rest.
            // Example: a second connection with two "username" params ends the loop after the
            // first.
            Map<String, String> connectionInfo =
                connectionParams.stream()
                    .collect(
                        Collectors.toMap(PwaConnectionParam::getName, PwaConnectionParam::getValue));
            connectionInfoWithCredsMap.put(conn.getId(), connectionInfo);
          }
        }
      } catch (Exception ex) {
        // Only a warning is logged; the map is returned with whatever was collected before the
        // failure.
        logger.warn(String.format("Failed to retrieve credentials for flowLuid %s", flowLuid), ex);
      }
    }

    return connectionInfoWithCredsMap;
  }
}
