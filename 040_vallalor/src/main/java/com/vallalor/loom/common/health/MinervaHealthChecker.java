package com.vallalor.loom.common.health;

import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Health checker for Minerva. Checks the health of Minerva by calling the getMinervaHealth method.
 *
 */
public final class MinervaHealthChecker {
  private static final Logger logger = LoggerFactory.getLogger(MinervaHealthChecker.class);

  private MinervaHealthChecker() {}

  /**
   * Runs the Minerva health check.
   *
   * @return true if Minerva is healthy (healthValue > 0), false otherwise
   * @throws Exception if the health check fails
   */
  public static boolean runCheck() throws Exception {
    INativeApi nativeApi = NativeApiSingleton.getInstance();
    int healthValue = nativeApi.getMinervaHealth();
    // Any positive value is healthy; zero or negative is not. Exceptions from the native call
    // propagate to the caller, which reports DOWN.
    boolean isHealthy = healthValue > 0;

    logger.debug("Minerva health check result: healthValue={}, isHealthy={}", healthValue, isHealthy);
    return isHealthy;
  }
}
