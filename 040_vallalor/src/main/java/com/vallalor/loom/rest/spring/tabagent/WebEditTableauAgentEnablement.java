/*
 * Decides whether agent features are on for the current web flow-editor user and is registered
 * only under FlowEditorMode. It gathers session info, the generativeaiPrep site setting, an
 * optional group restriction and several feature flags. It uses site-scoped flags when the
 * deployment is online and global ones otherwise. Each remote lookup runs through ActorV1Context
 * with the caller's actor. The results are combined in one expression, and any exception during
 * the lookups turns the answer into false.
 */
package com.vallalor.loom.rest.spring.tabagent;

import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.common.helpers.ActorUtils;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.grpc.GroupServiceGrpcClient;
import com.vallalor.loom.grpc.SiteSettingServiceGrpcClient;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional({FlowEditorMode.class})
public class WebEditTableauAgentEnablement implements ITableauAgentEnablement {

  private static final Logger logger = LoggerFactory.getLogger(
      WebEditTableauAgentEnablement.class);

  private final SiteSettingServiceGrpcClient siteSettingServiceGrpcClient;
  private final IFeatureFlagService featureFlagService;
  private final PrepAppContext prepAppContext;
  private final GroupServiceGrpcClient groupServiceGrpcClient;
  private final VizportalAdaptorFactory vizportalAdaptorFactory;

  public WebEditTableauAgentEnablement(
      SiteSettingServiceGrpcClient siteSettingServiceGrpcClient,
      IFeatureFlagService featureFlagService,
      PrepAppContext prepAppContext,
      GroupServiceGrpcClient groupServiceGrpcClient,
      VizportalAdaptorFactory vizportalAdaptorFactory) {
    this.siteSettingServiceGrpcClient = siteSettingServiceGrpcClient;
    this.featureFlagService = featureFlagService;
    this.prepAppContext = prepAppContext;
    this.groupServiceGrpcClient = groupServiceGrpcClient;
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
  }

