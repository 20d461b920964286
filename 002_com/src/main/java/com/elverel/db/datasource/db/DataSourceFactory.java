/*
 * Builds the Postgres routing datasource for a set of DataSourceOptions and supplies it with a
 * callback that turns one discovered service instance into a layered connection pool.
 * createDataSource delegates to createPgsqlRoutingDatasource, which hands the shared config,
 * discovery client, repository utilities and the callback to PgsqlRoutingDataSource.create. The
 * callback picks Hikari or DBCP by the options' type. It then passes the pool through the role,
 * lazy and monitoring configurators in that fixed order, so monitoring forms the outermost layer.
 */
package com.elverel.db.datasource.db;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.IServiceDiscoveryClient;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.config.DataSourceType;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.zaxxer.hikari.HikariDataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to create DataSources with a specific set of options.
 */
public class DataSourceFactory {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(DataSourceFactory.class);
    private final IAppConfig m_appConfig;
    private final IRepositoryConfigurationUtils m_repositoryConfigUtils;
    private IServiceDiscoveryClient m_discoveryClient;

    public DataSourceFactory(IServiceDiscoveryClient serviceDiscoveryClient, IAppConfig appConfig, IRepositoryConfigurationUtils repositoryConfigurationUtils) {
        m_appConfig = appConfig;
        m_repositoryConfigUtils = repositoryConfigurationUtils;
        m_discoveryClient = serviceDiscoveryClient;
    }

    /**
     * Creates a DataSource from the DataSourceOptions
     */
    public RoutingDataSource createDataSource(DataSourceOptions dataSourceOptions) {
        S_LOGGER.info("Creating datasource with options {}", dataSourceOptions);
        // Only the Pgsql routing kind is produced; the options are not inspected here beyond
        // logging.
        return createPgsqlRoutingDatasource(dataSourceOptions);
    }

    /**
     * Builds a datasource that will read from the Pgsql repository
     */
    RoutingDataSource createPgsqlRoutingDatasource(DataSourceOptions dataSourceOptions) {
        S_LOGGER.info("Creating a PgsqlRoutingDatasource ; default user {}", dataSourceOptions.getConnectionUser());
        // A new callback object is built for each routing datasource, but it keeps no state of its
        // own beyond the factory's final fields.
        return PgsqlRoutingDataSource.create(m_appConfig, m_discoveryClient, buildRoutingDataSourceCallback(), dataSourceOptions, m_repositoryConfigUtils);
    }

    /**
     * Builds a callback used for creating and destroying datasources inside the PgsqlRoutingDataSource
     */
    @VisibleForTesting
    RoutingDataSource.ICallback buildRoutingDataSourceCallback() {
        return new RoutingDataSource.ICallback() {
            @Override
            public CloseableDataSource createDataSource(ServiceInstanceInfo instance, DataSourceOptions dataSourceOptions) {
                CloseableDataSource dataSource;

                // Standard connection pool
                if (DataSourceType.HIKARI.equals(dataSourceOptions.getDataSourceType())) {
                    // Any type other than HIKARI, including a null type, falls back to a DBCP
                    // BasicDataSource, because the check is written as HIKARI.equals(...).
                    dataSource = HikariDataSourceConfiguration.configure(new HikariDataSource(), instance, m_appConfig, dataSourceOptions, m_repositoryConfigUtils);
                } else {
                    dataSource = BasicDataSourceConfiguration.configure(new BasicDataSource(), instance, m_appConfig, dataSourceOptions, m_repositoryConfigUtils);
                }

                // Wrap the pool with role connections, lazy connections and monitoring as configured
                dataSource = WithRoleConnectionsConfiguration.configure(dataSource, m_appConfig);
                dataSource = LazyConnectionsConfiguration.configure(dataSource, m_appConfig);
                // Applied last, so the monitoring layer is the one callers reach first. The lazy
                // and monitoring configurators each return either their input unchanged or a
                // wrapper whose close closes that input.
                dataSource = DataSourceMonitoringConfiguration.configure(dataSource, m_appConfig);
                return dataSource;
            }

            @Override
            public void destroyDataSource(ServiceInstanceInfo instance, CloseableDataSource dataSource) {
                // Closing the outermost layer is enough here because the lazy and monitoring
                // wrappers forward close inward to the layer they wrap.
                dataSource.close();
            }
        };
    }
}
