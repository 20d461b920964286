package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** A request for a text generation. */
public class GenerationRequest {
  @JsonProperty("model")
  private String model;

  public GenerationRequest model(String model) {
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
