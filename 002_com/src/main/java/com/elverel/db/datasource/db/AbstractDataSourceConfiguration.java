/*
 * Shared static helpers for building a database pool. They turn a discovered database instance and
 * data-source options into a PostgreSQL connection string, driver properties and a resolved login,
 * and they assemble cleanup actions and AWS role credentials around the pool.
 * BasicDataSourceConfiguration calls getCommonConnectionInfo first and configures its pool from
 * the result. It then collects ICloseFunction actions as it registers extra resources and finally
 * wraps the pool with getCloseableDataSource. getAssumeRoleCredentialsProvider changes
 * process-wide state in AwsCredentialsManager, and BasicDataSourceConfiguration calls it only when
 * shouldCreateAssumeRoleCredentialsProvider holds.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.auth.impl.AWSAssumeRoleCredentialsProviderFactory;
import com.elverel.service.repository.connection.IFlavoredConnectionBuilder;
import com.elverel.service.repository.connection.PgsqlConnectionBuilder;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.postgresql.Driver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.sts.auth.StsAssumeRoleCredentialsProvider;
import software.amazon.jdbc.authentication.AwsCredentialsManager;

public class AbstractDataSourceConfiguration {

    static final Logger S_LOGGER = LoggerFactory.getLogger(AbstractDataSourceConfiguration.class);

    /**
     * Groups the resolved user, the connection URL and the driver properties that one builder
     * produced together, so the three always describe the same connection.
     */
    static class CommonConnectionInfo {
        private final IBasicRepositoryUserInfo m_userInfo;
        private final String m_connectionString;
        private Properties m_properties;

        CommonConnectionInfo(final IBasicRepositoryUserInfo userInfo, final String connectionString, final Properties props) {
            m_userInfo = userInfo;
            m_connectionString = connectionString;
            m_properties = props;
        }

        IBasicRepositoryUserInfo getUserInfo() {
            return m_userInfo;
        }

        String getConnectionString() {
            return m_connectionString;
        }

        Properties getProperties() {
            return m_properties;
        }
    }

    /**
     * Builds one PgsqlConnectionBuilder from the instance's host and PRIMARY port, the
     * descriptor's proxy and IAM settings, and the options. It then picks the connecting user and
     * reads the URL, properties and resolved user from that same builder. The URL is requested
     * with its SSL settings included.
     */
    static CommonConnectionInfo getCommonConnectionInfo(IAppConfig app, ServiceInstanceInfo dbInstance,
        RepositoryDescriptor repositoryDescriptor, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils) {

        final String portName = StandardPort.PRIMARY.toString();
        final boolean disablePreparedStatements = dataSourceOptions.isDisablePreparedStatements();
        String dbName = dataSourceOptions.getDatabaseName();

        final String targetHost = dbInstance.getHost();
        final Integer targetPort = dbInstance.getPort(portName);

        S_LOGGER.info("Creating connection info for target service {} at {}:{} disable-preparedstmts:{}",
                      dbInstance.getService(), targetHost, targetPort, disablePreparedStatements);

        // Passwordless IAM is fixed to true whatever the descriptor says, while useIAM and the
        // assume-role flag and ARN come from the descriptor.
        PgsqlConnectionBuilder connBuilder = new PgsqlConnectionBuilder(app)
                .withDatabase(dbName)
                .withApplicationName(dataSourceOptions.getApplicationName())
                .withDisablePreparedStatements(disablePreparedStatements)
                .withPgsqlHost(targetHost).withPgsqlPort(targetPort)
                .withProxyHost(repositoryDescriptor.getProxyHost())
                .withProxyPort(repositoryDescriptor.getProxyPort())
                .withProxyType(repositoryDescriptor.getProxyType())
                .withUseIam(repositoryDescriptor.useIAM())
                .withPasswordlessIAM(true)
                .withAssumeRole(repositoryDescriptor.useAssumeRole())
                .withAssumeRoleArn(repositoryDescriptor.getAssumeRoleArn());

        // The data-driven user is considered only when the options allow least privilege and name
        // such a user; otherwise the name stays null and the else branch below runs.
        String leastPrivilegeUserName = null;
        if (dataSourceOptions.isLeastPrivilegeSupported() && (dataSourceOptions.getDataDrivenRepoUser() != null)) {
            leastPrivilegeUserName = repositoryConfigUtils.getDbUserName(dataSourceOptions.getDataDrivenRepoUser());
        }
        // Both a non-blank resolved name and the per-application enable check are required. For
        // example, least privilege supported but the check returning false falls back to
        // getConnectionUser.
        if (StringUtils.isNotBlank(leastPrivilegeUserName) &&
            repositoryConfigUtils.isPgLeastPrivilegeEnabled(leastPrivilegeUserName, dataSourceOptions.getApplicationName())) {
            S_LOGGER.info("LeastPrivilege enabled and using dbuser {} for db connection", leastPrivilegeUserName);
            // The builder receives the user object rather than the resolved name; it resolves the
            // login itself in resolveUser.
            connBuilder.withUser(dataSourceOptions.getDataDrivenRepoUser());
        } else {
            S_LOGGER.info("LeastPrivilege not enabled and using dbuser {} for db connection",
                          repositoryConfigUtils.getDbUserName(dataSourceOptions.getConnectionUser()));
            connBuilder.withUser(dataSourceOptions.getConnectionUser());
        }

        String connectionString = connBuilder.getConnectionString(IFlavoredConnectionBuilder.ConnectionStringOptions.INCLUDE_SSL);
        Properties connectionProperties = connBuilder.getConnectionProperties();

        // resolveUser runs after withUser, so the login and secret it returns belong to the user
        // chosen above.
        IBasicRepositoryUserInfo userInfo = connBuilder.resolveUser();

        return new CommonConnectionInfo(userInfo, connectionString, connectionProperties);
    }

    /**
     * A cleanup step that may throw any exception; getCloseableDataSource catches and logs each
     * one.
     */
    @FunctionalInterface
    protected interface ICloseFunction {
        void close() throws Exception;
    }

    /**
     * Runs the actions in list order when the wrapper closes. A failing action is logged and the
     * rest still run; for example, with [pool close, JMX unregister, STS close], an unregister
     * failure still closes the STS provider.
     */
    static CloseableDataSource getCloseableDataSource(DataSource dataSource, List<AbstractDataSourceConfiguration.ICloseFunction> closeActions) {
        return new CloseableDataSource(dataSource, () -> closeActions.forEach(action -> {
            try {
                action.close();
            } catch (Exception e) {
                S_LOGGER.warn("An exception occurred while closing the workgroup data source", e);
            }
        }));
    }

    /**
     * Creates an STS assume-role provider for the descriptor's role ARN, passing the application
     * name and true. It then installs a static AwsCredentialsManager handler that ignores its host
     * and property arguments and always returns this provider. The caller receives the provider
     * and is responsible for closing it.
     */
    static StsAssumeRoleCredentialsProvider getAssumeRoleCredentialsProvider(DataSourceOptions dataSourceOptions, RepositoryDescriptor repoDescriptor) {
        StsAssumeRoleCredentialsProvider stsCredentialProvider = AWSAssumeRoleCredentialsProviderFactory
                .getCredentialsProvider(dataSourceOptions.getApplicationName(),
                              true,
                              repoDescriptor.getAssumeRoleArn());
        AwsCredentialsManager.setCustomHandler((hostSpec, lambdaprops) -> stsCredentialProvider);
        return stsCredentialProvider;
    }

    /**
     * True only for the RDS flavor with both IAM and assume role enabled; any other flavor returns
     * false even when both flags are set.
     */
    static boolean shouldCreateAssumeRoleCredentialsProvider(RepositoryDescriptor repoDescriptor) {
        return RepositoryFlavor.RDS.equals(repoDescriptor.getFlavor())
                && repoDescriptor.useIAM() && repoDescriptor.useAssumeRole();
    }

    /**
     * Registers the pgjdbc driver only if it is not registered yet. A registration failure is
     * logged without its exception and swallowed, so the caller carries on.
     */
    static void ensurePgsqlDriverIsLoaded() {
        if (!Driver.isRegistered()) {
            try {
                Driver.register();
            } catch (Exception ex) {
                S_LOGGER.error("Error registering org.postgresql.Driver");
            }
        }
    }
}
