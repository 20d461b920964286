/*
 * Bean that wraps the IntentApplicationResult in an assistant reply, reached through
 * AnalyticsAssistantResponse.getIntentApplicationDetection().
 */
package com.vallalor.loom.contentservice.client.model;

/** What the intent application that answered produced. */
public class IntentApplicationDetection {
  private IntentApplicationResult result;

  public IntentApplicationResult getResult() {
    return result;
  }

  public void setResult(IntentApplicationResult result) {
    this.result = result;
  }
}
