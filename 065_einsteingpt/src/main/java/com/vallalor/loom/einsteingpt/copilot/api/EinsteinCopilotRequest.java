/*
 * Request body for a copilot call, built by Jackson from JSON or in code through the Lombok
 * builder on the same constructor, with Lombok getters. JSON names differ from field names:
 * "lastMessage" fills message and "history" fills conversationHistory.
 */
package com.vallalor.loom.einsteingpt.copilot.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
public class EinsteinCopilotRequest {
  private UserChatMessage message;
  private List<UserChatMessage> conversationHistory;
  private LoomDoc loomDoc;
  private List<String> selectedNodePaths;
  private String flowHash;
  private String locale;

  /**
   * Every creator property is marked required, so Jackson rejects JSON that omits any of the six,
   * though an explicit null still passes; the builder skips that check, so builder-made instances
   * may hold nulls.
   */
  @Builder
  @JsonCreator
  public EinsteinCopilotRequest(
      @JsonProperty(value = "lastMessage", required = true) UserChatMessage message,
      @JsonProperty(value = "history", required = true)
          List<UserChatMessage> conversationHistory,
      @JsonProperty(value = "loomDoc", required = true) LoomDoc loomDoc,
      @JsonProperty(value = "selectedNodePaths", required = true) List<String> selectedNodePaths,
      @JsonProperty(value = "flowHash", required = true) String flowHash,
      @JsonProperty(value = "locale", required = true) String locale) {
    this.message = message;
    this.conversationHistory = conversationHistory;
    this.loomDoc = loomDoc;
    this.selectedNodePaths = selectedNodePaths;
    this.flowHash = flowHash;
    this.locale = locale;
  }
}
