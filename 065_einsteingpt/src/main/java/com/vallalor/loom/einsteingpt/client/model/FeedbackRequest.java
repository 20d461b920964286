/*
 * Carries a user's verdict on one generation: a GOOD or BAD rating, optional text, a source label
 * and free-form application data. It is filled through plain setters and written by Jackson under
 * snake_case property names.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

/** The user's feedback on a generation. */
public class FeedbackRequest {
  /** Whether the generation was good. */
  public enum FeedbackEnum {
    GOOD("GOOD"),
    BAD("BAD");

    private final String value;

    FeedbackEnum(String value) {
      this.value = value;
    }

    /**
     * The rating is written as its uppercase text, which here matches the constant name.
     */
    @JsonValue
    public String getValue() {
      return value;
    }
  }

  /**
   * The feedback's own id, separate from generationId, which names the answer being rated; the
   * client test puts a chat answer's id into generationId.
   */
  @JsonProperty("id")
  private String id;

  @JsonProperty("generation_id")
  private String generationId;

  @JsonProperty("feedback")
  private FeedbackEnum feedback;

  @JsonProperty("feedback_text")
  private String feedbackText;

  @JsonProperty("source")
  private String source;

  /**
   * Application-specific extras, written as a nested JSON object with whatever keys the caller
   * puts in.
   */
  @JsonProperty("app_feedback")
  private Map<String, Object> appFeedback;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getGenerationId() {
    return generationId;
  }

  public void setGenerationId(String generationId) {
    this.generationId = generationId;
  }

  public FeedbackEnum getFeedback() {
    return feedback;
  }

  public void setFeedback(FeedbackEnum feedback) {
    this.feedback = feedback;
  }

  public String getFeedbackText() {
    return feedbackText;
  }

  public void setFeedbackText(String feedbackText) {
    this.feedbackText = feedbackText;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public Map<String, Object> getAppFeedback() {
    return appFeedback;
  }

  public void setAppFeedback(Map<String, Object> appFeedback) {
    this.appFeedback = appFeedback;
  }
}
