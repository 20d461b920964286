/*
 * Converts between this enum and the proto EmbedModeSelection by matching constant names. Any
 * proto value other than Embedded or NotEmbedded, including Unspecified, maps to Unspecified, and
 * the reverse maps Unspecified to the proto's Unspecified.
 */
package com.vallalor.loom.floweditor.services.connections;

import com.elverel.domain.content.protobuf.EmbedModeSelection;

/** Whether a published flow keeps its connections' credentials, as the flow service names it. */
public enum CredentialsEmbeddingModeSetting {
  Embedded,
  NotEmbedded,
  Unspecified;

  public static CredentialsEmbeddingModeSetting getCredsEmbedModeSettingFromProto(EmbedModeSelection mode) {
    // A switch on a null enum throws NullPointerException, so both methods need a non-null
    // argument.
    switch (mode) {
      case Embedded:
        return Embedded;
      case NotEmbedded:
        return NotEmbedded;
      default:
        return Unspecified;
    }
  }

  public static EmbedModeSelection getProtoCredsEmbedModeSetting(CredentialsEmbeddingModeSetting setting) {
    switch (setting) {
      case Embedded:
        return EmbedModeSelection.Embedded;
      case NotEmbedded:
        return EmbedModeSelection.NotEmbedded;
      default:
        return EmbedModeSelection.Unspecified;
    }
  }
}
