/*
 * Maps one generated message of a chat response: its id, author role, text, and the gateway's
 * quality and safety results. Jackson sets the private fields directly through their property
 * names, so role and content are read without setters. The fluent id, role and content methods
 * return the same object, so a message built in code can be chained.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

/** A generated chat message with the gateway's quality and safety assessment of it. */
public class ChatMessage {
  /** Who wrote a message. */
  public enum RoleEnum {
    USER("user"),
    ASSISTANT("assistant"),
    SYSTEM("system");

    private final String value;

    RoleEnum(String value) {
      this.value = value;
    }

    /**
     * The role is written as its lowercase wire text, not as the constant name.
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    /**
     * Decodes a role by exact, case-sensitive match on its wire text, so "assistant" gives
     * ASSISTANT. "Assistant" matches no constant and throws IllegalArgumentException, which fails
     * the read of the message; a direct call with null also throws.
     */
    @JsonCreator
    public static RoleEnum fromValue(String value) {
      for (RoleEnum role : values()) {
        if (role.value.equals(value)) {
          return role;
        }
      }
      throw new IllegalArgumentException("Unexpected role '" + value + "'");
    }
  }

  @JsonProperty("id")
  private String id;

  @JsonProperty("role")
  private RoleEnum role;

  @JsonProperty("content")
  private String content;

  @JsonProperty("generation_content_quality")
  private ContentQualityRepresentation generationContentQuality;

  @JsonProperty("generation_safety_score")
  private SafetyCategoryScores generationSafetyScore;

  public ChatMessage id(String id) {
    this.id = id;
    return this;
  }

  public ChatMessage role(RoleEnum role) {
    this.role = role;
    return this;
  }

  public ChatMessage content(String content) {
    this.content = content;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public RoleEnum getRole() {
    return role;
  }

  public String getContent() {
    return content;
  }

  public ContentQualityRepresentation getGenerationContentQuality() {
    return generationContentQuality;
  }

  public void setGenerationContentQuality(ContentQualityRepresentation generationContentQuality) {
    this.generationContentQuality = generationContentQuality;
  }

  public SafetyCategoryScores getGenerationSafetyScore() {
    return generationSafetyScore;
  }

  public void setGenerationSafetyScore(SafetyCategoryScores generationSafetyScore) {
    this.generationSafetyScore = generationSafetyScore;
  }
}
