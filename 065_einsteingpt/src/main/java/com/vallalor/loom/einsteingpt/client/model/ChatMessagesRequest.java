package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** A request for the next message of a conversation. */
public class ChatMessagesRequest {
  @JsonProperty("model")
  private String model;

  public ChatMessagesRequest model(String model) {
    this.model = model;
    return this;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }
}
