package com.vallalor.loom.rest.impl;

import com.vallalor.loom.common.RuntimeAppSettings;
import com.vallalor.loom.common.RuntimeSettingsReader;

import org.springframework.stereotype.Service;

/** No-op reader that provides no runtime app settings. */
@Service
public class NoOpRuntimeSettingsService implements RuntimeSettingsReader {

  /**
   * Always returns null, so callers must handle absent settings.
   */
  public RuntimeAppSettings readRuntimeSettings() {
    return null;
  }
}
