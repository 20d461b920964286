/*
 * Bean for run-time settings; Jackson skips unknown properties, and query logging stays false
 * unless set.
 */
package com.vallalor.loom.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RuntimeAppSettings {
  private boolean enableQueryLogging = false;

  public boolean isEnableQueryLogging() {
    return enableQueryLogging;
  }

  public void setEnableQueryLogging(boolean enableQueryLogging) {
    this.enableQueryLogging = enableQueryLogging;
  }
}
