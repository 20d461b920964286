/*
 * Answers repository connection, authentication, proxy, least-privilege and resource-governance
 * questions by reading an application config on every call. For many keys it substitutes a default
 * when the key is unset. Two enablement checks, least privilege and resource governance, require
 * both a config setting and a feature flag. Each flag is resolved through the feature flag service
 * when one was supplied, and otherwise from a plain config boolean. The only state is the two
 * references set at construction.
 */
package com.elverel.service.repository.util;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.IFeatureFlagService;
import com.elverel.service.repository.RepositoryConstants;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.RepositoryProxyType;
import com.elverel.service.repository.user.IRepositoryUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryConfigurationUtils implements IRepositoryConfigurationUtils
{
    private static final Logger S_LOGGER = LoggerFactory.getLogger(RepositoryConfigurationUtils.class);
    
    private final IAppConfig m_appConfig;
    private final IFeatureFlagService m_featureFlagService;
    
    /**
     * With this constructor the feature flag service is null, so both flag checks fall back to
     * config booleans.
     */
    public RepositoryConfigurationUtils(IAppConfig appConfigService)
    {
        this(appConfigService, null);
    }

    public RepositoryConfigurationUtils(IAppConfig appConfigService, IFeatureFlagService featureFlagService)
    {
        m_appConfig = appConfigService;
        m_featureFlagService = featureFlagService;
    }
    
    @Override
    public RepositoryFlavor getFlavor()
    {
        // An unset flavor means PACKAGED; any present string is handed to
        // RepositoryFlavor.fromString.
        Optional<String> value = m_appConfig.getProperty(RepositoryConstants.EXTERNAL_FLAVOR, String.class);
        if (value.isPresent())
        {
            return RepositoryFlavor.fromString(value.get());
        }
        else
        {
            return RepositoryFlavor.PACKAGED;
        }
    }

    @Override
    public String getPgsqlHost()
    {
        // Unlike the getProperty lookups, host and port are read with no fallback default.
        return m_appConfig.getString(RepositoryConstants.PGSQL_HOST);
    }

    @Override
    public int getPgsqlPort()
    {
        return m_appConfig.getInt(RepositoryConstants.PGSQL_PORT);
    }

    @Override
    public boolean isHosted()
    {
        // Hosted if either of two literal keys is true; these keys are not in RepositoryConstants.
        return m_appConfig.getBool("saas.enabled") || m_appConfig.getBool("public.enabled");
    }

    @Override
    public boolean isExternalEnabled()
    {
        return m_appConfig.getBool(RepositoryConstants.EXTERNAL_ENABLED);
    }

    @Override
    public boolean isPackagedPgsqlOnPrem()
    {
        // True only when both are false; for example, external off with saas.enabled on gives
        // false.
        return !isExternalEnabled() && !isHosted();
    }

    @Override
    public boolean isUsingIAM() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_IAM_ENABLED, Boolean.class).orElse(false);
    }

    @Override
    public boolean isUsingAssumeRole() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_IAM_ASSUME_ROLE, Boolean.class).orElse(false);
    }

    @Override
    public RepositoryProxyType getProxyType()
    {
        // Depends only on the enabled flag, so RDS_PROXY can be returned while getProxyHost is
        // still null.
        return m_appConfig.getBool(RepositoryConstants.PGSQL_RDS_PROXY_ENABLED) ? RepositoryProxyType.RDS_PROXY
            : RepositoryProxyType.NONE;
    }

    @Override
    public int getLoginTimeout() {
        return m_appConfig.getProperty(RepositoryConstants.JDBC_LOGIN_TIMEOUT, Integer.class).orElse(RepositoryConstants.DEFAULT_JDBC_LOGIN_TIMEOUT);
    }
    
    @Override
    public String getProxyHost() {
        // Returns null when unset, so callers must check before connecting.
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RDS_PROXY_HOST, String.class).orElse(null);
    }

    @Override
    public int getProxyPort() {
        return RepositoryConstants.PGSQL_RDS_PROXY_PORT;
    }

    @Override
    public String getAssumeRoleArn() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_IAM_ASSUME_ROLE_ARN, String.class).orElse(null);
    }

    @Override
    public boolean isResourceGovernanceEnabled(String serviceIdentifier) {
        // Both the setting and the flag must hold. Because && short-circuits, the flag is not
        // evaluated when the setting is false or unset.
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_ENABLED, Boolean.class).orElse(false) &&
                isResourceGovernanceFeatureFlagEnabled(serviceIdentifier);
    }

    @Override
    public int getSHKClientDelayMs()        {
        // Unset client keys fall back to fixed values: delay 100, queue capacity 50000, batch size
        // 100, stack start frame 0 and frame count 5.
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_DELAY_MS, Integer.class).orElse(100);
    }

    @Override
    public int getSHKClientQueueCapacity() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_QUEUE_CAPACITY, Integer.class).orElse(50000);
    }

    @Override
    public int getSHKClientMaxBatchSize() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_MAX_BATCH_SIZE, Integer.class).orElse(100);
    }
    
    @Override
    public int getSHKClientStackFrameStart() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_START_FRAME, Integer.class).orElse(0);
    }

    @Override
    public int getSHKClientStackFrameCount() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FRAME_COUNT, Integer.class).orElse(5);
    }

    @Override
    public List<String> getSHKClientStackFrameFilterPrefixes() {
        // List.of makes the default immutable, so callers cannot add to it.
        final List<String> defaultValue = List.of("org.spring", "com.elverel.db.resourcegovernance");

        // The default applies only when the key is unset. A configured empty list is returned as
        // is.
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FILTER_PREFIXES, String.class).isPresent()
            ? m_appConfig.getPropertyAsList(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FILTER_PREFIXES, String.class)
            : defaultValue;
    }

    @Override
    public String getSHKClientGrpcEndpoint() {
        // A configured endpoint wins outright, with no cell prefix applied.
        final Optional<String> customEndpoint = m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_ENDPOINT, String.class);
        if (customEndpoint.isPresent()) {
            // Use custom endpoint
            return customEndpoint.get();
        }

        // No custom endpoint specified, so build the default endpoint from the Cell
        String cell = System.getenv("CELL");
        // Falls back to a second environment variable when CELL is absent.
        if (cell == null) {
            cell = System.getenv("SFDC_CELL");
        }
        // cell will be null for self hosted; the endpoint is then used without a cell prefix
        String defaultEndpoint = "status-collector.internal.example:8080";
        if (cell != null) {
            // Cell "abc" turns the default into "abc-" followed by the default host and port.
            defaultEndpoint = String.format("%s-%s", cell, defaultEndpoint);
        }
        return defaultEndpoint;
    }

    @Override
    public int getSHKClientGrpcTimeout()
    {
        // Defaults are 60000 for the gRPC timeout, false for the interceptor and 5000 for the
        // shutdown timeout.
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_TIMEOUT, Integer.class).orElse(60000);
    }

    @Override
    public boolean isSHKClientGrpcInterceptorEnabled() {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_INTERCEPTOR_ENABLED, Boolean.class).orElse(false);
    }

    @Override
    public int getSHKClientShutdownTimeout()
    {
        return m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_SHUTDOWN_TIMEOUT, Integer.class).orElse(5000);
    }

    @Override
    public boolean isJdbcQueryLoggerEnabled()
    {
        return m_appConfig.getProperty(RepositoryConstants.JDBC_QUERY_LOGGER_ENABLED, Boolean.class).orElse(false);
    }

    @Override
    public boolean isPgLeastPrivilegeEnabled(String dbUserName, String serviceIdentifier)
    {
        // The setting is checked first, so the feature flag is consulted only when the setting is
        // true.
        return isPgLeastPrivilegeSettingEnabled(serviceIdentifier) && isPgLeastPrivilegeFeatureFlagEnabled(dbUserName,serviceIdentifier);
    }

    @Override
    public boolean isPgLeastPrivilegeFeatureFlagEnabled(String dbUserName, String serviceIdentifier)
    {
        // HashMap accepts null values, so a null dbUserName is still stored under the user scope
        // key.
        final Map<String, Object> scopeMap = new HashMap<>();
        scopeMap.put(RepositoryConstants.PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE, dbUserName);
        if (StringUtils.isNotBlank(serviceIdentifier))
        {
            scopeMap.put(RepositoryConstants.PGLEASTPRIVILEGE_FEATURE_FLAG_SERVICE_SCOPE, serviceIdentifier);
        }
        // Without a flag service, the result is one config boolean that ignores both the user and
        // the service.
        if (m_featureFlagService == null)
        {
            return m_appConfig.getProperty(RepositoryConstants.PGLEASTPRIVILEGE_FEATURE_FLAG, Boolean.class).orElse(false);
        }
        else
        {
            return m_featureFlagService.isEnabled(RepositoryConstants.PGLEASTPRIVILEGE_FEATURE_FLAG, scopeMap);

        }
    }

    @Override
    public boolean isPgLeastPrivilegeSettingEnabled(String serviceIdentifier)
    {
        // Per-service key first, then the global key, then false. The inner lookup runs eagerly as
        // the orElse argument. A null serviceIdentifier yields a key beginning "null.".
        return m_appConfig.getProperty(serviceIdentifier + "." + RepositoryConstants.PGLEASTPRIVILEGE_ENABLED, Boolean.class).orElse(
               m_appConfig.getProperty(RepositoryConstants.PGLEASTPRIVILEGE_ENABLED, Boolean.class).orElse(false));
    }

    @Override
    public String getDbUserName(IRepositoryUser user)
    {
        try
        {
            final String key = user.getUsernameKey();
            final String username = m_appConfig.getString(key);
            // A blank value or the literal text "null" counts as unset: it is logged and null is
            // returned instead of the string.
            if (StringUtils.isBlank(username) || username.equals("null"))
            {
                S_LOGGER.warn("Key: {} is not set. Looking for User: {}, Value: {}", key, user.name(), username);
                return null;
            }
            return username;
        } 
        catch (NoSuchElementException e) 
        {
            // A NoSuchElementException from the lookup also yields null rather than propagating;
            // getUsernameKey is called again only to build the log message.
            S_LOGGER.warn("No value when looking for key {} for user {}", user.getUsernameKey(), user.name());
            return null;
        }
    }
    
    /**
     * Package-private helper for isResourceGovernanceEnabled. Its scope map holds only the service
     * entry, and only when the service identifier is non-blank, so it may be empty.
     */
    boolean isResourceGovernanceFeatureFlagEnabled(String serviceIdentifier) {
        final Map<String, Object> scopeMap = new HashMap<>();
        if (StringUtils.isNotBlank(serviceIdentifier))
        {
            scopeMap.put(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG_SERVICE_SCOPE, serviceIdentifier);
        }
        return m_featureFlagService == null ? m_appConfig.getProperty(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG, Boolean.class).orElse(false) :
            m_featureFlagService.isEnabled(RepositoryConstants.PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG, scopeMap);
    }
    
    @Override
    public String getPodName()
    {
        // Returns null when pod.name is unset.
        return m_appConfig.getProperty("pod.name", String.class).orElse(null);
    }
}
