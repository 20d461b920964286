/*
 * Bean read from the assistant's reply: the reply text with its id, and what the answering intent
 * application produced.
 */
package com.vallalor.loom.contentservice.client.model;

/** The analytics assistant's answer to a conversation request. */
public class AnalyticsAssistantResponse {
  /**
   * Its id is what a later FeedbackRequest sends back as generationId.
   */
  private Response response;
  /**
   * For a calculation, the formula is reached as
   * getIntentApplicationDetection().getResult().getCalc().
   */
  private IntentApplicationDetection intentApplicationDetection;

  public Response getResponse() {
    return response;
  }

  public void setResponse(Response response) {
    this.response = response;
  }

  public IntentApplicationDetection getIntentApplicationDetection() {
    return intentApplicationDetection;
  }

  public void setIntentApplicationDetection(IntentApplicationDetection intentApplicationDetection) {
    this.intentApplicationDetection = intentApplicationDetection;
  }
}
