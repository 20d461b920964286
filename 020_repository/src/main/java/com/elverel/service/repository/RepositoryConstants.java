package com.elverel.service.repository;

import java.util.List;

/**
 * A class containing constants used by Repository
 */
public abstract class RepositoryConstants {

    /**
     * Immutable list of Postgres extension names; List.of rejects null elements, and adding or
     * removing throws UnsupportedOperationException.
     */
    public static final List<String> REQUIRED_POSTGRES_EXTENSIONS = List.of(
            "uuid-ossp",
            "unaccent",
            "vector");

    /**
     * Name of a database, kept here so every user refers to the same name.
     */
    public static final String TABKNOWLEDGE_DATABASE = "tabknowledge";

    /**
     * The key to override allowed PGSQL versions
     */
    public static final String ALT_PG_VERSIONS_ALLOWED_BY_FLAVOR_KEY = "external.service.pgsql.versions.allowed.%s";

    /**
     * The key to override forbidden PGSQL versions
     */
    public static final String ALT_PG_VERSIONS_FORBIDDEN_BY_FLAVOR_KEY = "external.service.pgsql.versions.forbidden.%s";

    /**
     * Separates entries in values read from the two version keys above. Those keys are format
     * strings: String.format with a flavor fills the %s, giving for example
     * "external.service.pgsql.versions.allowed." followed by that flavor.
     */
    public static final String ALT_PGSQL_VERSION_SEPARATOR = ",";

    /**
     * Config key for PGSQL host name.
     */
    public static final String PGSQL_HOST = "pgsql.host";

    /**
     * Config key for PGSQL port number.
     */
    public static final String PGSQL_PORT = "pgsql.port";

    /**
     * Default PGSQL port number.
     */
    public static final int DEFAULT_PGSQL_PORT = 5432;

    /**
     * Config key, true/false, for whether the repository is an external PGSQL service.
     */
    public static final String EXTERNAL_ENABLED = "external.service.pgsql.enabled";

    /**
     * Config key naming the flavor of the external PGSQL service.
     */
    public static final String EXTERNAL_FLAVOR = "external.service.pgsql.flavor";

    /**
     * Config key, true/false, for using SSL on the PGSQL connection.
     */
    public static final String PGSQL_SSL_ENABLED = "pgsql.ssl.enabled";

    /**
     * Config key for the SSL mode applied when SSL is enabled.
     */
    public static final String PGSQL_SSL_SSLMODE = "pgsql.ssl.sslmode";

    /**
     * Config key holding certificate bytes for the SSL connection.
     */
    public static final String PGSQL_CERT_BYTES = "pgsql.ssl.cert.bytes";

    /**
     * Standard JSSE system property for the JVM-wide default truststore file. It is not a config
     * key of this service.
     */
    public static final String DEFAULT_TRUSTSTORE_PROPERTY_NAME = "javax.net.ssl.trustStore";

    /**
     * Standard JSSE system property for the password of the JVM-wide default truststore.
     */
    public static final String DEFAULT_TRUSTSTORE_PASSWORD_PROPERTY_NAME = "javax.net.ssl.trustStorePassword";

    /**
     * Indexed truststore file property; {index} is replaced by the truststore index.
     */
    public static final String TRUSTSTORE_INDEXED_FILE_PROPERTY = "pgsql.truststore.{index}.file";

    /**
     * Indexed truststore password property; {index} is replaced by the truststore index.
     */
    public static final String TRUSTSTORE_INDEXED_PASSWORD_PROPERTY = "pgsql.truststore.{index}.password";

    /**
     * The keepalive property name (true/false):
     *
     * If true, set the socket option `SO_KEEPALIVE` on the postgres connection.
     */
    public static final String JDBC_KEEPALIVE = "jdbc.keepalive";

    /**
     * Config key for the JDBC login timeout.
     */
    public static final String JDBC_LOGIN_TIMEOUT = "jdbc.loginTimeout";

    /**
     * The enabled property name (true/false) - Enables or disables the JDBC query logging feature
     */
    public static final String JDBC_QUERY_LOGGER_ENABLED = "jdbcquerylogger.enabled";

    /**
     * Sets the DEFAULT, if {@link #JDBC_LOGIN_TIMEOUT} is not set
     */
    public static final int DEFAULT_JDBC_LOGIN_TIMEOUT = 120;

