/*
 * Builds the Spring beans that give the workgroup database its config, feature flags, service
 * discovery and DataSource. The two supplier beans are the shared entry point: each later bean
 * receives the IAppConfig and IFeatureFlagService through them. Each supplier fills its field
 * once, when its bean is created, and then hands that same instance out. Service discovery first
 * picks a registry suited to the environment, then registers an app-config-backed pgsql registry.
 * The primary workgroupDataSource wraps a DataSourceFactory, built on that discovery client, in a
 * ReconfigurableDataSource. The HealthKit beans share the same repository utils and
 * DataSourceOptions.
 */
package com.elverel.db.config;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.config.source.AppConfigSource;
import com.vallalor.config.source.CompositeSource;
import com.vallalor.config.source.launchdarkly.LaunchDarklySource;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.featureflag.IFeatureFlagService;
import com.elverel.config.LegacyPgsqlRegistry;
import com.elverel.config.PassthroughServiceRegistry;
import com.elverel.config.ServiceRegistryInfoFile;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.DataSourceFactory;
import com.elverel.db.datasource.db.ReconfigurableDataSource;
import com.elverel.db.datasource.util.AppConfigSpringEnvironmentAdapter;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.service.discovery.JsonServiceRegistry;
import com.elverel.service.discovery.ServiceDiscoveryClient;
import com.elverel.service.discovery.ServiceRegistry;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.elverel.service.repository.util.RepositoryConfigurationUtils;

import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;

/**
 * Spring configuration for the local dataSource, used to connect to the workgroup DB
 */
public class WorkgroupDataSourceConfig {
    private static final Logger S_LOGGER =
        LoggerFactory.getLogger(WorkgroupDataSourceConfig.class);

    /**
     * Always injected; it is read only to reach the Spring Environment when no IAppConfig bean
     * exists.
     */
    @Autowired private ConfigurableApplicationContext m_appContext;
    /**
     * Null when the context has no IAppConfig bean; appConfigSupplier then fills it with an
     * adapter over the Spring Environment.
     */
    @Autowired (required = false)  private IAppConfig m_appConfig;
    /**
     * Null when the context has no flag service bean; featureFlagServiceSupplier then builds one
     * and keeps it here.
     */
    @Autowired (required = false)  private IFeatureFlagService m_featureFlagService;

    // Service registry key
    @VisibleForTesting static final String K8S_REGISTRY = "K8s.ServiceRegistry";

    @Bean("workgroupAppConfigSupplier")
    public Supplier<IAppConfig> appConfigSupplier() {
        // Runs when the bean is created, so any injected IAppConfig is kept and the Environment
        // adapter is built at most once.
        if (m_appConfig == null) {
            S_LOGGER.info("Creating AppConfigSpringEnvironmentAdapter for our IAppConfig");
            m_appConfig = new AppConfigSpringEnvironmentAdapter(m_appContext.getEnvironment());
        }
        // The lambda reads the field on each get() instead of capturing a local, so callers see
        // whatever the field holds at that moment.
        return () -> m_appConfig;
    }

    @Bean("workgroupFeatureFlagServiceSupplier")
    public Supplier<IFeatureFlagService> featureFlagServiceSupplier(
            @Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> appConfigSupplier) {
        // Takes the config through the supplier bean so that the flag service sees the same
        // IAppConfig, including the Environment fallback.
        if (m_featureFlagService == null) {
            IAppConfig appConfig = appConfigSupplier.get();
            S_LOGGER.info("Creating local feature flag service");
            // The LaunchDarkly source passed to the builder is null when getLaunchDarklySource
            // turns it down; the app config source is always set.
            m_featureFlagService =
                new FeatureFlagService(CompositeSource.builder()
                                       .setLdSource(getLaunchDarklySource(appConfig))
                                       .setAppConfigSource(new AppConfigSource(appConfig))
                                       .build());
        }
        return () -> m_featureFlagService;
    }

