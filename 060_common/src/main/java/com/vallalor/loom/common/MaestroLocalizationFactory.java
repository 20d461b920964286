package com.vallalor.loom.common;

import com.vallalor.maestro.localization.ILocalizationService;
import com.vallalor.maestro.localization.MaestroLocalizationService;

/**
 * A synchronized factory class that keeps a global reference to the current localization service.
 */
public class MaestroLocalizationFactory {
  private static ILocalizationService m_current;

  /**
   * Idempotent. The first service created is kept for the life of the class, because nothing here
   * clears it.
   */
  public static synchronized void initialize() {
    if (m_current == null) {
      m_current = new MaestroLocalizationService();
    }
  }

  /**
   * Get the current Localization Service. Throws IllegalStateException if
   * this class has not been initialized yet.
   *
   * @return the current Localization Service
   */
  public static synchronized ILocalizationService getCurrentLocalizationService() {
    // Callers must have called initialize first. There is no lazy creation here.
    if (m_current == null) {
      throw new IllegalStateException("MaestroLocalizationFactory has not been initialized");
    }
    return m_current;
  }
}
