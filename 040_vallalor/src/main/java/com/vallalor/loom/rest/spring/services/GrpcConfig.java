/*
 * Registers gRPC client beans and is active only when EnableGrpcCondition matches. A static
 * post-processor installs a secrets-aware property lookup before regular beans are built. The
 * provider bean is then shared by every real service client. The maestro.grpc.mock property
 * chooses between two nested configurations that each supply the same five client types: real
 * clients backed by the provider, or mock clients that take no provider.
 */
package com.vallalor.loom.rest.spring.services;

import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.mock.MockAuthorizationServiceClient;
import com.vallalor.loom.floweditor.mock.MockFlowServiceClient;
import com.vallalor.loom.floweditor.mock.MockGroupServiceGrpcClient;
import com.vallalor.loom.floweditor.mock.MockProjectServiceClient;
import com.vallalor.loom.floweditor.mock.MockSiteSettingServiceClient;
import com.vallalor.loom.grpc.AuthorizationServiceClient;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.grpc.FlowServiceClientImpl;
import com.vallalor.loom.grpc.GroupServiceGrpcClient;
import com.vallalor.loom.grpc.GrpcClientProvider;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.grpc.ProjectServiceClient;
import com.vallalor.loom.grpc.SiteSettingServiceGrpcClient;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.loom.rest.spring.EnableGrpcCondition;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.vallalor.standard.grpc.discovery.IServiceDiscovery;
import com.vallalor.standard.grpc.discovery.ServiceDiscoveryFactory;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertyResolver;

@Configuration
@Conditional({EnableGrpcCondition.class})
public class GrpcConfig {

    /**
     *  Installs a secrets config provider which supports resolving properties that specify a secret config agent claim,
     *  example: ${/path/to/claim?property=name} resolves to the refreshable value loaded from the agent at the given claim path as the given property name.
     * @param env The Spring environment.
     * @return BeanFactoryPostProcessor which will be executed before application context refresh() is executed to ensure
     * the config provider is installed before any beans are created.
     */

    @Bean
    static BeanFactoryPostProcessor secretsConfigInstaller(ConfigurableEnvironment env) {
        // The factory argument is ignored; the provider receives only env's getProperty as its
        // lookup function.
        return (ConfigurableListableBeanFactory factory) -> SecretsConfigProvider.install(((PropertyResolver) env)::getProperty);
    }

    // Builds the provider from AppConfig and the environment, and every real client below receives
    // this one bean.
    @Bean
    public IGrpcClientProvider getGrpcClientProvider(AppConfig appConfig, Environment environment){
        return new GrpcClientProvider(appConfig, environment);
    }

    @Bean
    public IServiceDiscovery serviceDiscovery() {
        // Discovery is whatever the factory creates; nothing from this configuration is passed in.
        return ServiceDiscoveryFactory.create();
    }

    // Registered when maestro.grpc.mock is false; each client here is built on the shared
    // provider.
    @Configuration
    @ConditionalOnApplicationProperty(value = "maestro.grpc.mock", expected = "false")
    public class RealGrpcServiceClientConfig {
        @Bean
        public AuthorizationServiceClient getAuthorizationServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider){
            return new AuthorizationServiceClient(grpcClientProvider);
        }

        /**
         * The only real client that needs more than the provider: the registry helper goes to the
         * implementation class, while the bean is exposed as the FlowServiceClient interface.
         */
        @Bean
        public FlowServiceClient getFlowServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider, @Nonnull FlowRegistryHelper flowRegistryHelper){
            return new FlowServiceClientImpl(grpcClientProvider, flowRegistryHelper);
        }

        @Bean
        public ProjectServiceClient getProjectServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider){
            return new ProjectServiceClient(grpcClientProvider);
        }

        @Bean
        public SiteSettingServiceGrpcClient getSiteSettingServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider){
            return new SiteSettingServiceGrpcClient(grpcClientProvider);
        }

        @Bean
        public GroupServiceGrpcClient getGroupServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider){
            return new GroupServiceGrpcClient(grpcClientProvider);
        }
    }

    // Registered when maestro.grpc.mock is true; these clients are built without the gRPC
    // provider.
    @Configuration
    @ConditionalOnApplicationProperty(value = "maestro.grpc.mock", expected = "true")
    public class MockGrpcServiceClientConfig {
        @Bean
        public AuthorizationServiceClient getMockAuthorizationServiceClient(){

            // No configuration is needed for MockAuthorizationServiceClient.
            return new MockAuthorizationServiceClient();
        }

        @Bean
        public FlowServiceClient getMockFlowServiceClient(@Value("${maestro.server.mock.loomDocsPath:}") String projectRepositoryPath) {
            return new MockFlowServiceClient(projectRepositoryPath);
        }

        @Bean
        public ProjectServiceClient getMockProjectServiceClient(){
            return new MockProjectServiceClient();
        }

        @Bean
        public SiteSettingServiceGrpcClient getMockSiteSettingServiceClient(){
            return new MockSiteSettingServiceClient();
        }

        @Bean
        public GroupServiceGrpcClient getMockGroupServiceClient(){
            return new MockGroupServiceGrpcClient();
        }
    }

}
