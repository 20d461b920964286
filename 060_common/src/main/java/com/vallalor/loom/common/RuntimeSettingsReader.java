package com.vallalor.loom.common;

/**
 * Interface for reading run-time settings.
 */
public interface RuntimeSettingsReader {
  /** Reads the run-time settings.
   *
   * @return run-time settings
   */
  RuntimeAppSettings readRuntimeSettings();
}
