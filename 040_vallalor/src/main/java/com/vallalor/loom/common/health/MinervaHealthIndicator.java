package com.vallalor.loom.common.health;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Health indicator for Minerva service with caching capability.
 * Extends CustomHealthIndicator to use common health check logic but caches the results
 * instead of performing real-time checks on every health endpoint call.
 *
 * The health status is checked via scheduled tasks (see HealthCheckScheduler) and cached
 * to improve performance of health endpoint calls.
 */
public class MinervaHealthIndicator extends CustomHealthIndicator {
  /**
   * Boxed Long that executeHealthCheck unboxes, so it must not be null.
   */
  public static final Long MINERVA_HEALTH_CHECK_TIMEOUT = 5_000L; // 5 seconds
  private final AtomicBoolean cachedStatus;
  private final AtomicReference<String> cachedTime;

  /**
   * Both arguments should be the shared cache objects: runScheduledCheck writes them and health()
   * reads them. Passing null makes health() run a live check on every call.
   */
  public MinervaHealthIndicator(
      final AtomicBoolean cachedStatus, final AtomicReference<String> cachedTime) {
    super("Minerva", MINERVA_HEALTH_CHECK_TIMEOUT, "minervaCheckTime");
    this.cachedStatus = cachedStatus;
    this.cachedTime = cachedTime;
  }

  @Override
  protected boolean performHealthCheck() throws Exception {
    return MinervaHealthChecker.runCheck();
  }

  @Override
  protected AtomicBoolean getCachedStatus() {
    return cachedStatus;
  }

  @Override
  protected AtomicReference<String> getCachedTime() {
    return cachedTime;
  }
}
