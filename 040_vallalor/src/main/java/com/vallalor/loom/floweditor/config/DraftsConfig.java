/*
 * Chooses the drafts implementation from the maestro.drafts.mode property, and only while the
 * FlowEditorMode condition holds. With "vizportal", two nested configurations register
 * VizportalDraftsService, VizportalFlowConnectionsService and a Redis-backed DraftResourceManager.
 * With "local", only LocalDraftsService is registered, and any other value registers none of these
 * beans. The nested classes are inner classes, so they can read the outer redisDatabase field when
 * building DraftResourceManager.
 */
package com.vallalor.loom.floweditor.config;

import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.mock.LocalDraftsService;
import com.vallalor.loom.floweditor.services.connections.FlowConnectionsService;
import com.vallalor.loom.floweditor.services.connections.VizportalFlowConnectionsService;
import com.vallalor.loom.floweditor.services.drafts.DraftResourceManager;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.drafts.VizportalDraftsService;
import com.vallalor.loom.floweditor.services.flows.IFlowLoaderService;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.IProjectService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@Conditional(FlowEditorMode.class)
public class DraftsConfig {
  /**
   * Redis database index for draft resources: 1 unless redis.database.flow_editor is set.
   */
  @Value("${redis.database.flow_editor:1}")
  private int redisDatabase;

  /**
   * Spring supplies the FlowConnectionsService that getDraftsService needs from the sibling bean
   * method below, so both are always registered together.
   */
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.drafts.mode", expected = "vizportal")
  public class VizportalDraftsConfig {
    @Bean
    public DraftsService getDraftsService(
        final IFlowLoaderService flowLoaderService,
        final FlowConnectionsService flowConnectionsService,
        final PrepAppContext appContext,
        final FlowRegistryHelper flowRegistryHelper,
        final FlowServiceClient flowServiceClient,
        final DraftResourceManager draftResourceManager,
        final IGrpcClientProvider grpcClientProvider,
        final ConnectionService connectionService) {
      // The DraftResourceManager passed in comes from DraftResourceManagerConfig, and that manager
      // in turn needs this drafts service.
      return new VizportalDraftsService(
          flowLoaderService,
          flowConnectionsService,
          appContext,
          flowRegistryHelper,
          flowServiceClient,
          draftResourceManager,
          grpcClientProvider,
          connectionService);
    }

    @Bean
    public FlowConnectionsService getFlowConnectionsService(
        final PrepAppContext appContext,
        final FlowServiceClient flowServiceClient,
        final ConnectionService connectionService) {
      return new VizportalFlowConnectionsService(appContext, flowServiceClient, connectionService);
    }
  }

  /**
   * Kept apart from VizportalDraftsConfig but under the same mode condition, so the manager exists
   * exactly when the vizportal drafts service does.
   */
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.drafts.mode", expected = "vizportal")
  public class DraftResourceManagerConfig {
    @Bean
    public DraftResourceManager getDraftResourceManager(
        final FlowRegistryHelper flowRegistryHelper,
        final JedisPoolWithLogging jedisPool,
        @Lazy final DraftsService draftsService,
        final PrepAppContext appContext,
        final ConnectionService connectionService) {
      return new DraftResourceManager(
          flowRegistryHelper,
          jedisPool,
          redisDatabase,
          draftsService,
          appContext,
          connectionService);
    }
  }

  /**
   * Local mode defines no DraftResourceManager or FlowConnectionsService here. LocalDraftsService
   * is built from the project service and the adaptor factory instead.
   */
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.drafts.mode", expected = "local")
  public class LocalDraftsConfig {
    @Bean
    public DraftsService getDraftsService(
        final PrepAppContext appContext,
        final IFlowLoaderService flowLoaderService,
        final IProjectService projectService,
        final FlowServiceClient flowServiceClient,
        final VizportalAdaptorFactory vizportalAdaptorFactory) {
      return new LocalDraftsService(
          appContext,
          flowLoaderService,
          projectService,
          flowServiceClient,
          vizportalAdaptorFactory);
    }
  }
}
