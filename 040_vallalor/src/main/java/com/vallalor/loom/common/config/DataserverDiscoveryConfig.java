/*
 * Builds the components that locate and connect to the dataserver, choosing an implementation from
 * the maestro.dataserver_discovery.mode property. A gateway adapter, built from service discovery
 * and a gateway port, is shared by the clustered and local dataserver adapters, which take it as a
 * constructor argument. The no-op adapter needs nothing. The gateway must therefore exist whenever
 * either of those two adapters is chosen.
 */
package com.vallalor.loom.common.config;

import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.dataserver.ClusteredDataServerAdapter;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.dataserver.LocalDataServerAdapter;
import com.vallalor.loom.dataserver.NoopDataServerAdapter;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.standard.grpc.discovery.IServiceDiscovery;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for Component to discover and connect to the dataserver.
 *
 * <p>At most one of the three DataServerAdapter beans will be created, chosen by
 * maestro.dataserver_discovery.mode.
 */
@Configuration("DataserverDiscoveryConfig")
public class DataserverDiscoveryConfig {

  /**
   * An unset mode counts as off, so with no properties set no gateway is made. The fortests flag
   * forces a gateway even when the mode is off.
   */
  @Bean
  @ConditionalOnExpression(
      "'${maestro.dataserver_discovery.mode:off}' != 'off' or '${maestro.gatewayadapter.fortests:false}' == 'true'")
  public GatewayAdapter gatewayAdapter(
      IServiceDiscovery serviceDiscovery,
      @Value("${gateway.port:}") String gatewayPort) {
    // gatewayPort is an empty string when gateway.port is unset.
    return new GatewayAdapter(serviceDiscovery, gatewayPort);
  }

  @ConditionalOnApplicationProperty(value = "maestro.dataserver_discovery.mode", expected = "off")
  @Bean
  public DataServerAdapter getNoopDataserverAdapter() {
    return new NoopDataServerAdapter();
  }

  @ConditionalOnApplicationProperty(
      value = "maestro.dataserver_discovery.mode",
      expected = "clustered")
  @Bean
  public DataServerAdapter getClusteredDataserverAdapter(GatewayAdapter gatewayAdapter) {
    return new ClusteredDataServerAdapter(gatewayAdapter);
  }

  @ConditionalOnApplicationProperty(value = "maestro.dataserver_discovery.mode", expected = "local")
  @Bean
  public DataServerAdapter getLocalDataserverAdapter(GatewayAdapter gatewayAdapter) {
    return new LocalDataServerAdapter(gatewayAdapter);
  }

}
