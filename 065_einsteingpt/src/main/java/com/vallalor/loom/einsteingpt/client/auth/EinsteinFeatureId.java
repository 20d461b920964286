/*
 * Pairs each constant with a fixed label string, which toString returns in place of the constant's
 * own name.
 */
package com.vallalor.loom.einsteingpt.client.auth;

public enum EinsteinFeatureId {
  CalcAssistant("TableauPrepAnalyticsAssistantForCalcEditor"),
  Copilot("TableauPrepCopilot");

  private final String label;

  EinsteinFeatureId(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
