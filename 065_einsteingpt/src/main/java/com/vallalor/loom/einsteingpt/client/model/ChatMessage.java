package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** A generated chat message with the gateway's quality and safety assessment of it. */
public class ChatMessage {
  @JsonProperty("generation_content_quality")
  private ContentQualityRepresentation generationContentQuality;

  @JsonProperty("generation_safety_score")
  private SafetyCategoryScores generationSafetyScore;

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
