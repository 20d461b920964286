package com.vallalor.loom.common.siteSettings;

/**
 * The settings of one site that the program reads.
 */
public class SiteSettings {
  private final Boolean einsteinInFlowEnabled;

  public SiteSettings(Boolean einsteinInFlowEnabled) {
    this.einsteinInFlowEnabled = einsteinInFlowEnabled;
  }

  public Boolean isEinsteinInFlowEnabled() {
    return einsteinInFlowEnabled;
  }
}
