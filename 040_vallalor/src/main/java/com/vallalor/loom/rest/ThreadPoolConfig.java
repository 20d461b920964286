/*
 * Settles the thread pool sizes from optional configured values, each falling back to a default
 * from the processor count. Maximum threads are never below core threads, and query threads
 * default to that maximum, so the methods build on each other. Values are read again on each call,
 * so a different processor count gives different defaults.
 */
package com.vallalor.loom.rest;

/**
 * Thread counts of the flow runtime's pools, from the optional settings maestro.coreThreadCount,
 * maestro.maxThreadCount, maestro.maxQueryThreadCount and maestro.coreThreadKeepAliveInMs. A
 * setting that is not given (null) or not positive takes its default, scaled by the processors.
 */
public final class ThreadPoolConfig {
  static final long DEFAULT_KEEP_ALIVE_MS = 60_000L;

  private final Integer coreThreads;
  private final Integer maxThreads;
  private final Integer maxQueryThreads;
  private final Long keepAliveTimeMs;

  public ThreadPoolConfig(Integer coreThreads, Integer maxThreads, Integer maxQueryThreads, Long keepAliveTimeMs) {
    this.coreThreads = coreThreads;
    this.maxThreads = maxThreads;
    this.maxQueryThreads = maxQueryThreads;
    this.keepAliveTimeMs = keepAliveTimeMs;
  }

  private static int processors() {
    return Runtime.getRuntime().availableProcessors();
  }

  public int coreThreadsOrDefault() {
    // With 8 processors and no core count given, this returns 8.
    return coreThreads != null && coreThreads > 0 ? coreThreads : processors();
  }

  /** Never below the core count. */
  public int maxThreadsOrDefault() {
    // With core 16, no max, and 4 processors: 2 × 4 = 8, then raised to 16 by the line below.
    int max = maxThreads != null && maxThreads > 0 ? maxThreads : 2 * processors();
    return Math.max(max, coreThreadsOrDefault());
  }

  public int maxQueryThreadsOrDefault() {
    // Falls back to the already clamped maximum, not to twice the processors directly.
    return maxQueryThreads != null && maxQueryThreads > 0 ? maxQueryThreads : maxThreadsOrDefault();
  }

  public long keepAliveTimeOrDefault() {
    // Null, zero or negative all give the one-minute default of 60000 ms.
    return keepAliveTimeMs != null && keepAliveTimeMs > 0 ? keepAliveTimeMs : DEFAULT_KEEP_ALIVE_MS;
  }
}
