/*
 * Spring configuration that is active only when EnableFlowOrchestrationCondition matches; it turns
 * on async execution and scheduling and scans the flow orchestration packages plus the runtime
 * extract storage package. The temp-root property feeds both the temp file provider and the
 * orphaned temp directory cleaner. That cleaner gets the same root plus the temp directory root
 * taken from the provider bean. It also defines the site settings service and a small named thread
 * pool.
 */
package com.vallalor.loom.floworchestration;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.io.temp.OrphanedTempDirCleaner;
import com.vallalor.loom.common.io.temp.TempFileProviderV2;
import com.vallalor.loom.common.siteSettings.SessionSiteSettingsService;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.utils.SiteSettingsService;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
@Conditional(EnableFlowOrchestrationCondition.class)
@EnableScheduling
@ComponentScan(
    basePackages = {
      "com.vallalor.loom.floworchestration.controllers",
      "com.vallalor.loom.floworchestration.grpc",
      "com.vallalor.loom.floworchestration.health",
      "com.vallalor.loom.floworchestration.models",
      "com.vallalor.loom.floworchestration.service",
      "com.vallalor.loom.floworchestration.sos",
      // ExtractServiceImpl: the extracts a run publishes, kept in storage (SOS).
      "com.vallalor.loom.runtime.sos"
    })
public class FlowOrchestrationConfig {

  // Falls back to the path after the colon when the property is not set, and both temp beans below
  // read this same value.
  @Value("${prep.temp.root:/mnt/tableau_filestore/prep_temp}")
  private String prepTempStorageRoot;

  @Bean
  public TempFileProviderV2 tempFileProviderV2() {
    return new TempFileProviderV2(prepTempStorageRoot);
  }

  @Bean
  public OrphanedTempDirCleaner orphanedTempDirCleaner(TempFileProviderV2 provider) {
    // The provider is the container's TempFileProviderV2 bean, so the cleaner works on the temp
    // directory root of the instance that creates the temp directories.
    return new OrphanedTempDirCleaner(prepTempStorageRoot, provider.getTempDirRoot());
  }

  // Read by FlowOrchestrationService: whether the site of a run forbids writing outside the server.
  @Bean
  public SiteSettingsService siteSettingsService(
      IGrpcClientProvider grpcClientProvider, IFeatureFlagService featureFlagService) {
    return new SessionSiteSettingsService(grpcClientProvider, featureFlagService);
  }

  // The name "taskExecutor" is the bean name @EnableAsync looks up by default, so @Async methods
  // run on this pool rather than a default executor.
  @Bean(name = "taskExecutor")
  public Executor taskExecutor() {
    ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
    executor.setCorePoolSize(2);
    executor.setMaxPoolSize(5);
    // With a bounded queue, ThreadPoolTaskExecutor starts threads beyond the 2 core ones only
    // after 500 tasks are waiting, so the pool grows to 5 just under heavy backlog.
    executor.setQueueCapacity(500);
    executor.setThreadNamePrefix("LoomCleanup-");
    // Initializing here makes the pool ready as soon as the bean is returned.
    executor.initialize();
    return executor;
  }
}
