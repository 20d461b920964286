package com.vallalor.loom.common.health;

import com.vallalor.loom.vizportal.GatewayAdapter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Health indicator for VizPortal service with caching capability.
 * Extends CustomHealthIndicator to use common health check logic but caches the results
 * instead of performing real-time checks on every health endpoint call.
 *
 * The health status is checked via scheduled tasks (see HealthCheckScheduler) and cached
 * to improve performance of health endpoint calls.
 */
public class VizPortalHealthIndicator extends CustomHealthIndicator {
  /**
   * Same 5 second bound as Minerva; because this check runs every five minutes, one timeout leaves
   * VizPortal DOWN until the next run.
   */
  public static final Long VIZPORTAL_HEALTH_CHECK_TIMEOUT = 5_000L; // 5 seconds
  private final GatewayAdapter gatewayAdapter;
  private final String onlineVizportalServiceName;
  private final boolean isHyperforce;
  private final AtomicBoolean cachedStatus;
  private final AtomicReference<String> cachedTime;

  /**
   * gatewayAdapter may be null when no such bean exists; the URL then comes only from service
   * discovery or the configured host.
   */
  public VizPortalHealthIndicator(
      final GatewayAdapter gatewayAdapter,
      final String onlineVizportalServiceName,
      final boolean isHyperforce,
      final AtomicBoolean cachedStatus,
      final AtomicReference<String> cachedTime) {
    super("VizPortal", VIZPORTAL_HEALTH_CHECK_TIMEOUT, "vizPortalCheckTime");
    this.gatewayAdapter = gatewayAdapter;
    // Null becomes empty, which the checker treats as no configured host.
    this.onlineVizportalServiceName =
        onlineVizportalServiceName != null ? onlineVizportalServiceName : "";
    this.isHyperforce = isHyperforce;
    this.cachedStatus = cachedStatus;
    this.cachedTime = cachedTime;
  }

  @Override
  protected boolean performHealthCheck() throws Exception {
    return VizPortalHealthChecker.runCheck(
        gatewayAdapter, onlineVizportalServiceName, isHyperforce);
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
