/*
 * Configures a commons-dbcp2 BasicDataSource from the shared connection info and application
 * config keys. It returns the pool wrapped so that closing it also unregisters JMX and closes any
 * STS provider. configure first sets the URL, driver, credentials and connection properties, then
 * pool sizes and timeouts. It builds the close list as optional resources are registered, and
 * configureJmx appends its own cleanup only when registration succeeds.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;
import javax.management.ObjectName;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.sts.auth.StsAssumeRoleCredentialsProvider;

@Deprecated
public class BasicDataSourceConfiguration extends AbstractDataSourceConfiguration {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(BasicDataSourceConfiguration.class);

    public static CloseableDataSource configure(BasicDataSource dataSource, ServiceInstanceInfo dbInstance,
        IAppConfig app, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils) {
        // This one descriptor drives both the connection info and the IAM checks below, so they
        // agree on flavor and IAM settings.
        RepositoryDescriptor repoDescriptor = RepositoryDescriptor.fromRepositoryConfigurationUtils(repositoryConfigUtils);

        CommonConnectionInfo commonConnectionInfo = getCommonConnectionInfo(app, dbInstance, repoDescriptor, dataSourceOptions,
                                                                                           repositoryConfigUtils);
        IBasicRepositoryUserInfo connectedUserInfo = commonConnectionInfo.getUserInfo();

        S_LOGGER.info("Connecting with connectionString " + commonConnectionInfo.getConnectionString());

        dataSource.setUrl(commonConnectionInfo.getConnectionString());
        // With IAM, no password is set and the AWS JDBC wrapper driver class is used, after the
        // PostgreSQL driver is registered. IAM with any flavor other than RDS is rejected before
        // the driver or credentials are set.
        if (repoDescriptor.useIAM()) {
            if (!RepositoryFlavor.RDS.equals(repoDescriptor.getFlavor())) {
                throw new IllegalStateException("IAM is only supported for RDS");
            }
            ensurePgsqlDriverIsLoaded();
            dataSource.setDriverClassName("software.amazon.jdbc.Driver");
        } else {
            // Without IAM, the resolved user's secret becomes the password and the driver class
            // comes from the jdbc.driverClassName key.
            dataSource.setPassword(connectedUserInfo.getSecret());
            dataSource.setDriverClassName(app.getString("jdbc.driverClassName"));
        }

        // Every builder property is copied as a string pair into dbcp's connection properties,
        // which dbcp hands to the driver when opening connections.
        commonConnectionInfo.getProperties().forEach((key, value) -> dataSource.addConnectionProperty(key.toString(), value.toString()));
        dataSource.setUsername(connectedUserInfo.getLogin());

        dataSource.setMaxTotal(app.getInt("jdbc.wg.connections"));
        dataSource.setMaxIdle(app.getInt("jdbc.wg.idle_connections"));
        dataSource.setMinIdle(app.getInt("jdbc.min_idle_connections"));
        // dbcp uses SELECT 1 whenever it validates a connection, and callers may unwrap pooled
        // connections to reach the driver connection.
        dataSource.setValidationQuery("SELECT 1");
        dataSource.setAccessToUnderlyingConnectionAllowed(true);

        dataSource.setMaxWaitMillis(app.getLong("jdbc.wg.timeout"));
        dataSource.setTimeBetweenEvictionRunsMillis(app.getLong("jdbc.wg.eviction_interval"));

        // Prepared-statement pooling is turned on only for a positive limit; zero or a negative
        // value leaves dbcp's default.
        int maxPreparedStatements = app.getInt("jdbc.max_open_prepared_statements");
        if (maxPreparedStatements > 0) {
            dataSource.setPoolPreparedStatements(true);
            dataSource.setMaxOpenPreparedStatements(maxPreparedStatements);
        }

        // Pool close goes first, so on close the pool shuts down before the JMX bean is
        // unregistered and the STS provider is closed.
        List<ICloseFunction> closeActions = new ArrayList<>();
        closeActions.add(dataSource::close);

        if (dataSourceOptions.isRegisterWithJmx()) {
            configureJmx(dbInstance, dataSource, closeActions);
        }

        // The STS provider is closed with this data source because the handler installed for it
        // serves IAM connections made through the wrapper driver.
        if (shouldCreateAssumeRoleCredentialsProvider(repoDescriptor)) {
            StsAssumeRoleCredentialsProvider stsProvider = getAssumeRoleCredentialsProvider(dataSourceOptions, repoDescriptor);
            closeActions.add(stsProvider::close);
        }

        return getCloseableDataSource(dataSource, closeActions);
    }

    /**
     * Sets the instance id as dbcp's JMX name and also registers the pool under an ObjectName
     * built from that id. Any JMException is logged and no unregister action is added, so the pool
     * still works without JMX. Examples are a malformed name from an id containing ',' or ':', or
     * a bean already registered for a duplicate id.
     */
    private static void configureJmx(ServiceInstanceInfo instance, BasicDataSource dataSource, List<ICloseFunction> closeActions) {
        String jmxName = instance.getId();
        dataSource.setJmxName(jmxName);

        try {
            ObjectName jmxObjectName = new ObjectName(String.format("org.apache.commons.dbcp2:type=dbConnectionPool,name=%s", jmxName));
            ManagementFactory.getPlatformMBeanServer().registerMBean(dataSource, jmxObjectName);
            closeActions.add(() -> ManagementFactory.getPlatformMBeanServer().unregisterMBean(jmxObjectName));
        } catch (JMException e) {
            S_LOGGER.warn("Cannot register data source with JMX", e);
        }
    }
}