  /**
   * Determines if Tableau Agent features are enabled for the current user. This requires:
   *
   * <p>1. Feature flag: einsteinCopilotForPrep must be enabled 2. Beta customers (site without
   * the ECT_UseCustomerOrg flag) are enabled without further checks 3. Otherwise, the
   * user.canUsePrepAgent flag decides when it is set 4. Without user.canUsePrepAgent, the
   * generative AI site setting must be enabled and, if a generativeaiPrepGroupId site setting is
   * set, the user must belong to that group 5. generativeaiPrep is allowed by default in case
   * generativeaiPrepGroupId site setting is not set
   *
   * @return true if all conditions are met, false otherwise
   */
  @Override
  public boolean isEnabled() {

    // Evaluated outside the try, so a failure here reaches the caller instead of producing false.
    boolean isTableauCloud = ConfigSourceUtil.isOnline();

    try {

      ProtobufActor actor = ActorUtils.getActor(prepAppContext);
      String siteLuid = prepAppContext.getFlowEditSession().getSiteLuid();

      SessionInfoResult sessionInfoResult = vizportalAdaptorFactory.create().getSessionInfo();

      // Kept boxed: null means the flag is unset and hands the decision to the legacy site-setting
      // rule, while an explicit false does not.
      Boolean canUsePrepAgent = sessionInfoResult.getUser().getCanUsePrepAgent();
      boolean isAgentPermissionsTableEnabled = isTableauCloud ?
          featureFlagService.isEnabledForSite("AgentPermissionsTableEnabled", siteLuid) :
          FeatureFlags.isFeatureFlagEnabled("AgentPermissionsTableEnabled");

      List<SiteSettingService.SiteSetting> siteSettingList = ActorV1Context
          .with(actor)
          .call(() -> siteSettingServiceGrpcClient.getSiteSettingsList(List.of("generativeaiPrep")));
      // Reads the first entry only; an empty list throws IndexOutOfBoundsException, which the
      // outer catch turns into false.
      boolean isGenerativeAiPrepSiteSettingEnabled = siteSettingList.get(0).getBoolValue();

      // Check group restriction only if needed
      final String generativeAiPrepGroupId = isAgentPermissionsTableEnabled ? getGenerativeAiPrepGroupId(
          actor) : null;
      boolean isUserAllowedToUseGenAIBasedOnUserGroup;
      // An empty id counts the same as a missing one.
      boolean hasGroupRestriction = generativeAiPrepGroupId != null
          && !generativeAiPrepGroupId.isEmpty();

      if (hasGroupRestriction) {

        // A failed group lookup is treated as the user not being in the group, rather than failing
        // the whole check.
        try {
          List<GroupOuterClass.Group> allGroupsForUser = ActorV1Context
              .with(actor)
              .call(() -> groupServiceGrpcClient.getAllGroupsForUser(
                  actor.getUserLuid()));
          logger.debug("User {} belongs to {} groups", actor.getUserLuid(), allGroupsForUser.size());

          // Membership is an exact match of a group's LUID against the configured id.
          isUserAllowedToUseGenAIBasedOnUserGroup = allGroupsForUser.stream()
              .anyMatch(group -> group.getLuid().equals(generativeAiPrepGroupId));

        } catch (Exception e) {
          logger.error("Error fetching groups for user {}: {}", actor.getUserLuid(), e.getMessage(),
              e);
          isUserAllowedToUseGenAIBasedOnUserGroup = false;
        }

      } else {
        // This false never decides anything: without a restriction the legacy rule ignores group
        // membership.
        isUserAllowedToUseGenAIBasedOnUserGroup = false;
        logger.debug("No group restriction found for user: {}", actor.getUserLuid());
      }

      // Beta status is always checked per site, even off the online path, and means the site lacks
      // the customer-org flag.
      boolean isBetaCustomer = !featureFlagService.isEnabledForSite(
          TableauAgentConstants.ECT_USE_CUSTOMER_ORG_FLAG, siteLuid);

      boolean einsteinCopilotForPrepFeatureFlag = isTableauCloud ?
          featureFlagService.isEnabledForSite(TableauAgentConstants.COPILOT_FEATURE_FLAG, siteLuid) :
          FeatureFlags.isFeatureFlagEnabled(TableauAgentConstants.COPILOT_FEATURE_FLAG);

      // Backward Compatibility for legacy code
      boolean legacyEnablement = isGenerativeAiPrepSiteSettingEnabled && (!hasGroupRestriction
          || isUserAllowedToUseGenAIBasedOnUserGroup);

      // Example: canUsePrepAgent null, site setting on, a group restriction set and the user not
      // in that group gives legacy false, so a non-beta site gets false. The same user on a beta
      // site with the copilot flag on gets true, since beta status overrides everything except
      // that flag.
      boolean finalEnablement =
          ((Objects.nonNull(canUsePrepAgent) ? canUsePrepAgent : legacyEnablement)
              || isBetaCustomer) && einsteinCopilotForPrepFeatureFlag;

      logger.debug(
          "Final enablement decision for user {}: {} (canUsePrepAgent: {}, siteSetting: {}, groupRestriction: {}, userInGroup: {}, copilotFlag: {}, betaCustomer: {}, agentPermissionsTableEnabled: {})",
          actor.getUserLuid(), finalEnablement, canUsePrepAgent,
          isGenerativeAiPrepSiteSettingEnabled,
          hasGroupRestriction, isUserAllowedToUseGenAIBasedOnUserGroup, einsteinCopilotForPrepFeatureFlag,
          isBetaCustomer, isAgentPermissionsTableEnabled);

      return finalEnablement;

    } catch (Exception ex) {
      // The message names the site setting, but every exception from the lookups above ends here.
      logger.error("Error fetching generativeAiPrep site setting. Error Message {}. Root Cause Message {}",
          ex.getMessage(), ExceptionUtils.getRootCauseMessage(ex));
      return false;
    }
  }

  // Returns the string value of the first generativeaiPrepGroupId entry. Any failure, including an
  // empty list, is logged at debug level and returns null, which the caller treats as no group
  // restriction.
  private String getGenerativeAiPrepGroupId(ProtobufActor actor) {
    try {
      List<SiteSettingService.SiteSetting> groupIdSettingList = ActorV1Context
          .with(actor)
          .call(() -> siteSettingServiceGrpcClient.getSiteSettingsList(
              List.of("generativeaiPrepGroupId")));

      String groupId = groupIdSettingList.get(0).getStringValue();
      return groupId;

    } catch (Exception ex) {
      logger.debug("Could not fetch generativeaiPrepGroupId site setting: {}", ex.getMessage());
      return null;
    }
  }
}
