/*
 * Bean sent to rate one assistant answer. It holds the generation being rated, a GOOD or BAD
 * verdict, optional free text, an open map of app-specific feedback and the feature client. Both
 * enums serialize through getValue: FeedbackEnum as its uppercase name and FeatureClientEnum as a
 * hyphenated lowercase string. The class itself requires nothing; the client test posts one
 * request with only the id and verdict set, and another with nothing set.
 */
package com.vallalor.loom.contentservice.client.model;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

/** The user's feedback on an analytics assistant answer. */
public class FeedbackRequest {
  /** Whether the answer was good. */
  public enum FeedbackEnum {
    /**
     * The written string equals the constant's name, so GOOD goes out as GOOD.
     */
    GOOD("GOOD"),
    BAD("BAD");

    private final String value;

    FeedbackEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }
  }

  /** The feature the feedback is about. */
  public enum FeatureClientEnum {
    /**
     * This is the only constant, so every request can name only this one feature.
     */
    PREP_COPILOT("prep-copilot");

    private final String value;

    FeatureClientEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }
  }

  /**
   * Takes the id of the Response being rated, which the client test copies from
   * AnalyticsAssistantResponse.getResponse().getId().
   */
  private String generationId;
  private FeedbackEnum feedback;
  private String feedbackText;
  /**
   * Values are typed as Object, so each entry is serialized according to its runtime type.
   */
  private Map<String, Object> appFeedback;
  private FeatureClientEnum featureClient;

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

  public Map<String, Object> getAppFeedback() {
    return appFeedback;
  }

  public void setAppFeedback(Map<String, Object> appFeedback) {
    this.appFeedback = appFeedback;
  }

  public FeatureClientEnum getFeatureClient() {
    return featureClient;
  }

  public void setFeatureClient(FeatureClientEnum featureClient) {
    this.featureClient = featureClient;
  }
}
