/*
 * Reads a chat messages answer: the answer's own id and the generation details. The details hold
 * the produced messages and the reported parameters, so callers reach the first message through
 * getGenerationDetails().getGenerations().get(0).
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** The answer to a chat messages request. */
public class ChatMessagesGenerationResponse {
  @JsonProperty("id")
  private String id;

  @JsonProperty("generation_details")
  private ChatGenerationDetails generationDetails;

  /** The id the gateway gave this answer. */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ChatGenerationDetails getGenerationDetails() {
    return generationDetails;
  }

  public void setGenerationDetails(ChatGenerationDetails generationDetails) {
    this.generationDetails = generationDetails;
  }
}
