package com.vallalor.loom.common.config;

/**
 * The kind of deployment the product runs in, chosen by the telemetry environment name
 * (maestro.telemetry.environment.name; "Pwa" is web authoring on an on-premises server).
 */
public enum PrepEnvironment {
  FLOW_EDITOR_ONPREM("Pwa", "LoomFlowEditor/"),
  UNKNOWN(null, "Loom/");

  private final String configName;
  private final String userAgentPrefix;

  PrepEnvironment(String configName, String userAgentPrefix) {
    this.configName = configName;
    this.userAgentPrefix = userAgentPrefix;
  }

  /** The environment whose name matches, ignoring case; any other name gives UNKNOWN. */
  public static PrepEnvironment fromConfigName(String name) {
    for (PrepEnvironment environment : values()) {
      if (environment.configName != null && name != null
          && environment.configName.equalsIgnoreCase(name.trim())) {
        return environment;
      }
    }
    return UNKNOWN;
  }

  public String getUserAgentPrefix() {
    return userAgentPrefix;
  }
}
