package com.vallalor.loom.common;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to get feature flag state for use in feature-flagged scenarios in Prep code. Encapsulates
 * all access to the feature flag values, either from a local map or through a feature flag service.
 */
public class FeatureFlags {
  /**
   * Shared by both initialize methods. putAll merges into the map, so a later call overwrites
   * values for the same keys and keeps the other keys. Entries are removed only by
   * resetForTesting.
   */
  private static Map<String, Boolean> featureFlags = new HashMap<String, Boolean>();
  public static String FUTURE_FEATURE_FLAG = "futureFeature";
  public static String ACTIONS_EVERYWHERE_FEATURE_FLAG = "actionsEverywhere";
  public static String PRESERVE_ATTACHMENT_OUTPUT_FIELD_ORDER_FEATURE_FLAG = "preserveAttachmentOutputFieldOrder";
  private static PrepEnvironment attachmentOutputFieldOrderEnvironment;
  private static IFeatureFlagService featureFlagService;
  private static boolean useFeatureFlagService;

  private static Logger s_logger = LoggerFactory.getLogger(FeatureFlags.class);

  /**
   * Leaves any service stored by an earlier call in place. Only the routing flag is cleared, so
   * lookups then read the local map alone.
   */
  public static void initialize(Map<String, Boolean> localFeatureFlags) {
    s_logger.info("Initializing FeatureFlags without FeatureFlagService");
    useFeatureFlagService = false;
    featureFlags.putAll(localFeatureFlags);
  }

  public static synchronized void initialize(Map<String, Boolean> localFeatureFlags, IFeatureFlagService service) {
    // Only a stored non-null service blocks a second call. After a call with a null service, a
    // later call merges its map again and can still attach a service.
    if (featureFlagService != null) {
      s_logger.warn("FeatureFlagService already initialized, not initializing again.");
      return;
    }

    featureFlags.putAll(localFeatureFlags);

    if (service == null) {
      s_logger.warn("Tried to initialize FeatureFlags with FeatureFlagService, but FeatureFlagService is null. " +
          "Initializing without feature flag service");
      useFeatureFlagService = false;
      return;
    }
    s_logger.info("Initializing FeatureFlags with FeatureFlagService");
    featureFlagService = service;
    useFeatureFlagService = true;
  }

  /**
   * Returns whether the named feature flag should be enabled according to the current feature
   * flag settings/service.
   *
   * <p>Flags (and the service) are set at the time of calling initialize(). The value from the
   * local map is used as the default; a flag not present in the map defaults to false.
   *
   * <p>If a feature flag service is in use and a FlowEditSession with a non-empty siteLuid is
   * available on the current thread, the service's isEnabledForSite is called with that siteLuid.
   * Otherwise the service's isEnabled method is used without site context.
   *
   * <p>If no feature flag service is in use (initialize is called with a null service, or the
   * initialize call without the service is used), the value from the local map is returned.
   */
  public synchronized static boolean isFeatureFlagEnabled(String featureFlagName) {
    Boolean localValue = featureFlags.get(featureFlagName);

    // A missing or null entry counts as false. The same value is the default passed to the
    // service.
    Boolean valueToReturn = localValue != null && localValue.booleanValue();

    if (!useFeatureFlagService || (featureFlagService == null)) {
      return valueToReturn;
    }

    FlowEditSession session = ThreadLocalFlowEditSessionHolder.getSession();
    String siteLuid = (session == null) ? null : session.getSiteLuid();
    if (StringUtils.isEmpty(siteLuid)) {
      // No site context on the current thread: either no FlowEditSession on the ThreadLocal,
      // or the session's siteLuid is empty. Evaluate at the cell level instead.
      s_logger.debug("Evaluating feature flag '{}' without site context (no FlowEditSession on " +
          "ThreadLocal or empty siteLuid); falling back to cell-level evaluation.", featureFlagName);
      // The service is asked without a site, and the local map value is its default.
      return featureFlagService.isEnabled(featureFlagName, null, valueToReturn);
    }

    s_logger.debug("Evaluating feature flag '{}' for siteLuid '{}'.", featureFlagName, siteLuid);
    return featureFlagService.isEnabledForSite(featureFlagName, siteLuid, valueToReturn);
  }

  /**
   * Test-only: clear all static state so that a subsequent initialize() starts fresh.
   */
  static synchronized void resetForTesting() {
    featureFlags.clear();
    featureFlagService = null;
    useFeatureFlagService = false;
  }

  /**
   * Reads only the local map, even when a service is in use. For example, with futureFeature true
   * locally and false in the service, this still returns true.
   */
  public static boolean isFutureFeatureFlagEnabled() {
    Boolean futureFeatureFlag = featureFlags.get(FUTURE_FEATURE_FLAG);
    return futureFeatureFlag != null && futureFeatureFlag.booleanValue();
  }

  /** The environment whose product settings decide the order of output fields on attachments. */
  public static synchronized void setAttachmentOutputFieldOrderEnvironment(PrepEnvironment environment) {
    attachmentOutputFieldOrderEnvironment = environment;
  }

  /** Whether the running product is a known environment, where the field order is configurable. */
  public static synchronized boolean supportsAttachmentOutputFieldOrderConfiguration() {
    return attachmentOutputFieldOrderEnvironment != null
        && attachmentOutputFieldOrderEnvironment != PrepEnvironment.UNKNOWN;
  }

  public static boolean preserveAttachmentOutputFieldOrder() {
    return isFeatureFlagEnabled(PRESERVE_ATTACHMENT_OUTPUT_FIELD_ORDER_FEATURE_FLAG);
  }
}