    /**
     * Feature Flag name for enabling PGSQL Least Privilege rollout.
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG = "features.PGLeastPrivilegeEnablement";

    /**
     * User scope to add to context for the {@link #PGLEASTPRIVILEGE_FEATURE_FLAG}.
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE = "dbUserName";

    /**
     * Service scope to add to context for the {@link #PGLEASTPRIVILEGE_FEATURE_FLAG}.
     */
    public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_SERVICE_SCOPE = "serviceIdentifier";

    /**
     * The env var name (true/false) - Enables or disables PGSQL Least Privilege feature.
     */
    public static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";

    /**
     * The env var name (true/false) - Enables or disables aws IAM for pgsql
     */
    public static final String PGSQL_IAM_ENABLED = "pgsql.iamEnabled";

    /**
     * The env var name (true/false) - Enables or disables rds proxy for pgsql
     */
    public static final String PGSQL_RDS_PROXY_ENABLED = "pgsql.rdsProxyEnabled";
    /**
     * The env var name (true/false) - Enables or disables assume role for pgsql
     */
    public static final String PGSQL_IAM_ASSUME_ROLE = "pgsql.iamAssumeRole";
    /**
     * The env var name of the arn of the role to assume. Only used if #PGSQL_IAM_ASSUME_ROLE is true
     */
    public static final String PGSQL_IAM_ASSUME_ROLE_ARN = "pgsql.iamAssumeRoleArn";
    /**
     * The env var name of the hostname for the proxy, if an rds proxy is enabled via #PGSQL_RDS_PROXY_ENABLED
     */
    public static final String PGSQL_RDS_PROXY_HOST = "pgsql.rdsProxyHost";
    /**
     * The rds proxy port r connections defaults to 5432.
     */
    public static final int PGSQL_RDS_PROXY_PORT = 5432;

    /**
     * Feature Flag name for enabling Pgsql Resource Goverance rollout.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG = "features.PgsqlResourceGovernance";

    /**
     * The env var name (true/false) - Enables or disables collection of resource
     * usage.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_ENABLED = "pgsql.resourcegovernance.enabled";

    /**
     * Service scope to add to context for the
     * {@link #PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG}.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG_SERVICE_SCOPE = "serviceIdentifier";

    /**
     * Delay in milliseconds before resource usage collection and representation
     * starts.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_DELAY_MS = "pgsql.resourcegovernance.shk.client.delay_ms";

    /**
     * The capacity of the queue that collects usage samples.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_QUEUE_CAPACITY = "pgsql.resourcegovernance.shk.client.queue.capacity";

    /**
     * The maximum number of samples in each batch sent to Shk.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_MAX_BATCH_SIZE = "pgsql.resourcegovernance.shk.client.max.batch.size";

    /**
     * An index in the stack trace where the search for the client method will
     * begin. Clients can start with zero if they want to collect full stacktrace.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_START_FRAME = "pgsql.resourcegovernance.shk.client.stack_trace.start_frame";

    /**
     * Max number of frames that will be included in the stack trace. It should be used for trimming the full stack trace to some number that is close
     * to where we invoke Postgres.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FRAME_COUNT = "pgsql.resourcegovernance.shk.client.stack_trace.frame_count";

    /**
     * A comma-separated list of prefixes with which to filter stacktrace frames.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_STACK_TRACE_FILTER_PREFIXES = "pgsql.resourcegovernance.shk.client.stack_trace.filter_prefixes";

    /**
     * Endpoint of the gRPC server in the format of "{hostname:port}" to which
     * the Shk client will connect.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_ENDPOINT = "pgsql.resourcegovernance.shk.client.grpc.endpoint";

    /**
     * Timeout in msec used in a request to the Shk server.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_TIMEOUT = "pgsql.resourcegovernance.shk.client.grpc.timeout_ms";

    /**
     * Timeout in msec to wait for the Shk client to shutdown.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_SHUTDOWN_TIMEOUT = "pgsql.resourcegovernance.shk.client.shutdown_timeout_ms";

    /**
     * Enable Gprc client interceptor.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_GRPC_INTERCEPTOR_ENABLED = "pgsql.resourcegovernance.shk.client.grpc.interceptor.enabled";

    /**
     * Thread name for the Shk client, so its threads can be told apart in dumps and logs.
     */
    public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_THREAD_NAME = "shk-client";
}
