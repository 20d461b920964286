/*
 * Holds the configuration key names read by the repository configuration code, plus a few values
 * that are not keys: fixed defaults, a separator, a proxy port and a thread name. Keys are grouped
 * by concern: external server versions and flavor, host and port, SSL, JDBC, least privilege, IAM
 * and proxy, and resource governance with its client settings.
 */
package com.elverel.service.repository;

/**
 * Centralized constants class for database configuration settings 
 */
public abstract class RepositoryConstants
{
    /**
     * A format template rather than a finished key: String.format fills the %s with a flavor name,
     * so flavor "x" gives a key ending in ".allowed.x". The forbidden key below works the same
     * way.
     */
    public static final String ALT_PG_VERSIONS_ALLOWED_BY_FLAVOR_KEY = "external.service.pgsql.versions.allowed.%s";
    public static final String ALT_PG_VERSIONS_FORBIDDEN_BY_FLAVOR_KEY = "external.service.pgsql.versions.forbidden.%s";
    /**
     * A value separator for the version lists above, not a key.
     */
    public static final String ALT_PGSQL_VERSION_SEPARATOR = ",";

    public static final String PGSQL_HOST      = "pgsql.host";
    public static final String PGSQL_PORT      = "pgsql.port";
    public static final int    DEFAULT_PGSQL_PORT    = 5432;

    public static final String EXTERNAL_ENABLED  = "external.service.pgsql.enabled";
    public static final String EXTERNAL_FLAVOR         = "external.service.pgsql.flavor";

    /*
     * DB SSL config
     */
    public static final String PGSQL_SSL_ENABLED     = "pgsql.ssl.enabled";
    public static final String PGSQL_SSL_SSLMODE     = "pgsql.ssl.sslmode";
    public static final String PGSQL_CERT_BYTES      = "pgsql.ssl.cert.bytes";

    /*
     * JDBC config
     */
    public static final String JDBC_KEEPALIVE          = "jdbc.keepalive";
    public static final String JDBC_LOGIN_TIMEOUT      = "jdbc.loginTimeout"; 

    public static final String JDBC_QUERY_LOGGER_ENABLED      = "jdbcquerylogger.enabled";

    /**
     * Fallback that getLoginTimeout returns when jdbc.loginTimeout is unset.
     */
    public static final int    DEFAULT_JDBC_LOGIN_TIMEOUT      = 120;
    
    /*
     * PG Least Privilege config
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG = "features.PGLeastPrivilegeEnablement";
    /**
     * These are keys of the scope map passed to the feature flag service, not config keys. The
     * user entry is always added, while the service entry is added only for a non-blank service
     * identifier.
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE = "dbUserName";
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_SERVICE_SCOPE = "serviceIdentifier";

    /**
     * Read as a global key and also, prefixed with a service identifier and a dot, as a
     * per-service override; for example, "svc.pgsql.leastprivilege.enabled" is checked first.
     */
    public static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";

    /* IAM configuration */
    public static final String PGSQL_IAM_ENABLED = "pgsql.iamEnabled";
    public static final String PGSQL_RDS_PROXY_ENABLED = "pgsql.rdsProxyEnabled";
    public static final String PGSQL_IAM_ASSUME_ROLE = "pgsql.iamAssumeRole";
    public static final String PGSQL_IAM_ASSUME_ROLE_ARN = "pgsql.iamAssumeRoleArn";
    public static final String PGSQL_RDS_PROXY_HOST = "pgsql.rdsProxyHost";
    /**
     * A port value that getProxyPort returns directly; unlike its neighbours it is never looked up
     * in config.
     */
    public static final int    PGSQL_RDS_PROXY_PORT = 5432;

    /* Resource governance configuration */
    public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG = "features.PgsqlResourceGovernance";
    public static final String PGSQL_RESOURCE_GOVERNANCE_ENABLED = "pgsql.resourcegovernance.enabled";
    /**
     * Same string as the least-privilege service scope, so both feature flags receive the service
     * under the same scope key.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG_SERVICE_SCOPE = "serviceIdentifier";

    /*
     * SHK (Sass Health Kit Service) gRPC Client configuration
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_DELAY_MS = "pgsql.resourcegovernance.shk.client.delay_ms";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_QUEUE_CAPACITY = "pgsql.resourcegovernance.shk.client.queue.capacity";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_MAX_BATCH_SIZE = "pgsql.resourcegovernance.shk.client.max.batch.size";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_START_FRAME = "pgsql.resourcegovernance.shk.client.stack_trace.start_frame";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FRAME_COUNT = "pgsql.resourcegovernance.shk.client.stack_trace.frame_count";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FILTER_PREFIXES = "pgsql.resourcegovernance.shk.client.stack_trace.filter_prefixes";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_ENDPOINT = "pgsql.resourcegovernance.shk.client.grpc.endpoint";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_TIMEOUT = "pgsql.resourcegovernance.shk.client.grpc.timeout_ms";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_SHUTDOWN_TIMEOUT = "pgsql.resourcegovernance.shk.client.shutdown_timeout_ms";
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_INTERCEPTOR_ENABLED = "pgsql.resourcegovernance.shk.client.grpc.interceptor.enabled";
    /**
     * A thread name, not a config key.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_THREAD_NAME = "shk-client";
}
