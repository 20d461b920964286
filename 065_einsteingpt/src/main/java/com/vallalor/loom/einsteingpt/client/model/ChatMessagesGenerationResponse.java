package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** The answer to a chat messages request. */
public class ChatMessagesGenerationResponse {
  @JsonProperty("generation_details")
  private ChatGenerationDetails generationDetails;

  public ChatGenerationDetails getGenerationDetails() {
    return generationDetails;
  }

  public void setGenerationDetails(ChatGenerationDetails generationDetails) {
    this.generationDetails = generationDetails;
  }
}
