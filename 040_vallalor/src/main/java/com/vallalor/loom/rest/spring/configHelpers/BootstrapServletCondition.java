/*
 * Matches only when both nested property checks pass: maestro.bootstrap_servlet is set to anything
 * but false, and server.ssl.enabled is false or missing.
 */
package com.vallalor.loom.rest.spring.configHelpers;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class BootstrapServletCondition extends AllNestedConditions {
  public BootstrapServletCondition() {
    super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
  }

  @ConditionalOnProperty(name = "maestro.bootstrap_servlet")
  static class OnBootstrap {
  }

  /**
   * A missing SSL property counts as no SSL.
   */
  @ConditionalOnProperty(name = "server.ssl.enabled", havingValue = "false", matchIfMissing = true)
  static class OnNoSsl {
  }
}
