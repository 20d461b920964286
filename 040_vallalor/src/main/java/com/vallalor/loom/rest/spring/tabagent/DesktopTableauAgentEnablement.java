/*
 * Decides whether agent features are on for a desktop edit session and is registered only when
 * EnableDesktopEditCondition matches. It reads the user and site from the current session info and
 * lets the enablement resolver judge eligibility. That result is combined with a global feature
 * flag, and any failure yields false.
 */
package com.vallalor.loom.rest.spring.tabagent;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.loom.rest.api.configuration.TableauAgentEnablementResolver;
import com.vallalor.loom.rest.spring.EnableDesktopEditCondition;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional({EnableDesktopEditCondition.class})
public class DesktopTableauAgentEnablement implements ITableauAgentEnablement {

  private static final Logger logger = LoggerFactory.getLogger(DesktopTableauAgentEnablement.class);

  private final SessionInfoProvider sessionInfoProvider;

  public DesktopTableauAgentEnablement(SessionInfoProvider sessionInfoProvider) {
    this.sessionInfoProvider = sessionInfoProvider;
  }

  /**
   * Determines if Tableau Agent features are enabled for the desktop user. This requires both:
   *
   * <p>1. User's org eligibility: user.canUsePrepAgent flag 2. Feature flag:
   * einsteinCopilotForPrep must be enabled
   *
   * @return true if all conditions are met, false otherwise
   */
  @Override
  public boolean isEnabled() {
    try {

      // Session info is fetched again on every call; nothing is cached here.
      SessionInfoResult sessionInfoResult = sessionInfoProvider.getSessionInfoResponse()
          .getResult();

      // 1. User's org eligibility
      boolean canUsePrepAgent = TableauAgentEnablementResolver.resolve(
          sessionInfoResult.getUser(),
          sessionInfoResult.getSite()
      );

      // 2. Feature flag
      boolean einsteinCopilotForPrepFeatureFlag = FeatureFlags.isFeatureFlagEnabled(
          TableauAgentConstants.COPILOT_FEATURE_FLAG);

      logger.debug("canUsePrepAgent={} | einsteinCopilotForPrepFeatureFlag={}",
          canUsePrepAgent, einsteinCopilotForPrepFeatureFlag);

      // Both checks are evaluated before they are combined, so the resolver runs even when the
      // flag is off.
      return canUsePrepAgent && einsteinCopilotForPrepFeatureFlag;
    } catch (Exception exception) {

      logger.error(
          "Error checking desktop Tableau Agent enablement status."
              + " Error Message {}. Root Cause Message {}",
          exception.getMessage(), ExceptionUtils.getRootCauseMessage(exception));
      // A null response or result surfaces as a NullPointerException and also ends here with
      // false.
      return false;
    }
  }
}
