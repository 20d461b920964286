/*
 * Registers the content service client as a Spring bean and fills its constructor from properties
 * that each carry a default.
 */
package com.vallalor.loom.contentservice.client;

import com.vallalor.loom.common.config.IProductConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
public class ContentServiceClientConfig {
  /**
   * Built on first injection or lookup rather than at startup; with no properties set all three
   * flags are false, so getRequestUrl picks the internal or external host.
   */
  @Bean
  @Lazy
  public ContentServiceClient contentServiceClient(
      @Value("${contentexploration.internal.host:}") String contentExplorationBaseUrl,
      @Value("${saas.enabled:false}") boolean isTableauCloud,
      @Value("${maestro.isHyperforceEnvironment:false}") boolean isHyperforce,
      @Value("${floweditor.copilot.use_local_content_service:false}")
      boolean shouldUseLocalContentService,
      IProductConfig productConfig) {
    return new ContentServiceClient(
        contentExplorationBaseUrl,
        isTableauCloud,
        isHyperforce,
        shouldUseLocalContentService,
        productConfig);
  }
}
