/*
 * An eagerly created singleton that wraps an EnumMap behind synchronized methods, so any thread
 * can record or read points without its own locking.
 */
package com.vallalor.loom.rest.spring;

import java.util.EnumMap;
import java.util.Map;

/**
 * Process-wide record of when each startup point was reached, in milliseconds since the epoch. A
 * point recorded again keeps its latest time.
 */
public final class StartupTimingsCollection {
  private static final StartupTimingsCollection instance = new StartupTimingsCollection();

  /**
   * Guarded by this object's monitor. Both methods that touch it are synchronized.
   */
  private final Map<StartupTimings, Long> timings = new EnumMap<>(StartupTimings.class);

  private StartupTimingsCollection() {}

  public static StartupTimingsCollection getInstance() {
    return instance;
  }

  /**
   * Overwrites any earlier time stored for the same point.
   */
  public synchronized void addTiming(StartupTimings timing) {
    timings.put(timing, System.currentTimeMillis());
  }

  /** A copy, in the order the points are declared. */
  public synchronized Map<StartupTimings, Long> getTimings() {
    // Copied under the lock, so the caller can iterate over the result while other threads keep
    // recording.
    return new EnumMap<>(timings);
  }
}
