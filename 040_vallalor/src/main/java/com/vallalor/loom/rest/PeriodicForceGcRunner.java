/*
 * Starts, at most once per JVM, a daemon thread that calls System.gc repeatedly, spaced by the
 * interval the system property gives. The static scheduler is the shared state: once set, later
 * calls do nothing, so the interval seen first stays in force.
 */
package com.vallalor.loom.rest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forces a garbage collection at a fixed interval when the system property
 * {@value #INTERVAL_PROPERTY} gives a positive number of seconds. It runs before Spring reads its
 * settings, so only a -D value is seen.
 */
public final class PeriodicForceGcRunner {
  static final String INTERVAL_PROPERTY = "maestro.periodic_force_gc_interval_seconds";
  private static final Logger logger = LoggerFactory.getLogger(PeriodicForceGcRunner.class);

  /**
   * Null until the first successful start; that null test is what keeps a second call from
   * starting another scheduler.
   */
  private static ScheduledExecutorService scheduler;

  private PeriodicForceGcRunner() {}

  /**
   * Synchronized so two threads calling at once cannot both see a null scheduler and start two.
   */
  public static synchronized void checkForPeriodicGc() {
    long intervalSeconds;
    try {
      // A missing property becomes "0", which turns the feature off; trim accepts " 30 " as 30,
      // while "30s" goes to the catch.
      intervalSeconds = Long.parseLong(System.getProperty(INTERVAL_PROPERTY, "0").trim());
    } catch (NumberFormatException e) {
      logger.warn("{} is not a number; no periodic GC", INTERVAL_PROPERTY);
      return;
    }
    // Zero or negative leaves it off; a scheduler already running means a later change of the
    // property is ignored.
    if (intervalSeconds <= 0 || scheduler != null) {
      return;
    }
    logger.info("Forcing a GC every {} seconds", intervalSeconds);
    scheduler =
        Executors.newSingleThreadScheduledExecutor(
            runnable -> {
              Thread thread = new Thread(runnable, "PeriodicForceGc");
              // A daemon thread does not keep the JVM alive at shutdown.
              thread.setDaemon(true);
              return thread;
            });
    // With 300 the first GC comes 300 seconds after start, and each next one 300 seconds after the
    // previous one ends.
    scheduler.scheduleWithFixedDelay(System::gc, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
  }
}
