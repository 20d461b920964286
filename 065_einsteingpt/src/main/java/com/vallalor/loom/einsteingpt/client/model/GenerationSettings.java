/*
 * Groups the tuning values of a chat messages request, set by chainable methods and written under
 * the generation_settings property.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** How a chat generation is made: temperature, token cap and provider parameters. */
public class GenerationSettings {
  @JsonProperty("temperature")
  private Double temperature;

  /**
   * Boxed like temperature, so an unset token cap stays null instead of becoming zero.
   */
  @JsonProperty("max_tokens")
  private Integer maxTokens;

  /**
   * Extra provider settings, passed on as a nested object with the caller's own keys.
   */
  @JsonProperty("parameters")
  private Map<String, Object> parameters;

  public GenerationSettings temperature(Double temperature) {
    this.temperature = temperature;
    return this;
  }

  public GenerationSettings maxTokens(Integer maxTokens) {
    this.maxTokens = maxTokens;
    return this;
  }

  public GenerationSettings parameters(Map<String, Object> parameters) {
    this.parameters = parameters;
    return this;
  }

  public Double getTemperature() {
    return temperature;
  }

  public Integer getMaxTokens() {
    return maxTokens;
  }

  public Map<String, Object> getParameters() {
    return parameters;
  }
}
