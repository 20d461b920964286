/*
 * Bean for the text and author of one message, built inline through the fluent content and source
 * setters, which return this. SourceEnum writes its constant through getValue, so USER goes out as
 * user.
 */
package com.vallalor.loom.contentservice.client.model;

import com.fasterxml.jackson.annotation.JsonValue;

/** One message of the conversation and who wrote it. */
public class Utterance {
  /** Who wrote the utterance. */
  public enum SourceEnum {
    /**
     * This is the only constant, so every utterance built with this enum is marked as the user's.
     */
    USER("user");

    private final String value;

    SourceEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }
  }

  private String content;
  private SourceEnum source;

  public Utterance content(String content) {
    this.content = content;
    return this;
  }

  public Utterance source(SourceEnum source) {
    this.source = source;
    return this;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public SourceEnum getSource() {
    return source;
  }

  public void setSource(SourceEnum source) {
    this.source = source;
  }
}
