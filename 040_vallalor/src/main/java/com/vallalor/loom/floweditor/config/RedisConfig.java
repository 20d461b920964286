/*
 * Builds the Redis connection pools for the flow editor when external storage is set to REDIS,
 * then derives the caches, status map, health check and monitor from them. Each pool bean calls
 * getJedisPool, which either returns one static pool shared by every caller or builds a fresh
 * pool, chosen by a property and a feature flag together. createJedisPool picks the first
 * configured host and sets up IAM or password authentication. Each pool is wrapped for logging and
 * then probed with retries until Redis answers, before the bean is returned. Cache beans use the
 * TTL pool and the configured database index, while the health indicator uses the plain one.
 */
package com.vallalor.loom.floweditor.config;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.EntityCacheInRedis;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.cache.MaterializationCacheInRedis;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.JedisPoolWithClientConfigAccess;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisPoolWithLoggingAndTTL;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.health.RedisHealthIndicator;
import com.vallalor.loom.nodeCache.InputNodeCache;
import com.vallalor.loom.nodeCache.RedisInputNodeCache;
import com.vallalor.loom.rest.impl.RedisConnectionMonitorService;
import com.vallalor.loom.rest.runtime.StatusMap;
import com.vallalor.loom.rest.runtime.StatusMapInRedis;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;
import com.elverel.minerva.redis.MinervaRedisConfig;
import com.elverel.redis.utils.IAMJedisClientConfig;
import com.elverel.redis.utils.RedisIAMCredentials;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
@ConditionalOnStringApplicationProperty(property = "maestro.floweditor.externalStorage", val = "REDIS")
public class RedisConfig {
  private static final Logger logger = LoggerFactory.getLogger(RedisConfig.class);
  private static final String IAM_AUTH_MODE_VALUE = "iam";

  /**
   * Comma-separated host:port list, of which only the first entry is used when building a pool.
   */
  @Value("${cacheserver.hosts:}")
  protected String redisHosts;

  /**
   * When non-empty, this list replaces redisHosts in createJedisPool.
   */
  @Value("${hf_cacheserver.hosts:}")
  private String hfRedisHosts; // temporary support for hyperforce

  /**
   * In seconds; createJedisPool multiplies it by 1000 for both the connect timeout and the pool's
   * borrow wait.
   */
  @Value("${redis.connection_timeout_s:}")
  protected int redisTimeout;

  @Value("${redis.socket_timeout.ms:30000}") // 30 seconds
  private int redisSocketTimeout;

  @Value("${redis.password:}")
  private String redisPassword;

  /**
   * Matched case-insensitively against "iam"; any other value, or none, selects password
   * authentication.
   */
  @Value("${redis.authentication_mode:}")
  private String redisAuthMode;

  @Value("${redis.user_name:}")
  private String redisIamUser;

  @Value("${redis.iam_role_arn:}")
  private String redisIamRoleArn;

  @Value("${redis.cluster_name:}")
  private String redisCluster;

  @Value("${redis.region_name:}")
  private String redisRegion;

  /**
   * Database index handed to every cache and status-map bean; defaults to 1.
   */
  @Value("${redis.database.flow_editor:1}")
  private int redisDatabase;

  /**
   * Passed to JedisPoolWithLoggingAndTTL, and to the Minerva config as the session TTL.
   */
  @Value("${redis.ttl_s:}")
  private int redisTtlInSeconds;

  /**
   * Read only when SSL is on in IAM mode; false swaps in a verifier that accepts any hostname.
   */
  @Value("${security.client.tls_hostname_validation:true}")
  private boolean useTlsHostnameValidation;

  @Value("${maestro.floweditor.redis.maxPoolSize:}")
  protected int redisPoolSize;

  /**
   * Number of retries, one minute apart, that validateRedisServer makes before giving up.
   */
  @Value("${maestro.cacheServerWaitInMinutes:}")
  private int cacheServerWaitInMinutes;

  @Value("${external_cache.ssl_tls_enabled:}")
  private boolean useSSL;

  @Value("${maestro.floweditor.redis.log:false}")
  private boolean log;

  /**
   * Has no default, so the property must be defined; it turns on the shared pool only together
   * with the feature flag.
   */
  @Value("${maestro.floweditor.redis.singleJedisPoolMode}")
  protected boolean singleJedisPoolMode;

  @Value("${maestro.floweditor.redis.resetTokenMinIntervalMs:1000}")
  private int resetTokenMinIntervalMs;

  @Value("${maestro.floweditor.redis.monitorIntervalSeconds:60}")
  private int redisMonitorIntervalSeconds;

  @Value("${maestro.ssl_protocol:TLSv1.2}")
  private String sslProtocol;

