/*
 * Builds one role-and-text message for an outgoing chat messages request, chained through the
 * fluent role and content methods. The role enum only serves writing: Jackson emits each constant
 * as its lowercase text through getValue.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

/** One message sent in a chat messages request. */
public class ChatMessageRequest {
  /** Who wrote the message. */
  public enum RoleEnum {
    USER("user"),
    ASSISTANT("assistant"),
    SYSTEM("system");

    private final String value;

    RoleEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }
  }

  /**
   * Both fields start null and change only through the fluent methods, which store what they are
   * given.
   */
  @JsonProperty("role")
  private RoleEnum role;

  @JsonProperty("content")
  private String content;

  public ChatMessageRequest role(RoleEnum role) {
    this.role = role;
    return this;
  }

  public ChatMessageRequest content(String content) {
    this.content = content;
    return this;
  }

  public RoleEnum getRole() {
    return role;
  }

  public String getContent() {
    return content;
  }
}
