package com.vallalor.loom.common.health;

import com.vallalor.loom.rest.spring.EnableFloweditorOrConductorCondition;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * Shared cache for health check results. Stores the current status and check time
 * for Minerva and VizPortal.
 *
 * This cache is updated by the HealthCheckScheduler, and is then used by health
 * indicators to provide immediate health status responses.
 *
 * Conditionally enabled when Flow Editor or Conductor is enabled.
 */
@Component
@Conditional(EnableFloweditorOrConductorCondition.class)
public class MinervaVizPortalHealthCache {
  /**
   * Status starts false and time null, so both services report DOWN with no check time until their
   * first scheduled check finishes.
   */
  private final AtomicBoolean isMinervaReady = new AtomicBoolean(false);
  private final AtomicReference<String> minervaCheckTime = new AtomicReference<>();

  private final AtomicBoolean isVizPortalReady = new AtomicBoolean(false);
  private final AtomicReference<String> vizPortalCheckTime = new AtomicReference<>();

  /**
   * Returns the live atomic object, not a copy; indicators update it in place, which is how
   * results written on one thread are seen on another.
   */
  public AtomicBoolean getMinervaReady() {
    return isMinervaReady;
  }

  public AtomicReference<String> getMinervaCheckTime() {
    return minervaCheckTime;
  }

  public AtomicBoolean getVizPortalReady() {
    return isVizPortalReady;
  }

  public AtomicReference<String> getVizPortalCheckTime() {
    return vizPortalCheckTime;
  }
}
