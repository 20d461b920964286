/*
 * Holds an immutable role-and-text message read through its annotated constructor, and converts it
 * to a request message.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A message of the conversation as the flow editor sends it: its role ("user", ...) and text. */
public class UserChatMessage {
  private final String role;
  private final String content;

  @JsonCreator
  public UserChatMessage(
      @JsonProperty("role") String role, @JsonProperty("content") String content) {
    this.role = role;
    this.content = content;
  }

  public String getRole() {
    return role;
  }

  public String getContent() {
    return content;
  }

  /** The same message as one of a chat messages request. */
  public ChatMessageRequest toChatMessageRequest() {
    // Matching is exact and case-sensitive against the request role texts, so "assistant" maps to
    // ASSISTANT. "Assistant" or a null role leaves requestRole null, and the message then carries
    // no role.
    ChatMessageRequest.RoleEnum requestRole = null;
    for (ChatMessageRequest.RoleEnum candidate : ChatMessageRequest.RoleEnum.values()) {
      if (candidate.getValue().equals(role)) {
        requestRole = candidate;
      }
    }
    return new ChatMessageRequest().role(requestRole).content(content);
  }
}
