/*
 * Holds what a chat messages response reports: the generated messages and the call details.
 * Jackson fills both through the annotated fields and setters. Parameter values stay plain decoded
 * JSON objects, so nested maps and numbers keep whatever types the mapper picked.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/** The messages generated for a chat messages request, with what the gateway reports of the call. */
public class ChatGenerationDetails {
  @JsonProperty("generations")
  private List<ChatMessage> generations;

  /** E.g. "model" and "usage" (token counts). */
  @JsonProperty("parameters")
  private Map<String, Object> parameters;

  public List<ChatMessage> getGenerations() {
    return generations;
  }

  public void setGenerations(List<ChatMessage> generations) {
    this.generations = generations;
  }

  public Map<String, Object> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }
}
