package com.vallalor.loom.common.health;

import com.vallalor.loom.rest.spring.EnableFloweditorOrConductorCondition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Scheduler for health checks. Runs the Minerva health check every 10 seconds and the
 * VizPortal health check every 5 minutes, and updates cached status.
 *
 * This scheduler is conditionally enabled when Flow Editor (FE) or Conductor is enabled.
 */
@Component
@Conditional(EnableFloweditorOrConductorCondition.class)
public class HealthCheckScheduler {
  private final MinervaHealthIndicator minervaHealthIndicator;
  private final VizPortalHealthIndicator vizPortalHealthIndicator;

  @Autowired
  public HealthCheckScheduler(
      final MinervaHealthIndicator minervaHealthIndicator,
      final VizPortalHealthIndicator vizPortalHealthIndicator) {
    this.minervaHealthIndicator = minervaHealthIndicator;
    this.vizPortalHealthIndicator = vizPortalHealthIndicator;
  }

  /**
   * fixedDelay counts from the end of one run to the start of the next, so a slow check (up to its
   * 5 second timeout) delays the next run instead of overlapping it.
   */
  @Scheduled(fixedDelay = 10000) // 10 seconds
  public void runMinervaCheck() {
    minervaHealthIndicator.runScheduledCheck();
  }

  /**
   * VizPortal status can be up to about five minutes old, and stays DOWN until the first run
   * completes.
   */
  @Scheduled(fixedDelay = 300000) // 5 minutes
  public void runVizPortalCheck() {
    vizPortalHealthIndicator.runScheduledCheck();
  }
}
