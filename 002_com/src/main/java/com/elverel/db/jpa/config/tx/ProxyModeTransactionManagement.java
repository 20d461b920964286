package com.elverel.db.jpa.config.tx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Bean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 *
 * Use the default (spring) proxy based mechanism to make our Transactional annotations take effect
 *
 */
@EnableTransactionManagement(mode = AdviceMode.PROXY)
public class ProxyModeTransactionManagement {

  final static Logger S_LOGGER = LoggerFactory.getLogger(ProxyModeTransactionManagement.class);

  public ProxyModeTransactionManagement() {
      // Logged at debug, while the AspectJ variant logs its construction at info.
      S_LOGGER.debug("Constructing ProxyModeTransactionManagement");
  }

  /** JUST FOR TESTING.  DO NOT LOOKUP EXPLICITLY IN PRODUCTION CODE */
  @Bean(name="txManagementInitialized")
  public String tranactionManagementModeMarker() {
      // Shares the txManagementInitialized bean name with the AspectJ variant, and this value
      // identifies proxy mode.
      return "ProxyModeTransactionManagement";
  }
}
