package com.elverel.service.repository.util;

import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.RepositoryProxyType;
import com.elverel.service.repository.user.IRepositoryUser;

import java.util.List;

/**
 * Read-only questions about repository database configuration. Least privilege and resource
 * governance each need two sources to agree: a config setting and a feature flag. In
 * RepositoryConfigurationUtils the optional string getters (proxy host, assume-role ARN, pod name,
 * db user name) return null when the value is unset, so callers must handle null. Most other
 * getters fall back to a fixed default instead of failing.
 */
public interface IRepositoryConfigurationUtils
{
    /**
     * Read from external.service.pgsql.flavor, giving PACKAGED when that key is absent.
     * isExternalEnabled reads a different key, so the two answers are not forced to agree.
     */
    public RepositoryFlavor getFlavor();

    /**
     * Retrieves the configured DB host name
     *
     * @return      the DB host name
     */
    public String getPgsqlHost();

    /**
     * Retrieves the configured DB host port
     *
     * @return      the DB host port
     */
    public int getPgsqlPort();

    /**
     * Checks if the repo is hosted.
     *
     * @return     true, if hosted
     */
    public boolean isHosted();

    /**
     * Checks to see if external is enabled. Otherwise packaged is true.
     *
     * @return      the externalEnabled flag
     */
    public boolean isExternalEnabled();


    /**
     * It's Packaged Postgres on Prem IFF it's not external AND it's not hosted
     *
     * @return the flag to be checked for packaged postgres
     */
    public boolean isPackagedPgsqlOnPrem();

    /**
     * Checks if the server is configured to use IAM authentication
     *
     * @return     true, if IAM is enabled
     */
    public boolean isUsingIAM();

    /**
     * Checks if the server is configured to use Assume Role
     *
     * @return     true, if Assume role is configured
     */
    public boolean isUsingAssumeRole();

    /**
     *
     * @return     String, arn role to use when Assuming a role when connecting to db
     */
    public String getAssumeRoleArn();

    /**
     * Gets the type of proxy being used (if the connection is being proxied)
     *
     * @return     the proxy type, NONE if no proxy is used
     */
    public RepositoryProxyType getProxyType();

    /**
     * Return the configured SQL login timeout
     *
     * @return                 the SQL login timeout
     */
    public int getLoginTimeout();

    /**
     * Gets the hostname needed to connect to the proxy
     *
     * @return     String of the proxy host
     */
    public String getProxyHost();

    /**
     * Gets the port number needed to connect to the proxy
     *
     * @return     Integer port number of the proxy
     */
    public int getProxyPort();

    /**
     * Return if the Resource Governance is enabled
     *
     * @return                    the Resource Governance enabled flag
     */
    public boolean isResourceGovernanceEnabled(String serviceIdentifier);

    /**
     * Return the delay (ms) between sends to the SHK client
     *
     * @return           delay in ms
     */
    public int getSHKClientDelayMs();

    /**
     * Return the capacity for the queue of pending log data
     *
     * @return                  queue capacity
     */
    public int getSHKClientQueueCapacity();

    /**
     * Return the max batch size to send to SHK client
     *
     * @return                  max batch size
     */
    public int getSHKClientMaxBatchSize();

    /**
     * Return the start frame for the stack trace
     */
    public int getSHKClientStackFrameStart();

    /**
     * Return the stack frame count
     */
    public int getSHKClientStackFrameCount();

    /**
     * Return the stack frame filter prefixes
     */
    public List<String> getSHKClientStackFrameFilterPrefixes();

    /**
     * Return the shutdown timeout for the queue of pending log data
     *
     * @return                              shutdown timeout
     */
    public int getSHKClientShutdownTimeout();

    /**
     * Return the endpoint for the gRPC connection to the external Health Kit Service
     *
     * @return                  service endpoint
     */
    public String getSHKClientGrpcEndpoint();

    /**
     * Return the gRPC connection timeout in ms
     *
     * @return                  timeout in ms
     */
    public int getSHKClientGrpcTimeout();

    /**
     * Return if the gRpc interceptor is enabled
     *
     * @return                  true, if the interceptor is enabled
     */
    public boolean isSHKClientGrpcInterceptorEnabled();

    /**
     * Return if the DB query logger is enabled
     *
     * @return                  Is DB query logger enabled
     */
    public boolean isJdbcQueryLoggerEnabled();

    /**
     * Returns if pg least privilege is enabled based on the repository user name and service
     * 
     * @return flag for IsPgLeastPrivilegeEnabled
     */
    public boolean isPgLeastPrivilegeEnabled(String dbUserName, String serviceIdentifier);

    /**
     * Returns if pg least privilege feature flag is enabled based on the repository user name and
     * service
     * 
     * @return flag for PgLeastPrivilegeFeatureFlag
     */
    public boolean isPgLeastPrivilegeFeatureFlagEnabled(String dbUserName, String serviceIdentifier);

    /**
     * Get the database username for a repository user.
     * 
     * @param user The repository user.
     * @return the db username
     */
    public String getDbUserName(IRepositoryUser user);

    /**
     * Returns if Pg least privilege setting is enabled based on the service
     *
     * @return flag for pgLeastPrivilegeSetting
     */
    public boolean isPgLeastPrivilegeSettingEnabled(String serviceIdentifier);
    
    /**
     * Retrieves the podName via system config
     *
     * @return      the podName
     */
    public String getPodName();
}
