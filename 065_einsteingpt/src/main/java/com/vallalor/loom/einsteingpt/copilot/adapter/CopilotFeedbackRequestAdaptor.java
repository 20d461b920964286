/*
 * Presents a client UserFeedbackRequest as a content-service FeedbackRequest by overriding its
 * getters to read from the wrapped request on every call. Generation id, feedback text and app
 * feedback pass straight through, while the feedback value and feature client are translated.
 */
package com.vallalor.loom.einsteingpt.copilot.adapter;

import com.vallalor.loom.contentservice.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.model.UserFeedbackRequest;

import java.util.Map;

import javax.annotation.Nullable;

public class CopilotFeedbackRequestAdaptor extends FeedbackRequest {
  private final UserFeedbackRequest userFeedbackRequest;

  public CopilotFeedbackRequestAdaptor(UserFeedbackRequest request) {
    this.userFeedbackRequest = request;
  }

  @Override
  @Nullable
  public String getGenerationId() {
    return userFeedbackRequest.getGenerationId();
  }

  @Override
  @Nullable
  public FeedbackRequest.FeedbackEnum getFeedback() {
    // Only a value equal to the string "GOOD" maps to GOOD; anything else, e.g. "good" or
    // "NEUTRAL", becomes BAD, and a null feedback throws NullPointerException.
    return userFeedbackRequest.getFeedback().equals("GOOD")
        ? FeedbackEnum.GOOD
        : FeedbackEnum.BAD;
  }

  @Override
  @Nullable
  public String getFeedbackText() {
    return userFeedbackRequest.getFeedbackText();
  }

  @Override
  @Nullable
  public Map<String, Object> getAppFeedback() {
    return userFeedbackRequest.getAppFeedback();
  }

  @Nullable
  public FeedbackRequest.FeatureClientEnum getFeatureClient() {
    // Always the fixed PREP_COPILOT value, whatever the wrapped request contains.
    return FeatureClientEnum.PREP_COPILOT;
  }
}
