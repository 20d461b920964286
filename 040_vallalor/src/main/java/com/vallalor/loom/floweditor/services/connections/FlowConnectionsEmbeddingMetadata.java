/*
 * An immutable holder for what the embedding calls return: the document's connection ids, the mode
 * and the owner's numeric id. The list is kept as given, so later changes the creator makes to it
 * show through the getter.
 */
package com.vallalor.loom.floweditor.services.connections;

import java.util.List;

/** A published flow's connections (their ids in the document), embedding mode and owner. */
public class FlowConnectionsEmbeddingMetadata {
  private final List<String> docConnectionIds;
  private final CredentialsEmbeddingModeSetting embedMode;
  private final long ownerId;

  public FlowConnectionsEmbeddingMetadata(List<String> docConnectionIds,
      CredentialsEmbeddingModeSetting embedMode, long ownerId) {
    this.docConnectionIds = docConnectionIds;
    this.embedMode = embedMode;
    this.ownerId = ownerId;
  }

  public List<String> getDocConnectionIds() {
    return docConnectionIds;
  }

  public CredentialsEmbeddingModeSetting getEmbedMode() {
    return embedMode;
  }

  public long getOwnerId() {
    return ownerId;
  }
}
