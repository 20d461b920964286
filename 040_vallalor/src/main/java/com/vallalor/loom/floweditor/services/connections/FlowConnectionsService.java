/*
 * The first two calls work on a published flow by its luid, and setting the mode returns the
 * updated metadata. The third works on a document already loaded and returns its connections, each
 * with credentials attached.
 */
package com.vallalor.loom.floweditor.services.connections;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import java.util.List;

/** A published flow's credential embedding, and a document's connections with their secrets. */
public interface FlowConnectionsService {
  FlowConnectionsEmbeddingMetadata getFlowCredentialsEmbeddingMetadata(String flowLuid);

  FlowConnectionsEmbeddingMetadata setFlowCredentialsEmbeddingMetadata(
      String flowLuid, CredentialsEmbeddingModeSetting shouldEmbedCredentialsSetting);

  List<FlowDataConnection> getFlowConnectionsAndSecrets(MaestroDocument doc);
}
