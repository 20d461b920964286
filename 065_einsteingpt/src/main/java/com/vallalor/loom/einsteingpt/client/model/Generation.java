/*
 * Reads one generated text and its id from a generation response; Jackson sets the private fields
 * directly.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** One generated text. */
public class Generation {
  @JsonProperty("id")
  private String id;

  @JsonProperty("text")
  private String text;

  public String getId() {
    return id;
  }

  public String getText() {
    return text;
  }
}
