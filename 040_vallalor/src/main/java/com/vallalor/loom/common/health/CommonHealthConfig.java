package com.vallalor.loom.common.health;

import com.vallalor.loom.rest.spring.EnableFloweditorOrConductorCondition;
import com.vallalor.loom.vizportal.GatewayAdapter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Common health checker configuration for services that use Minerva and VizPortal health checks.
 * This configuration can be shared between different services (FE, Conductor, etc.) to provide
 * consistent health monitoring.
 *
 * Conditionally enabled when Flow Editor or Conductor is enabled.
 */
@Configuration
@Conditional(EnableFloweditorOrConductorCondition.class)
@ComponentScan(basePackages = "com.vallalor.loom.common.health")
public class CommonHealthConfig {

  /**
   * The indicator receives the cache's own AtomicBoolean and AtomicReference, so results written
   * by the scheduled check are exactly what health() later reads.
   */
  @Bean
  public MinervaHealthIndicator minervaHealthIndicator(
      final MinervaVizPortalHealthCache healthCache) {
    return new MinervaHealthIndicator(
        healthCache.getMinervaReady(), healthCache.getMinervaCheckTime());
  }

  /**
   * gatewayAdapter is optional and the host defaults to empty; outside Hyperforce with neither
   * set, no URL resolves and VizPortal reports DOWN.
   */
  @Bean
  public VizPortalHealthIndicator vizPortalHealthIndicator(
      @Autowired(required = false) final GatewayAdapter gatewayAdapter,
      @Value("${vizportal.http_api.host:}") final String onlineVizportalServiceName,
      @Value("${maestro.isHyperforceEnvironment:false}") final boolean isHyperforceEnvironment,
      final MinervaVizPortalHealthCache healthCache) {
    return new VizPortalHealthIndicator(
        gatewayAdapter,
        onlineVizportalServiceName,
        isHyperforceEnvironment,
        healthCache.getVizPortalReady(),
        healthCache.getVizPortalCheckTime()
    );
  }
}
