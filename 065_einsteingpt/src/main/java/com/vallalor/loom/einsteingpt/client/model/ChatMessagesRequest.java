/*
 * Assembles the body of a chat messages request from a model name, the ordered conversation and
 * the generation settings, through chainable methods that each return this. The messages method
 * keeps the caller's list itself rather than a copy, so later changes to that list show up when
 * the request is written.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** A request for the next message of a conversation. */
public class ChatMessagesRequest {
  @JsonProperty("model")
  private String model;

  @JsonProperty("messages")
  private List<ChatMessageRequest> messages;

  @JsonProperty("generation_settings")
  private GenerationSettings generationSettings;

  public ChatMessagesRequest model(String model) {
    this.model = model;
    return this;
  }

  public ChatMessagesRequest messages(List<ChatMessageRequest> messages) {
    this.messages = messages;
    return this;
  }

  public ChatMessagesRequest generationSettings(GenerationSettings generationSettings) {
    this.generationSettings = generationSettings;
    return this;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public List<ChatMessageRequest> getMessages() {
    return messages;
  }

  public GenerationSettings getGenerationSettings() {
    return generationSettings;
  }
}
