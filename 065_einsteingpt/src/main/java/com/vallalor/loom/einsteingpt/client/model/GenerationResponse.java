/*
 * Reads a one-shot generation answer: the generated texts in the gateway's order, plus the call
 * details. The client test reads the first text with getGenerations().get(0), which needs a
 * non-empty list.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/** The answer to a generation request. */
public class GenerationResponse {
  @JsonProperty("generations")
  private List<Generation> generations;

  /** What the gateway reports of the call, e.g. "model" and "usage" (token counts). */
  @JsonProperty("parameters")
  private Map<String, Object> parameters;

  public List<Generation> getGenerations() {
    return generations;
  }

  public Map<String, Object> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }
}
