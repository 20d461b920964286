/*
 * Holds flag names that the agent enablement checks look up as site-scoped or global feature
 * flags.
 */
package com.vallalor.loom.rest.spring.tabagent;

public class TableauAgentConstants {

  public static final String ECT_USE_CUSTOMER_ORG_FLAG = "ECT_UseCustomerOrg";

  public static final String COPILOT_FEATURE_FLAG = "einsteinCopilotForPrep";

  public static final String EINSTEIN_COPILOT_FOR_PREP_ONBOARDING_AND_UPSELL_FF = "einsteinCopilotForPrepOnboardingAndUpsell";
}