    /**
     * Returns null in two cases. An absent saas.launchdarkly.enabled counts as false. If
     * enabled=true but saas.launchdarkly.sdkkey is missing, orElse("") yields an empty string, so
     * the method also returns null.
     */
    private LaunchDarklySource getLaunchDarklySource(IAppConfig appConfig) {
        // Check whether LaunchDarkly is enabled
        if (!appConfig.getProperty("saas.launchdarkly.enabled", Boolean.class).orElse(false)) {
            S_LOGGER.info("Local FeatureFlagService is not using LaunchDarkly because it is not enabled");
            return null;
        } else {
            S_LOGGER.debug("LaunchDarkly is enabled");
        }

        String sdkKey = appConfig.getProperty("saas.launchdarkly.sdkkey", String.class).orElse("");
        if (sdkKey.isEmpty()) {
            S_LOGGER.info("Local FeatureFlagService is not using launchdarkly because there is no sdk key");
            return null;
        }

        // Create an LD source for feature flags
        String podName = appConfig.getProperty("launchdarkly.pod.name", String.class).orElse(null);
        S_LOGGER.info("Starting Local Feature Flag Service: Configuring Launch Darkly Integration with sdk for pod: {}", podName);
        // The pod name may be null when launchdarkly.pod.name is unset, and it is passed on
        // unchanged.
        return LaunchDarklySource.builder().withAppConfig(appConfig).withPodName(podName).build();
    }

    @Bean
    IRepositoryConfigurationUtils repositoryConfigurationUtils(
            @Qualifier("workgroupAppConfigSupplier")
                Supplier<IAppConfig> appConfigSupplier,
            @Qualifier("workgroupFeatureFlagServiceSupplier")
                Supplier<IFeatureFlagService> featureFlagServiceSupplier) {
        // Both suppliers are resolved once, here, so the utils keep the instances that exist when
        // the bean is created.
        return new RepositoryConfigurationUtils(appConfigSupplier.get(), featureFlagServiceSupplier.get());
    }

    @Bean
    LocalServiceDiscoveryClientLifecycleHelper serviceDiscoveryClientLifecycleHelper(
            @Qualifier("workgroupAppConfigSupplier")
                Supplier<IAppConfig> appConfigSupplier) {
        // The same config feeds both the registry choice and LegacyPgsqlRegistry.
        IAppConfig appConfig = appConfigSupplier.get();

        // Setup ServiceDiscoveryClient with the information we need for the rest of the DS util
        ServiceDiscoveryClient discoveryClient =  new ServiceDiscoveryClient();

        // A service registry gives us the URI of the postgres instance we need to talk to.
        ServiceRegistry serviceRegistry = getEnvironmentAppropriateServiceRegistry(appConfig, System.getenv(), System.getProperties());
        if (serviceRegistry != null) {
            // Registered only when an environment-specific registry was chosen, with a null second
            // argument, unlike the pgsql registration below.
            discoveryClient.register(serviceRegistry, null);
        } else {
            S_LOGGER.warn("No service registry was configured");
        }

        // Register a PGSQL provider that answers from app config properties.
        LegacyPgsqlRegistry legacyPgsqlRegistry = new LegacyPgsqlRegistry(appConfig);
        // Registered in every case, after any general registry, under the "pgsql" key.
        discoveryClient.register(legacyPgsqlRegistry, "pgsql");
        // workgroupDataSource later reads m_serviceDiscoveryClient from this helper, so both beans
        // share one discovery client.
        return new LocalServiceDiscoveryClientLifecycleHelper(legacyPgsqlRegistry, discoveryClient);
    }

