/*
 * Registers the Tableau Server auth and datasource publishing beans. When
 * EnableFlowOrchestrationCondition matches, the nested configuration scans the gRPC and publishing
 * packages and adds @Primary Conductor implementations, and the publisher receives whichever auth
 * util bean wins injection. The @Fallback no-op beans are always declared but are only chosen when
 * no other candidate exists. The token manager bean is registered under its own separate
 * condition.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Fallback;
import org.springframework.context.annotation.Primary;

/**
 * Spring Configuration class for supporting Tableau Server publishing.
 */
@Configuration
public class TableauServerAppConfig {
  /**
   * Spring Configuration class for supporting datasource publishing via Conductor.
   */
  @ComponentScan(
      basePackages = { "com.vallalor.loom.vizportal.grpc.helper", "com.vallalor.loom.vizportal.grpc.impl",
          "com.vallalor.loom.vizportal.publishing.helper", "com.vallalor.loom.vizportal.publishing.service" })
  @Conditional(EnableFlowOrchestrationCondition.class)
  public static class ConductorDatasourcePublishingConfig {
    // Each placeholder uses the value after the colon when the property is absent, so by default
    // there are 3 retries, encryption is not required, and port 80 is used.
    @Value("${maestro.publish_datasource_retry_times:3}")
    private int publishDatasourceRetryTimes;

    @Value("${security.client.encrypted_channel_required:false}")
    private boolean encryptedChannelRequired;

    @Value("${security.client.prepengine.encrypted_channel_disabled:false}")
    private boolean prepengineEncryptedChannelDisabled;

    @Value("${maestro.isHyperforceEnvironment:false}")
    private boolean isHyperforceEnvironment;

    @Value("${maestro.vizportal.publishing.port:80}")
    private int publishPort;

    // GrpcServiceHelper comes from the scanned helper package, so this bean is only created when
    // the orchestration condition matches.
    @Bean
    @Primary
    public TableauServerAuthUtil conductorTableauServerAuthUtil(GrpcServiceHelper grpcServiceHelper) {
      return new ConductorTableauServerAuthUtil(grpcServiceHelper);
    }

    // Two TableauServerAuthUtil beans exist here, and @Primary makes this parameter resolve to the
    // Conductor one instead of the no-op fallback.
    @Bean
    @Primary
    public DatasourcePublisher conductorDtasourcePublisher(TableauServerAuthUtil tableauServerAuthUtil) {
      // The arguments follow the constructor's positional order: retry count, auth util, the two
      // encryption flags, the Hyperforce flag, then the port.
      return new ConductorDatasourcePublisher(publishDatasourceRetryTimes, tableauServerAuthUtil,
          encryptedChannelRequired, prepengineEncryptedChannelDisabled, isHyperforceEnvironment, publishPort);
    }
  }

  @Bean
  @Fallback
  public TableauServerAuthUtil tableauServerAuthUtil() {
    return new NoOpTableauServerAuthUtil();
  }

  @Bean
  @Fallback
  public DatasourcePublisher datasourcePublisher() {
    return new NoOpDatasourcePublisher();
  }

  /**
   * The explicit bean name lets callers look it up by name, and it is absent unless
   * EnableAccessAndRefreshTokenManagerCondition matches.
   */
  @Bean("AccessAndRefreshTokenManager")
  @Conditional(EnableAccessAndRefreshTokenManagerCondition.class)
  public AccessAndRefreshTokenManager accessAndRefreshTokenManager() {
    return new AccessAndRefreshTokenManager();
  }
}
