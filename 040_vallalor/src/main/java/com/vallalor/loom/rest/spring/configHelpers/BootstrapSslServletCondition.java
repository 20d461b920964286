/*
 * Matches only when maestro.bootstrap_servlet is set to anything but false and server.ssl.enabled
 * is exactly true.
 */
package com.vallalor.loom.rest.spring.configHelpers;

import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class BootstrapSslServletCondition extends AllNestedConditions {
  public BootstrapSslServletCondition() {
    super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
  }

  @ConditionalOnProperty(name = "maestro.bootstrap_servlet")
  static class OnBootstrap {
  }

  /**
   * Unlike the no-SSL condition, a missing property fails this check.
   */
  @ConditionalOnProperty(name = "server.ssl.enabled", havingValue = "true")
  static class OnSsl {
  }
}
