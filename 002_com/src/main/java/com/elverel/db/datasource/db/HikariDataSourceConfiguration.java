/*
 * Configures a HikariCP pool for one discovered database instance and returns it as a
 * CloseableDataSource. It resolves the repository descriptor and common connection info (URL,
 * properties, user), then chooses authentication. IAM repositories must be RDS and use the AWS
 * JDBC wrapper driver with no password set, while others set the user's secret and the configured
 * driver class. Pool size, minimum idle, idle timeout and connection timeout come from the
 * PoolConfigKeys set. The returned datasource's close actions are the pool's close and, when an
 * assume-role provider was created, that provider's close.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.zaxxer.hikari.HikariDataSource;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.sts.auth.StsAssumeRoleCredentialsProvider;

public class HikariDataSourceConfiguration extends AbstractDataSourceConfiguration {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(HikariDataSourceConfiguration.class);
    /**
     * Hikari reports a connection held out longer than this as a possible leak; 60000 ms is one
     * minute.
     */
    private final static int LEAK_THRESHOLD_MS = 60000; // 1 minute in milliseconds

    /**
     * Builds a CloseableDataSource from the given instance info
     */
    public static CloseableDataSource configure(HikariDataSource dataSource, ServiceInstanceInfo dbInstance, IAppConfig app, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils) {
        // Sizes and times the pool from the primary keys, so the pool name gets no suffix.
        return configure(dataSource, dbInstance, app, dataSourceOptions, repositoryConfigUtils, PoolConfigKeys.PRIMARY);
    }

    /**
     * Builds a CloseableDataSource from the given instance info, sizing and timing the pool by
     * the given keys; the replica pool names itself "hikari-pool-<application>-replica".
     */
    public static CloseableDataSource configure(HikariDataSource dataSource, ServiceInstanceInfo dbInstance, IAppConfig app, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils, PoolConfigKeys keys) {
        RepositoryDescriptor repoDescriptor = RepositoryDescriptor.fromRepositoryConfigurationUtils(repositoryConfigUtils);
        CommonConnectionInfo commonConnectionInfo = getCommonConnectionInfo(app, dbInstance, repoDescriptor, dataSourceOptions, repositoryConfigUtils);
        IBasicRepositoryUserInfo connectedUserInfo = commonConnectionInfo.getUserInfo();
        S_LOGGER.info("Connecting with connectionString: {} ", commonConnectionInfo.getConnectionString());

        if (repoDescriptor.useIAM()) {
            if (!RepositoryFlavor.RDS.equals(repoDescriptor.getFlavor())) {
                // Throws before any driver, URL or user is set, so a non-RDS IAM repository never
                // yields a partly configured pool.
                throw new IllegalStateException("IAM is only supported for RDS");
            }
            ensurePgsqlDriverIsLoaded();
            // IAM connections go through the AWS JDBC wrapper driver
            dataSource.setDriverClassName("software.amazon.jdbc.Driver");
        } else {
            dataSource.setPassword(connectedUserInfo.getSecret());
            dataSource.setDriverClassName(app.getString("jdbc.driverClassName"));
        }

        dataSource.setJdbcUrl(commonConnectionInfo.getConnectionString());
        dataSource.setDataSourceProperties(commonConnectionInfo.getProperties());
        S_LOGGER.info("Initializing Hikari connection pool");
        // The pool username is the login of the connected user
        dataSource.setUsername(connectedUserInfo.getLogin());

        // Connection pool settings
        Integer maxPoolSize = app.getInt(keys.poolSizeKey);
        dataSource.setMaximumPoolSize(maxPoolSize);
        Integer minIdleConnections = app.getInt(keys.minIdleKey);
        dataSource.setMinimumIdle(minIdleConnections);
        // How long before a connection that is idle (not waiting for an operation to complete) should be closed.
        Long connectionTimeout = app.getLong(keys.idleTimeoutKey);
        dataSource.setIdleTimeout(connectionTimeout);
        // Maximum number of milliseconds to wait for a connection from the data source
        Integer wgTimeout = app.getInt(keys.connectionTimeoutKey);
        dataSource.setConnectionTimeout(wgTimeout);
        dataSource.setLeakDetectionThreshold(LEAK_THRESHOLD_MS);
        // With application name "orders", PRIMARY yields "hikari-pool-orders" and a key set
        // labelled "replica" yields "hikari-pool-orders-replica". The comparison is by identity
        // against the PRIMARY constant.
        String poolName = "hikari-pool-" + dataSourceOptions.getApplicationName() + (keys == PoolConfigKeys.PRIMARY ? "" : "-" + keys.label);
        dataSource.setPoolName(poolName);
        dataSource.setRegisterMbeans(dataSourceOptions.isRegisterWithJmx());
        S_LOGGER.info("Hikari connection pool config - {}: {}, {}: {}, {}: {}, {}: {}, hikari-pool: {}", keys.poolSizeKey, maxPoolSize,
                keys.minIdleKey, minIdleConnections, keys.idleTimeoutKey, connectionTimeout, keys.connectionTimeoutKey, wgTimeout, poolName);
        List<ICloseFunction> closeActions = new ArrayList<>();
        // The pool's close goes into the list first; the STS provider's close, when present, is
        // added after it.
        closeActions.add(dataSource::close);
        // The assume-role provider is created only when the repository descriptor calls for it,
        // and adding its close here ties the provider's lifetime to the pool's.
        if (shouldCreateAssumeRoleCredentialsProvider(repoDescriptor)) {
            StsAssumeRoleCredentialsProvider stsProvider = getAssumeRoleCredentialsProvider(dataSourceOptions, repoDescriptor);
            closeActions.add(stsProvider::close);
        }

        return getCloseableDataSource(dataSource, closeActions);
    }
}