    // Figures out where to find postgres.
    ServiceRegistry getEnvironmentAppropriateServiceRegistry(IAppConfig appConfig, Map<String, String> systemEnv, Properties systemProps) {
        ServiceRegistry retRegistry = null;

        Optional<String> k8sRegistry = appConfig.getProperty(K8S_REGISTRY, String.class);
        // Either flag being true is enough.
        boolean runningInOnline = appConfig.getBool("saas.enabled") || appConfig.getBool("public.enabled");
        boolean runningInK8s = systemEnv.get("KUBERNETES_SERVICE_HOST") != null;
        boolean hasServiceRegistryDirectoryProperty = systemProps.getProperty("service.registry.directory") != null;
        boolean hasK8SRegistry = k8sRegistry.isPresent();
        // Only the exact value "1" counts; when the variable is unset it falls back to "0".
        boolean runningInHumpback = systemEnv.getOrDefault("ONPREM_CONTAINER_ENABLED", "0").equals("1");
        boolean runningInOrca = appConfig.getProperty("k8s.under.tsm", Boolean.class).orElse(Boolean.FALSE);

        S_LOGGER.info("Building service registry. k8sRegistry? {} ;Online? {} ; inK8S? {} ; humpback? {} ; orca? {} ; hasServiceRegistryDirectoryProperty? {}",
            hasK8SRegistry,
            runningInOnline,
            runningInK8s,
            runningInHumpback,
            runningInOrca,
            hasServiceRegistryDirectoryProperty);

        if (runningInK8s && runningInOnline) {
            // If we're in k8s and running under online-like circumstances, register a stub jsonServiceRegistry.
            S_LOGGER.info("Registering a stub jsonserviceregistry for k8s");
            // A registry built from an empty JSON array.
            retRegistry = new JsonServiceRegistry("[]");
        } else if (hasK8SRegistry) {
            // If a K8s.ServiceRegistry exists pass it through JsonServiceRegistry
            S_LOGGER.info("Registering a jsonserviceregistry with value of K8s.ServiceRegistry");
            // The property value is parsed as the registry JSON.
            retRegistry = new JsonServiceRegistry(k8sRegistry.get());
        } else if (hasServiceRegistryDirectoryProperty) {
            S_LOGGER.info("Registering a passthroughregistry");
            ServiceRegistryInfoFile infoFile = new ServiceRegistryInfoFile();
            // POD_NAME is passed as read, so it is null when the variable is unset.
            retRegistry = new PassthroughServiceRegistry(infoFile, systemEnv.get("POD_NAME"));
        } else {
            S_LOGGER.info("Do not know how to build a general service registry");
        }

        return retRegistry;
    }

    @Primary
    @Bean(name = "workgroupDataSource")
    public DataSource workgroupDataSource(DataSourceOptions dataSourceOpts,
            @Qualifier("workgroupAppConfigSupplier")
                Supplier<IAppConfig> appConfigSupplier,
            @Qualifier("workgroupFeatureFlagServiceSupplier")
                Supplier<IFeatureFlagService> featureFlagServiceSupplier,
            LocalServiceDiscoveryClientLifecycleHelper lifecycleHelper,
            IRepositoryConfigurationUtils repoConfigUtils) {
        S_LOGGER.debug("creating workgroupDataSource");

        // The factory finds the database through the helper's discovery client, which carries the
        // pgsql registry.
        DataSourceFactory factory =
            new DataSourceFactory(lifecycleHelper.m_serviceDiscoveryClient,
                                  appConfigSupplier.get(),
                                  repoConfigUtils);

        // The options, utils and flag service are passed alongside the factory, which builds the
        // underlying connections.
        return new ReconfigurableDataSource(dataSourceOpts, repoConfigUtils, featureFlagServiceSupplier.get(), factory);
    }

    @Bean
    public HealthKitBatchQueue healthKitBatchQueue(IRepositoryConfigurationUtils repoConfigUtils,
            DataSourceOptions dataSourceOptions) {
        S_LOGGER.debug("creating healthKitBatchQueue");

        // Shares the repository utils and DataSourceOptions with the data source beans.
        return new HealthKitBatchQueue(repoConfigUtils, dataSourceOptions);
    }

    @Bean
    public HealthKitClientLifecycleManager healthKitClientLifecycleManager(
            HealthKitBatchQueue healthKitBatchQueue,
            @Qualifier("workgroupAppConfigSupplier")
                Supplier<IAppConfig> appConfigSupplier,
            @Qualifier("workgroupFeatureFlagServiceSupplier")
                Supplier<IFeatureFlagService> featureFlagServiceSupplier,
            IRepositoryConfigurationUtils repoConfigUtils,
            DataSourceOptions dataSourceOptions, Environment env) {
        S_LOGGER.debug("creating healthKitClientLifecycleManager");

        // Receives the batch queue bean plus the same config and flag service instances resolved
        // from the suppliers.
        return new HealthKitClientLifecycleManager(healthKitBatchQueue, appConfigSupplier.get(), featureFlagServiceSupplier.get(),
            repoConfigUtils, dataSourceOptions, env);
    }
}
