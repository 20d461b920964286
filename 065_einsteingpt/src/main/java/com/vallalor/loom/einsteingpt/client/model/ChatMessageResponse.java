/*
 * Holds a chat message's role, content and generation id as strings. Instances come only from the
 * builder or from fromChatMessage, which copies a ChatMessage through that same builder and turns
 * its role into the role's string value.
 */
package com.vallalor.loom.einsteingpt.client.model;

/**
 * A representation of a chat message.
 */
public class ChatMessageResponse {

  /*
   * Role represents the entity that produced this message.
   */
  String role;
  /*
   * Content represents the message content.
   */
  String content;
  /*
   * Unique identifier of the message.
   */
  String generationId;

  /**
   * Calls getRole().getValue(), so a null ChatMessage or a message with a null role throws
   * NullPointerException. Content and id are copied as they are, nulls included.
   */
  public static ChatMessageResponse fromChatMessage(ChatMessage cm) {
    return ChatMessageResponse
      .builder()
      .role(cm.getRole().getValue())
      .content(cm.getContent())
      .generationId(cm.getId())
      .build();
  }

  /**
   * Package-private, so code outside this package must go through builder() or fromChatMessage.
   */
  ChatMessageResponse(String role, String content, String generationId) {
    this.role = role;
    this.content = content;
    this.generationId = generationId;
  }

  public static ChatMessageResponseBuilder builder() {
    return new ChatMessageResponseBuilder();
  }

  /**
   * Get role
   *
   * @return role
   */
  public String getRole() {
    return role;
  }

  /**
   * Get content
   *
   * @return content
   */
  public String getContent() {
    return content;
  }

  /**
   * Get generationId
   *
   * @return generationId
   */
  public String getGenerationId() {
    return generationId;
  }

  /**
   * Any field left unset reaches the constructor as null. Each build() creates a new response from
   * the builder's current values, so one builder can produce several responses.
   */
  public static class ChatMessageResponseBuilder {

    private String role;
    private String content;
    private String generationId;

    ChatMessageResponseBuilder() {}

    public ChatMessageResponse.ChatMessageResponseBuilder role(String role) {
      this.role = role;
      return this;
    }

    public ChatMessageResponse.ChatMessageResponseBuilder content(
      String content
    ) {
      this.content = content;
      return this;
    }

    public ChatMessageResponse.ChatMessageResponseBuilder generationId(
      String generationId
    ) {
      this.generationId = generationId;
      return this;
    }

    public ChatMessageResponse build() {
      return new ChatMessageResponse(role, content, generationId);
    }

    @Override
    public String toString() {
      return (
        "ChatMessageResponse.ChatMessageResponseBuilder(role=" +
        this.role +
        ", content=" +
        this.content +
        ", generationId=" +
        this.generationId +
        ")"
      );
    }
  }
}
