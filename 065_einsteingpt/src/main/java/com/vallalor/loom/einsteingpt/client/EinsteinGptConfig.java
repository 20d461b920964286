/*
 * Spring configuration that creates one of two IEinsteinApiClient beans, chosen by the
 * maestro.isHyperforceEnvironment property, and wraps it in the EinsteinGptClient bean. Every bean
 * is lazy, so nothing is built until it is first injected.
 */
package com.vallalor.loom.einsteingpt.client;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.einsteingpt.client.api.HyperforceEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.api.IEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.api.LocalEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@EnableConfigurationProperties({EinsteinProperties.class})
public class EinsteinGptConfig {

  // Created only when the property is "true".
  @Bean
  @ConditionalOnProperty(
      name = "maestro.isHyperforceEnvironment",
      havingValue = "true")
  @Lazy
  public HyperforceEinsteinApiClient hyperforceEinsteinApiClient(
      EinsteinProperties einsteinProperties, PrepAppContext prepAppContext) {
    return new HyperforceEinsteinApiClient(einsteinProperties, prepAppContext);
  }

  // Created when the property is "false" or missing; any other value creates neither client, and
  // EinsteinGptClient then has nothing to inject.
  @Bean
  @ConditionalOnProperty(
      name = "maestro.isHyperforceEnvironment",
      havingValue = "false",
      matchIfMissing = true)
  @Lazy
  LocalEinsteinApiClient localEinsteinApiClient(
      EinsteinProperties einsteinProperties,
      @Value("${floweditor.salesforce.einstein.apiKey:}") String apiKey) {
    return new LocalEinsteinApiClient(einsteinProperties, apiKey);
  }

  @Bean
  @Lazy
  public EinsteinGptClient einsteinGptClient(
      @Value("${floweditor.salesforce.einstein.llmprovider:}") String llmProvider,
      IEinsteinApiClient einsteinApiClient) {
    return new EinsteinGptClient(llmProvider, einsteinApiClient);
  }
}
