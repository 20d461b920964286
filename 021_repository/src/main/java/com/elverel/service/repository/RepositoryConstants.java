/*
 * Holds only static constants for the repository's PostgreSQL setup. Most are configuration key
 * strings, with a few numeric defaults and one literal thread name. The keys cover host and port,
 * the external service and its per-flavor version lists, SSL and truststores, JDBC options,
 * least-privilege, IAM and RDS proxy, and resource-governance client settings. The class is
 * abstract and declares no instance members, so it is never instantiated on its own and its values
 * are read statically.
 */
package com.elverel.service.repository;

/**
 * Class that handles constant values in the Repository interactions
 */
public abstract class RepositoryConstants {
//This template is used to format the Property names to get the enabled flavors for alternative postgres
  public static final String ALT_PG_VERSIONS_ALLOWED_BY_FLAVOR_KEY =
      "external.service.pgsql.versions.allowed.%s";
  /**
   * Uses the same %s template as the allowed key, so String.format with a flavor f yields
   * "external.service.pgsql.versions.forbidden.f".
   */
  public static final String ALT_PG_VERSIONS_FORBIDDEN_BY_FLAVOR_KEY =
      "external.service.pgsql.versions.forbidden.%s";
  /**
   * A version-list value such as "12,13" holds two entries when it is split on this comma.
   */
  public static final String ALT_PGSQL_VERSION_SEPARATOR = ",";

  // Repository pg host and port
  public static final String PGSQL_HOST = "pgsql.host";
  public static final String PGSQL_PORT = "pgsql.port";
  /**
   * 5432 is the standard PostgreSQL port number.
   */
  public static final int DEFAULT_PGSQL_PORT = 5432;
  
  // Repository external PG enabled and flavor information
  public static final String EXTERNAL_ENABLED= "external.service.pgsql.enabled";
  public static final String EXTERNAL_FLAVOR = "external.service.pgsql.flavor";

  // Repository SSL information
  public static final String PGSQL_SSL_ENABLED = "pgsql.ssl.enabled";
  public static final String PGSQL_SSL_SSLMODE = "pgsql.ssl.sslmode";
  public static final String PGSQL_CERT_BYTES = "pgsql.ssl.cert.bytes";

  // Java environment properties that specify the custom TrustStore location and password
  public static final String DEFAULT_TRUSTSTORE_PROPERTY_NAME = "javax.net.ssl.trustStore";
  /**
   * Both names are the standard JSSE system properties, which are read through System.getProperty
   * rather than from repository config.
   */
  public static final String DEFAULT_TRUSTSTORE_PASSWORD_PROPERTY_NAME = "javax.net.ssl.trustStorePassword";

  // Tableau config properties for a custom TrustStore location and password
  // Note {index} is replaced to address more than one TrustStore
  public static final String TRUSTSTORE_INDEXED_FILE_PROPERTY = "pgsql.truststore.{index}.file";
  /**
   * {index} is a literal placeholder, not a format specifier, so String.format would leave it
   * unchanged and it must be replaced by text substitution; index 0 gives
   * "pgsql.truststore.0.password".
   */
  public static final String TRUSTSTORE_INDEXED_PASSWORD_PROPERTY = "pgsql.truststore.{index}.password";

  public static final String JDBC_KEEPALIVE = "jdbc.keepalive";
  public static final String JDBC_LOGIN_TIMEOUT = "jdbc.loginTimeout";
  public static final String JDBC_QUERY_LOGGER_ENABLED = "jdbcquerylogger.enabled";
  public static final int DEFAULT_JDBC_LOGIN_TIMEOUT = 120;

  public static final String PGLEASTPRIVILEGE_FEATURE_FLAG = "features.PGLeastPrivilegeEnablement";

  /**
   * Unlike the keys around it, this value and the next one name scopes for the feature flag rather
   * than configuration properties.
   */
  public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_USER_SCOPE = "dbUserName";
  public static final String PGLEASTPRIVILEGE_FEATURE_FLAG_SERVICE_SCOPE = "serviceIdentifier";
  public static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";
  
  /* IAM authentication related settings */
  public static final String PGSQL_IAM_ENABLED = "pgsql.iamEnabled";
  public static final String PGSQL_RDS_PROXY_ENABLED = "pgsql.rdsProxyEnabled";
  public static final String PGSQL_IAM_ASSUME_ROLE = "pgsql.iamAssumeRole";
  public static final String PGSQL_IAM_ASSUME_ROLE_ARN = "pgsql.iamAssumeRoleArn";

  /* RDS Proxy related settings */
  public static final String PGSQL_RDS_PROXY_HOST = "pgsql.rdsProxyHost";
  /**
   * This is a compile-time constant copied from DEFAULT_PGSQL_PORT, so it always equals 5432;
   * callers in other classes inline it and must be recompiled if the default changes.
   */
  public static final int PGSQL_RDS_PROXY_PORT = DEFAULT_PGSQL_PORT;

  /* PG Resource Governance related settings */
  public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG = "features.PgsqlResourceGovernance";
  public static final String PGSQL_RESOURCE_GOVERNANCE_ENABLED = "pgsql.resourcegovernance.enabled";
  /**
   * The value is identical to PGLEASTPRIVILEGE_FEATURE_FLAG_SERVICE_SCOPE, so both feature flags
   * use the same scope name.
   */
  public static final String PGSQL_RESOURCE_GOVERNANCE_FEATUREFLAG_SERVICE_SCOPE = "serviceIdentifier";
  public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_DELAY_MS =  "pgsql.resourcegovernance.shk.client.delay_ms";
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
   * This is a literal value, not a property key, unlike the other settings in this group.
   */
  public static final String PGSQL_RESOURCE_GOVERNANCE_SHK_CLIENT_THREAD_NAME = "shk-client";

}
