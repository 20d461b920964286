package com.vallalor.loom.common;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.helper.ConfigSourceUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static configuration for Minerva Hyper Service connection routing on the FlowOrchestrator.
 *
 * <p>Reads the {@code useMinervaHyperService} feature flag once via
 * {@link FeatureFlags#isFeatureFlagEnabled(String)} and caches the result for the lifetime of
 * the JVM. The cached value is true only if the flag is enabled and the process is online.
 *
 * <p>Initialization is guarded against being executed twice and against
 * being triggered from a non-FlowOrchestrator process.
 */
public final class MinervaHyperServiceConfig {

  private static final Logger LOG = LoggerFactory.getLogger(MinervaHyperServiceConfig.class);

  /**
   * Null means not initialized. Volatile makes a value set by one thread visible to readers on
   * other threads.
   */
  private static volatile Boolean cachedValue = null;

  private MinervaHyperServiceConfig() {
  }

  /**
   * Initializes the config by reading the feature flag, but only when called within the
   * FlowOrchestrator process. Otherwise the call is a no-op and
   * {@link #isEnabledForFlowOrchestrator()} will return false.
   * Must be called after {@link FeatureFlags} has been initialized. Safe to call multiple
   * times — once a value is cached, later calls are ignored.
   */
  public static void initialize() {
    // A cached false also counts as set, so turning the flag on later has no effect until
    // clearCacheForTesting.
    if (cachedValue != null) {
      LOG.info("MinervaHyperServiceConfig.initialize() called again — ignoring (already set to {})",
               cachedValue);
      return;
    }

    // Returns without caching, so a non-orchestrator process keeps reporting false and a later
    // call repeats this check.
    if (!ConfigSourceUtil.isFlowOrchestrator()) {
      LOG.info("MinervaHyperServiceConfig.initialize(): not a FlowOrchestrator process, "
               + "skipping initialization");
      return;
    }

    // Reads FeatureFlags once. If FeatureFlags is not initialized yet, the local map is empty, the
    // result is false, and that false is cached for good.
    boolean ffEnabled = FeatureFlags.isFeatureFlagEnabled("useMinervaHyperService");
    boolean isOnline = ConfigSourceUtil.isOnline();
    cachedValue = ffEnabled && isOnline;
    LOG.info("MinervaHyperServiceConfig initialized: useMinervaHyperService={} (ff={}, isOnline={})",
             cachedValue, ffEnabled, isOnline);
  }

  /**
   * Returns {@code true} when the Hyper service should be used — i.e. the
   * {@code useMinervaHyperService} feature flag is set and the FlowOrchestrator is running
   * in online mode. Always returns {@code false} if {@link #initialize()} has not set a value.
   */
  public static boolean isEnabledForFlowOrchestrator() {
    if (cachedValue == null) {
      LOG.info("isEnabledForFlowOrchestrator called before initialize(), returning false");
      return false;
    }
    LOG.info("isEnabledForFlowOrchestrator returning cached value={}", cachedValue);
    // Non-null here, so unboxing cannot throw.
    return cachedValue;
  }

  /** Resets the cached value. For use in unit tests only. */
  @VisibleForTesting
  public static void clearCacheForTesting() {
    cachedValue = null;
  }
}
