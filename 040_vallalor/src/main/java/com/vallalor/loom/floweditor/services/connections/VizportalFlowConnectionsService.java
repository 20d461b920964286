/*
 * Bridges the flow editor to a remote flow service and to the connection keychain. The two
 * embedding-metadata methods run the remote call under the actor taken from the shared app context
 * and turn the protobuf reply into a FlowConnectionsEmbeddingMetadata. They map permission denials
 * to OperationNotAllowedException and every other failure to UnrecoverableServiceException.
 * getFlowConnectionsAndSecrets walks the document's connections and drops SQL-proxy ones and those
 * with no keychain attributes. It pairs each remaining connection's document attributes with the
 * password stored in its keychain entry.
 */
package com.vallalor.loom.floweditor.services.connections;

import com.vallalor.loom.common.connections.SqlProxyConnectionHelper;
import com.vallalor.loom.common.helpers.ActorUtils;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.security.SecurityUtils;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.microservices.status.client.RemoteOperationPermissionDeniedException;
import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;
import com.elverel.minerva.utils.Keychain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond the three collaborators given to the constructor, so one instance can
 * serve repeated calls.
 */
public class VizportalFlowConnectionsService implements FlowConnectionsService {
  private static final Logger logger = LoggerFactory.getLogger(VizportalFlowConnectionsService.class);

  private final FlowServiceClient flowServiceClient;
  private final ConnectionService connectionService;
  private final PrepAppContext appContext;

  public VizportalFlowConnectionsService(
      PrepAppContext appContext,
      FlowServiceClient flowServiceClient,
      ConnectionService connectionService) {
    this.appContext = appContext;
    this.flowServiceClient = flowServiceClient;
    this.connectionService = connectionService;
  }

  @Override
  public FlowConnectionsEmbeddingMetadata getFlowCredentialsEmbeddingMetadata(String flowLuid) {
    try {
      // Runs the remote lookup with the actor from the app context bound for the duration of the
      // call.
      final FlowEmbedModeMetadata metadata =
          ActorV1Context.with(ActorUtils.getActor(appContext))
              .call(() -> flowServiceClient.getFlowConnectionsEmbeddingMetadata(flowLuid));

      // The proto conversion is inside the try, so a failure while mapping the embed mode is
      // wrapped like any other error.
      return new FlowConnectionsEmbeddingMetadata(
          metadata.getDocConnectionIdsList(),
          CredentialsEmbeddingModeSetting.getCredsEmbedModeSettingFromProto(metadata.getEmbedMode()),
          metadata.getOwnerId());
    } catch (RemoteOperationPermissionDeniedException e) {
      // Permission denials become OperationNotAllowedException with a fixed message. This catch
      // must stay before the general Exception catch; otherwise it would be unreachable and the
      // class would not compile.
      throw new OperationNotAllowedException("PermissionDenied");
    } catch (Exception e) {
      // Any other failure, checked or runtime, leaves this method as UnrecoverableServiceException
      // wrapping the cause.
      throw new UnrecoverableServiceException(e);
    }
  }

  @Override
  public FlowConnectionsEmbeddingMetadata setFlowCredentialsEmbeddingMetadata(
      String flowLuid, CredentialsEmbeddingModeSetting shouldEmbedCredentialsSetting) {
    // Unspecified is rejected before the try block, so this OperationNotAllowedException reaches
    // the caller as is instead of being rewrapped by the catch-all below.
    if (CredentialsEmbeddingModeSetting.Unspecified.equals(shouldEmbedCredentialsSetting)) {
      throw new OperationNotAllowedException("InvalidInputError");
    }

    try {
      final EmbedModeSelection embedMode =
          CredentialsEmbeddingModeSetting.getProtoCredsEmbedModeSetting(
              shouldEmbedCredentialsSetting);

      final FlowEmbedModeMetadata metadata =
          ActorV1Context.with(ActorUtils.getActor(appContext))
              .call(() -> flowServiceClient.setFlowConnectionsEmbeddingMode(flowLuid, embedMode));

      // Builds the result from what the service reports after the change, not from the requested
      // setting.
      return new FlowConnectionsEmbeddingMetadata(
          metadata.getDocConnectionIdsList(),
          CredentialsEmbeddingModeSetting.getCredsEmbedModeSettingFromProto(metadata.getEmbedMode()),
          metadata.getOwnerId());
    } catch (RemoteOperationPermissionDeniedException e) {
      throw new OperationNotAllowedException("PermissionDenied");
    } catch (Exception e) {
      throw new UnrecoverableServiceException(e);
    }
  }

  @Override
  public List<FlowDataConnection> getFlowConnectionsAndSecrets(MaestroDocument doc) {
    final List<FlowDataConnection> connections = new ArrayList<>();
    // The keychain is fetched once for the current flow edit session and then searched again for
    // every connection in the loop.
    final List<Keychain> keychain =
        connectionService.getKeychain(SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
    final Map<String, DataConnection> dataConnectionMap = doc.getLoomDoc().getConnections();
    // The map key is the connection ID that keychain entries are matched against.
    for (var dcEntry : dataConnectionMap.entrySet()) {
      var dc = dcEntry.getValue();
      if (dc == null) {
        continue;
      }
      // Attributes are resolved against the document's parameters; a null result skips the
      // connection.
      Map<String, String> attrs = dc.getConnectionAttributes(doc.getLoomDoc().getParameters());

      if (attrs != null && !SqlProxyConnectionHelper.isSqlProxyConnection(attrs)) {
        // Takes the attributes of the first keychain entry whose connection ID equals this key and
        // whose attributes are not null. With no match the result is an empty map. Example:
        // entries for IDs a and b, with key b, give b's attributes.
        var keychainAttrs =
            keychain.stream()
                .filter(k -> k.getConnectionID().equals(dcEntry.getKey()))
                .map(p -> p.getKeychainAttributes())
                .filter(Objects::nonNull)
                .findFirst()
                .orElseGet(HashMap::new);

        // A connection with no saved keychain attributes is left out of the result entirely, not
        // added with blank credentials.
        if (keychainAttrs.isEmpty()) {
          continue;
        }

        var connectionAttributesFromFlowDoc = attrs;
        // Username comes from the document attributes and password from the keychain, each
        // defaulting to an empty string when absent. The OAuth flag is passed as the string "true"
        // or "false".
        var connection =
            new FlowDataConnection(
                dcEntry.getKey(),
                connectionAttributesFromFlowDoc,
                connectionAttributesFromFlowDoc.getOrDefault("username", ""),
                keychainAttrs.getOrDefault("password", ""),
                "true",
                String.valueOf(isOauthConnection(connectionAttributesFromFlowDoc)));
        connections.add(connection);
        logger.debug("Added flow connection [{}] to connections credentials list.", dcEntry.getKey());
      }
    }
    return connections;
  }

  /**
   * True when authentication is exactly "oauth" or any non-empty oauth-client is set. Example:
   * authentication "password" with oauth-client "x" gives true; neither key present gives false.
   */
  private boolean isOauthConnection(Map<String, String> connAttrs) {
    var authentication = connAttrs.getOrDefault("authentication", "");
    var oauthClient = connAttrs.getOrDefault("oauth-client", "");
    return authentication.equals("oauth") || !oauthClient.isEmpty();
  }
}