  /**
   * Heartbeat settings for MaterializationCacheInRedis: by default a 1000 ms interval, 100 retries
   * and a 600000 ms (ten-minute) expiry.
   */
  @Value("${maestro.materializationCache.heartBeatIntervalInMs:1000}")
  private int materializationCacheHeartBeatIntervalInMs;

  @Value("${maestro.materializationCache.heartBeatRetry:100}")
  private int materializationCacheHeartBeatRetry;

  @Value("${maestro.materializationCache.heartBeatExpirationInMs:600000}")
  private int materializationCacheHeartBeatExpirationInMs;

  /**
   * Set once by initializeJedisPool and then shared across all RedisConfig instances and bean
   * calls; stays null in the non-shared mode.
   */
  protected static JedisPool _jedisPool;

  /**
   * Holds the monitor built by the redisConnectionMonitorService bean method.
   */
  private RedisConnectionMonitorService redisConnectionMonitorService;

  /**
   * Returns the shared static pool only when both the singleJedisPoolMode property and the feature
   * flag are on. Otherwise each call creates a separate pool, and there is one call per pool bean,
   * so the logging and TTL beans then hold different connections.
   */
  protected JedisPool getJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    logger.info("jedisPool: Getting jedisPool...");
    JedisPool jedisPool;
    final boolean isSingleJedisPoolFFEnabled =
        FeatureFlags.isFeatureFlagEnabled("singleJedisPoolMode");
    if (singleJedisPoolMode && isSingleJedisPoolFFEnabled) {
      logger.info("jedisPool: singleJedisPoolMode enabled!");
      jedisPool = initializeJedisPool();
    } else {
      logger.info(
          "jedisPool: singleJedisPoolMode disabled! config: {}   ff: {}",
          singleJedisPoolMode,
          isSingleJedisPoolFFEnabled);
      jedisPool = createJedisPool();
    }
    return jedisPool;
  }

  /**
   * Creates the static pool lazily under a class-wide lock. It checks for null both before and
   * inside the lock so that concurrent callers build it only once. If creation throws, the error
   * is logged and null is returned, and the next call tries again.
   */
  private JedisPool initializeJedisPool() {
    if (_jedisPool == null) {
      logger.info("jedisPool: jedisPool uninitialized, creating new one...");
      synchronized (RedisConfig.class) {
        if (_jedisPool == null) {
          try {
            _jedisPool = createJedisPool();
          } catch (NoSuchAlgorithmException | KeyManagementException e) {
            logger.error("jedisPool: Error while initializing JedisPool", e);
          }
        } else {
          logger.info("jedisPool: went to create new one...but someone beat us??");
        }
      }
    } else {
      logger.info("jedisPool: jedisPool initialized, returning existing");
    }

    return _jedisPool;
  }

  private JedisPool createJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    logger.info("jedisPool: creating new JedisPool");

    // The override host list wins over redisHosts whenever it is non-empty.
    String hostsStr = redisHosts;
    if (!Strings.isNullOrEmpty(hfRedisHosts)) {
      logger.info("Using Hyperforce temporary host override for Redis");
      hostsStr = hfRedisHosts;
    }

    final String[] servers = hostsStr.split(",");
    Preconditions.checkState(servers.length > 0, "Unable to discover redis server.");
    // Only the first server is used, and each entry must be host:port: "cache1:6379,cache2:6379"
    // gives host cache1 and port 6379. An entry without a colon throws when the port is read.
    final String[] selectedServer = servers[0].split(":");
    final String host = selectedServer[0];
    final int port = Integer.parseInt(selectedServer[1]);
    logger.info(
        "Selected redis server {} port {}, pool size {}", host, port, redisPoolSize);

    // A 5 s setting gives 5000 ms. It is used as the socket connect timeout and, because the pool
    // blocks when exhausted, as the longest wait to borrow a connection.
    final int connectionTimeout = redisTimeout * 1000;

    final JedisPoolConfig config = new JedisPoolConfig();
    config.setBlockWhenExhausted(true);
    // Each borrowed connection is validated first, which makes the getResource call in
    // validateRedisServer a real check against the server.
    config.setTestOnBorrow(true);
    config.setMaxTotal(redisPoolSize);
    config.setMaxWaitMillis(connectionTimeout); // same as connectionTimeout

    logger.info("Redis authentication mode: {}", Strings.isNullOrEmpty(redisAuthMode) ? "" : redisAuthMode);

    // Check if using IAM authentication for AWS environments
    if (!Strings.isNullOrEmpty(redisAuthMode) && redisAuthMode.equalsIgnoreCase(IAM_AUTH_MODE_VALUE)) {
      logger.info("Using IAM authentication for Redis");
      // IAM mode puts the credentials and timeouts in a client config instead of using a password;
      // the SSL setting travels inside that config.
      final IAMJedisClientConfig clientConfig = createIAMJedisClientConfig(connectionTimeout);
      return new JedisPoolWithClientConfigAccess(config, new HostAndPort(host, port), clientConfig);
    }

    // Fall back to password authentication for non-AWS environments
    logger.info("NOT using IAM authentication for Redis!");
    // An empty password becomes null, so Jedis connects without sending AUTH.
    final String password = Strings.emptyToNull(redisPassword);
    if (password == null) {
      logger.warn("Redis is not configured to require authentication!");
    } else {
      logger.info("Redis is configured with a non-empty password.");
    }

    return new JedisPool(config, host, port, connectionTimeout, password, useSSL);
  }

  private IAMJedisClientConfig createIAMJedisClientConfig(final int connectionTimeout)
      throws NoSuchAlgorithmException, KeyManagementException {
    logger.info("Creating IAMJedisClientConfig with IamRoleArn: {}", redisIamRoleArn);
    // Credentials are built from the configured user, cluster, region and role ARN, and none of
    // them is checked for emptiness here.
    final RedisIAMCredentials redisCredentials =
        new RedisIAMCredentials(redisIamUser, redisCluster, redisRegion, redisIamRoleArn);

    final IAMJedisClientConfig clientConfig;
    if (useSSL) {
      logger.info("Redis configured to use SSL");
      final HostnameVerifier hostnameVerifier =
          useTlsHostnameValidation ? new DefaultHostnameVerifier() : NoopHostnameVerifier.INSTANCE;

      // Default SSL parameters; hostname checking is left to the verifier passed alongside them.
      final SSLParameters sslParameters = new SSLParameters();
      SSLSocketFactory sslSocketFactory = null;
      try {
        final SSLContext sslContext = SSLContext.getInstance(sslProtocol);
        // Null arguments make the context use the default key managers, trust managers and random
        // source.
        sslContext.init(null, null, null);
        sslSocketFactory = sslContext.getSocketFactory();
      } catch (Exception e) {
        logger.error("Error while creating an SSLSocketFactory for JedisPool", e);
        // Rethrown unchanged, so callers see the declared NoSuchAlgorithmException or
        // KeyManagementException.
        throw e;
      }

      clientConfig =
          new IAMJedisClientConfig(
              redisCredentials,
              connectionTimeout,
              redisSocketTimeout,
              sslSocketFactory,
              sslParameters,
              hostnameVerifier);
    } else {
      // Without SSL, only the credentials and the timeouts go into the config.
      clientConfig =
          new IAMJedisClientConfig(
              redisCredentials,
              connectionTimeout,
              redisSocketTimeout);
    }

    return clientConfig;
  }

  /**
   * Holds up bean creation until a connection can be borrowed. Each failed getResource is logged
   * and retried after one minute, for up to cacheServerWaitInMinutes retries: a value of 5 allows
   * six attempts over about five minutes, and 0 allows one. When the retries run out, the
   * retries-exceeded listener throws a RuntimeException that states the wait.
   */
  private void validateRedisServer(final JedisPoolWithLogging jedisPoolWithLogging) {
    Failsafe.with(
            new RetryPolicy()
                .withDelay(1, TimeUnit.MINUTES)
                .withMaxRetries(cacheServerWaitInMinutes))
        .onFailedAttempt(e -> logger.error("Error while checking for redis status. Retrying...", e))
        .onRetriesExceeded(
            e -> {
              throw new RuntimeException(
                  String.format(
                      "redis server failed to start after %d minutes", cacheServerWaitInMinutes),
                  e);
            })
        .run(
            () -> {
              logger.debug("attempting to start redis server...");
              // Try-with-resources returns the connection to the pool at once, because borrowing
              // it is the whole check.
              try (JedisWithLogging jedis = jedisPoolWithLogging.getResource()) {
                logger.info("redis server has started");
              }
            });
  }

  @Bean
  @Primary
  @Qualifier("jedisPoolWithLogging")
  public JedisPoolWithLogging getJedisPoolWithLogging()
      throws NoSuchAlgorithmException, KeyManagementException {
    final JedisPool jedisPool = getJedisPool();
    JedisPoolWithLogging jedisPoolWithLogging =
        new JedisPoolWithLogging(jedisPool, log, "default", resetTokenMinIntervalMs);
    // Validation runs before the bean is returned, so a Redis server that is down delays startup
    // by up to cacheServerWaitInMinutes minutes.
    validateRedisServer(jedisPoolWithLogging);
    return jedisPoolWithLogging;
  }

  /**
   * Second pool bean, wrapped with the TTL from redis.ttl_s; the caches and the status map below
   * select it by qualifier.
   */
  @Bean
  @Qualifier("jedisPoolWithLoggingAndTTL")
  public JedisPoolWithLogging getJedisPoolWithLoggingAndTTL()
      throws NoSuchAlgorithmException, KeyManagementException {
    final JedisPool jedisPool = getJedisPool();
    JedisPoolWithLogging jedisPoolWithLogging =
        new JedisPoolWithLoggingAndTTL(
            jedisPool, redisTtlInSeconds, log, resetTokenMinIntervalMs);

    validateRedisServer(jedisPoolWithLogging);
    return jedisPoolWithLogging;
  }

  /**
   * Registered only when the monitor property is enabled. It gathers every JedisPoolWithLogging
   * bean into a map keyed by client type, and Collectors.toMap throws IllegalStateException on a
   * duplicate key, so each wrapper needs a distinct client type. The monitor starts here with the
   * configured interval, 60 seconds by default.
   */
  @ConditionalOnApplicationProperty("maestro.floweditor.redis.monitorEnabled")
  @Bean
  public RedisConnectionMonitorService redisConnectionMonitorService(
      List<JedisPoolWithLogging> jedisPools) {
    final Map<String, JedisPool> jedisPoolsToMonitor =
        jedisPools
            .stream()
            .collect(
                Collectors.toMap(
                    JedisPoolWithLogging::getClientType, JedisPoolWithLogging::getJedisPool));
    redisConnectionMonitorService = new RedisConnectionMonitorService(jedisPoolsToMonitor);
    redisConnectionMonitorService.start(redisMonitorIntervalSeconds);
    return redisConnectionMonitorService;
  }

  /**
   * The entity cache, materialization cache, status map and input node cache all share the TTL
   * pool and the same database index.
   */
  @Bean
  public EntityCache getEntityCache(
      @Qualifier("jedisPoolWithLoggingAndTTL") final JedisPoolWithLogging jedisPool) {
    return new EntityCacheInRedis(jedisPool, redisDatabase);
  }

  @Bean
  public MaterializationCache getMaterializationCache(
      @Qualifier("jedisPoolWithLoggingAndTTL") final JedisPoolWithLogging jedisPool) {
    return new MaterializationCacheInRedis(
        jedisPool,
        redisDatabase,
        materializationCacheHeartBeatIntervalInMs,
        materializationCacheHeartBeatRetry,
        materializationCacheHeartBeatExpirationInMs);
  }

  @Bean
  public StatusMap getStatusMap(
      @Qualifier("jedisPoolWithLoggingAndTTL") final JedisPoolWithLogging jedisPool) {
    return new StatusMapInRedis(jedisPool, redisDatabase);
  }

  @Bean
  public InputNodeCache getInputNodeCache(
      @Qualifier("jedisPoolWithLoggingAndTTL") final JedisPoolWithLogging jedisPool) {
    return new RedisInputNodeCache(jedisPool, redisDatabase);
  }

  /**
   * The health check probes the plain default pool, not the TTL pool.
   */
  @Bean
  public RedisHealthIndicator redisHealthCheck(@Qualifier("jedisPoolWithLogging") final JedisPoolWithLogging jedisPoolWithLogging) {
    return new RedisHealthIndicator(jedisPoolWithLogging);
  }

  /**
   * Copies the raw settings for the Minerva Redis client. Hosts come from redisHosts as given, so
   * the hfRedisHosts override that createJedisPool applies is not used here. The log line prints
   * every copied value except the password.
   */
  @Bean
  public MinervaRedisConfig createMinervaRedisConfig() {
    final MinervaRedisConfig config = new MinervaRedisConfig();
    config.cacheserverHosts = redisHosts;
    config.authenticationMode = redisAuthMode;
    config.iamUserName = redisIamUser;
    config.iamClusterName = redisCluster;
    config.iamRegionName = redisRegion;
    config.iamRoleArn = redisIamRoleArn;
    config.password = redisPassword;
    config.poolSize = redisPoolSize;
    config.socketTimeoutMs = redisSocketTimeout;
    config.connectionTimeoutS = redisTimeout;
    config.sessionTtlSeconds = redisTtlInSeconds;
    config.sslTlsEnabled = useSSL;
    config.tlsHostnameValidation = useTlsHostnameValidation;
    config.sslProtocol = sslProtocol;
    logger.info(
        "Redis Configuration: hosts={}, authMode={}, iamUser={}, cluster={}, region={}, roleArn={}, poolSize={}, socketTimeout={}ms, connTimeout={}s, ttl={}s, ssl={}, tlsValidation={}, protocol={}",
        config.cacheserverHosts, config.authenticationMode, config.iamUserName,
        config.iamClusterName, config.iamRegionName, config.iamRoleArn,
        config.poolSize, config.socketTimeoutMs, config.connectionTimeoutS,
        config.sessionTtlSeconds, config.sslTlsEnabled, config.tlsHostnameValidation,
        config.sslProtocol);
    return config;
  }
}
