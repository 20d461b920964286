/*
 * Builds a one-shot generation request from a model name, a prompt and an optional temperature,
 * chained through methods that return this.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** A request for a text generation. */
public class GenerationRequest {
  @JsonProperty("model")
  private String model;

  @JsonProperty("prompt")
  private String prompt;

  /**
   * Boxed so the temperature can stay null when the caller sets none; a primitive would default to
   * zero.
   */
  @JsonProperty("temperature")
  private Double temperature;

  public GenerationRequest model(String model) {
    this.model = model;
    return this;
  }

  public GenerationRequest prompt(String prompt) {
    this.prompt = prompt;
    return this;
  }

  public GenerationRequest temperature(Double temperature) {
    this.temperature = temperature;
    return this;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getPrompt() {
    return prompt;
  }

  public Double getTemperature() {
    return temperature;
  }
}
