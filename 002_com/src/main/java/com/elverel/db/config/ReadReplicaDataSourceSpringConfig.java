package com.elverel.db.config;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.CloseableDataSource;
import com.elverel.db.datasource.db.ConnectionPoolWrappers;
import com.elverel.db.datasource.db.HikariDataSourceConfiguration;
import com.elverel.db.datasource.db.PoolConfigKeys;
import com.elverel.db.datasource.db.RoutingDataSource;
import com.elverel.db.datasource.db.replica.ReplicaRouting;
import com.elverel.db.datasource.db.replica.ReplicaRoutingAspect;
import com.elverel.db.datasource.db.replica.ReplicaRoutingDataSource;
import com.elverel.db.datasource.db.selector.FixedServiceInstanceLeaderSelector;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Map;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for the read replica pool. Activates when "pgsql.read_replica.host"
 * is configured, i.e., the host setting is non-blank.
 * <p>
 * When active, creates "workgroupReadReplicaDataSource" bean that routes eligible
 * transactions to the replica.
 *
 */
@Configuration
@Conditional(ReadReplicaHostConfiguredCondition.class)
public class ReadReplicaDataSourceSpringConfig {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(ReadReplicaDataSourceSpringConfig.class);

    /**
     * Creates the "workgroupReadReplicaDataSource" bean of a RoutingDataSource with a connection pool
     * configured for the read replica, and its LeaderSelector pointing to the configured host and port.
     */
    @Bean(name = "workgroupReadReplicaDataSource")
    public DataSource workgroupReadReplicaDataSource(
            final DataSourceOptions dataSourceOpts,
            @Qualifier("workgroupAppConfigSupplier") final Supplier<IAppConfig> appConfigSupplier,
            final IRepositoryConfigurationUtils repoConfigUtils
    ) {
        // Read once, and the pool callback below captures this same instance.
        final IAppConfig appConfig = appConfigSupplier.get();

        // The condition on this class requires the host, so this throw is expected only if the
        // configuration changes after the condition was evaluated.
        final String host = appConfig.getProperty("pgsql.read_replica.host", String.class)
                .orElseThrow(() -> new IllegalStateException("pgsql.read_replica.host must be non-blank (verified by ReadReplicaHostConfiguredCondition - this should not happen)"));

        // 5432 is the standard PostgreSQL port, used when no replica port is set.
        final int port = appConfig.getProperty("pgsql.read_replica.port", Integer.class).orElse(5432);

        S_LOGGER.info("Creating read-replica datasource pool for host {}:{}", host, port);

        // Create a selector that always points to the read replica
        final FixedServiceInstanceLeaderSelector selector = new FixedServiceInstanceLeaderSelector(host, port);

        // Create a pool to the read replica
        final RoutingDataSource.ICallback callback = new RoutingDataSource.ICallback() {

            // Built with REPLICA pool keys, so replica pool settings are read separately from the
            // primary pool's.
            @Override
            public CloseableDataSource createDataSource(
                    final ServiceInstanceInfo instance,
                    final DataSourceOptions dsOptions
            ) {
                // Configure the Hikari pool with the replica pool settings
                final CloseableDataSource ds = HikariDataSourceConfiguration.configure(
                        new HikariDataSource(),
                        instance,
                        appConfig,
                        dsOptions,
                        repoConfigUtils,
                        PoolConfigKeys.REPLICA
                );

                return ConnectionPoolWrappers.applyStandardWrappers(ds, appConfig, PoolConfigKeys.REPLICA);
            }

            @Override
            public void destroyDataSource(final ServiceInstanceInfo instance, final CloseableDataSource dataSource) {
                // Closes the replica pool when the routing data source discards this instance.
                dataSource.close();
            }
        };

        // Wrap the replica pool in a RoutingDataSource.
        return new RoutingDataSource(selector, callback, appConfig, dataSourceOpts, repoConfigUtils);
    }

    /**
     * Puts the workgroup data source behind a {@link ReplicaRoutingDataSource}, so that opted-in
     * work takes its connections from the replica pool while pgsql.read_replica.enabled and the
     * PGReadReplicaEnablement flag for the service are on.
     */
    @Bean
    public static BeanPostProcessor replicaRoutingPostProcessor(final BeanFactory beanFactory) {
        return new BeanPostProcessor() {
            @Override
            @SuppressWarnings("unchecked")
            public Object postProcessAfterInitialization(final Object bean, final String beanName) {
                if (!"workgroupDataSource".equals(beanName)) {
                    return bean;
                }
                final IAppConfig appConfig = ((Supplier<IAppConfig>) beanFactory.getBean("workgroupAppConfigSupplier")).get();
                final IFeatureFlagService flags =
                        ((Supplier<IFeatureFlagService>) beanFactory.getBean("workgroupFeatureFlagServiceSupplier")).get();
                final String serviceIdentifier = beanFactory.getBean(DataSourceOptions.class).getApplicationName();
                return new ReplicaRoutingDataSource((DataSource) bean,
                        beanFactory.getBean("workgroupReadReplicaDataSource", DataSource.class),
                        () -> appConfig.getProperty(ReplicaRouting.ENABLED_PROPERTY, Boolean.class).orElse(false)
                                && flags.isEnabled(ReplicaRouting.FEATURE_FLAG,
                                        Map.of(ReplicaRouting.FEATURE_FLAG_SCOPE_KEY, serviceIdentifier)));
            }
        };
    }

    /**
     * Registers the aspect used for read replica routing.
     */
    @Bean
    public ReplicaRoutingAspect replicaRoutingAspect() {
        return new ReplicaRoutingAspect();
    }
}
