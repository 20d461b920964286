/*
 * Holds one user-feedback message read from JSON. Jackson builds it through the annotated
 * constructor, matching each JSON key to a parameter, and callers read the values back through
 * getters; there are no setters.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class UserFeedbackRequest {

  String feedbackId;
  String generationId;
  String feedback;
  String feedbackText;
  String source;
  Map<String, Object> appFeedback;

  /**
   * Keys absent from the JSON arrive as null parameters; how unknown keys are treated depends on
   * the mapper's configuration.
   */
  @JsonCreator
  public UserFeedbackRequest(
      @JsonProperty("feedbackId") String feedbackId,
      @JsonProperty("generationId") String generationId,
      @JsonProperty("feedback") String feedback,
      @JsonProperty("feedbackText") String feedbackText,
      @JsonProperty("source") String source,
      @JsonProperty("appFeedback") Map<String, Object> appFeedback) {
    this.feedbackId = feedbackId;
    this.generationId = generationId;
    this.feedback = feedback;
    this.feedbackText = feedbackText;
    this.source = source;
    // Keeps the given map itself, not a copy, so later changes the caller makes to it show through
    // getAppFeedback.
    this.appFeedback = appFeedback;
  }

  /** @return feedbackId. */
  public String getFeedbackId() {
    return feedbackId;
  }

  /** @return generationId. */
  public String getGenerationId() {
    return generationId;
  }

  /** @return feedback. */
  public String getFeedback() {
    return feedback;
  }

  /** @return feedbackText. */
  public String getFeedbackText() {
    return feedbackText;
  }

  /** @return source. */
  public String getSource() {
    return source;
  }

  /** @return appFeedback. */
  public Map<String, Object> getAppFeedback() {
    return appFeedback;
  }
}
