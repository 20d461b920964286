package com.elverel.minerva.session;

import com.google.common.base.Strings;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.grpc.PersistedSessionHeaderManager;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.redis.MinervaRedisConfig;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.redis.utils.IAMJedisClientConfig;
import com.elverel.redis.utils.RedisIAMCredentials;
import com.elverel.redis.utils.RedisPasswordCredentials;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.RedisCredentials;

/**
 * Builds the session header store, hands it to PersistedSessionHeaderManager, and owns the single
 * JedisPool, which cleanup() closes.
 */
public class SessionHeaderStoreFactory {

  private static final MinervaLogger LOGGER = new MinervaLogger(
      SessionHeaderStoreFactory.class);

  // Authentication mode constants
  private static final String IAM_AUTH_MODE_VALUE = "iam";

    // Pool configuration constants
    private static final Duration TIME_BETWEEN_EVICTION_RUNS = Duration.ofSeconds(30);
    /**
     * Evictor runs every 30 s, so an idle connection is evicted between 60 and 90 s after it was
     * last used.
     */
    private static final Duration MIN_EVICTABLE_IDLE_DURATION = Duration.ofSeconds(60);
    /**
     * A negative value tests every idle connection on each eviction run.
     */
    private static final int NUM_TESTS_PER_EVICTION_RUN = -1;

  
  /**
   * Not final because the pool is created lazily. It stays null when affinity is disabled, and
   * cleanup relies on that.
   */
  private JedisPool m_jedisPool;
  private final boolean m_useHeaderBasedSessionAffinity;
  private final MinervaRedisConfig m_redisConfig;

  public SessionHeaderStoreFactory(MinervaStartupParams minervaStartupParams, 
      boolean useHeaderBasedSessionAffinity) {
    if (minervaStartupParams == null) {
      throw new MinervaRuntimeException(
          "MinervaStartupParams is null, cannot create SessionHeaderStoreFactory",
          new ServerStatusInfo(
              new TableauErrorCode(1671624346),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL));
    }
    this.m_useHeaderBasedSessionAffinity = useHeaderBasedSessionAffinity;
    // May be null. It is only checked when header-based affinity is enabled.
    this.m_redisConfig = minervaStartupParams.redisConfig;
  }

  /**
   * Initialize a session header store.
   * Always returns a single instance for the PersistedSessionHeaderManager.
   * Uses RedisSessionHeaderStore if header-based session affinity is enabled,
   * otherwise uses NullSessionHeaderStore (no-op to avoid unnecessary storage overhead).
   * 
   * @return the session header store instance (never null)
   */
  public ISessionHeaderStore initializeSessionHeaderStore() throws NoSuchAlgorithmException, KeyManagementException {
    ISessionHeaderStore sessionHeaderStore;
    
    if (m_useHeaderBasedSessionAffinity) {
      if (m_redisConfig == null) {
        throw new MinervaRuntimeException(
            "Redis configuration is null, cannot create Redis-backed session header store",
            new ServerStatusInfo(
                new TableauErrorCode(2136749819),
                TableauErrorSource.System,
                TableauStatusCode.INTERNAL));
      }
      
      LOGGER.info(
          "Header based session affinity is enabled, creating Redis-backed session header store. redisHosts=" +
          m_redisConfig.cacheserverHosts);
      // A second call to initializeSessionHeaderStore reuses the same pool instead of opening
      // another.
      JedisPool jedisPool = getJedisPool();
      sessionHeaderStore = new RedisSessionHeaderStore(jedisPool, m_redisConfig.sessionTtlSeconds);
    } else {
      LOGGER.info("Header based session affinity is disabled, creating null (no-op) session header store.");
      sessionHeaderStore = new NullSessionHeaderStore();
    }
    
    // Called on both branches, so the manager always receives a non-null store together with the
    // affinity flag.
    PersistedSessionHeaderManager.initialize(sessionHeaderStore, m_useHeaderBasedSessionAffinity);
    return sessionHeaderStore;
  }

  /**
   * Get the Jedis pool, creating it lazily on first request.
   * This ensures the Jedis connection pool is only created when session header store is actually requested.
   */
  private JedisPool getJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    if (m_jedisPool == null) {
      m_jedisPool = createJedisPool();
    }
    return m_jedisPool;
  }

  private JedisPool createJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    LOGGER.info("Creating Redis connection pool for session headers");
    if (m_redisConfig.cacheserverHosts == null) {
      throw new MinervaRuntimeException("redis.cacheserverHosts must be configured",
              new ServerStatusInfo(new TableauErrorCode(-2086545563), TableauErrorSource.System, TableauStatusCode.INTERNAL));
    }
    // Support both single server and comma-separated list
    String[] serverHosts = m_redisConfig.cacheserverHosts.split(",");
    // Only the first host is used as the connection point
    String firstHost = serverHosts[0];
    // Each entry must be host:port. For "host1:6379,host2:6379" this connects only to host1 on
    // port 6379. A missing or non-numeric port throws here.
    String[] hostPort = firstHost.split(":");
    String host = hostPort[0];
    int port = Integer.parseInt(hostPort[1]);
      
      LOGGER.info(String.format("Redis server: %s:%d, pool size: %d, auth mode: %s",
          host, port, m_redisConfig.poolSize, m_redisConfig.authenticationMode));

    // A value of 5 gives 5000 ms. The default of 0 is passed through unchanged.
    int connectionTimeoutMs = m_redisConfig.connectionTimeoutS * 1000;
    
    // Create pool configuration
    JedisPoolConfig poolConfig = createPoolConfig(m_redisConfig.poolSize);
    
    // A null mode, or anything other than "iam" in any letter case, takes the password path.
    boolean useIamAuth = m_redisConfig.authenticationMode != null &&
        m_redisConfig.authenticationMode.equalsIgnoreCase(IAM_AUTH_MODE_VALUE);
    RedisCredentials credentials;
    if (useIamAuth) {
      LOGGER.info("Using IAM authentication for Redis");
      // IAM authentication always uses SSL/TLS
      m_redisConfig.sslTlsEnabled = true;
    credentials = new RedisIAMCredentials(
        m_redisConfig.iamUserName,
        m_redisConfig.iamClusterName,
        m_redisConfig.iamRegionName,
        m_redisConfig.iamRoleArn);
    } else {
      LOGGER.info("Using password authentication for Redis");
      String password = m_redisConfig.password;
      // A non-empty passwordLocation takes precedence over password. If the file cannot be read,
      // the inline password is used. A trailing newline of the file is not part of the password.
      if (m_redisConfig.passwordLocation != null && !m_redisConfig.passwordLocation.isEmpty()) {
        try {
          Path passwordFilePath = Paths.get(m_redisConfig.passwordLocation);
          password = new String(Files.readAllBytes(passwordFilePath)).replaceAll("[\\r\\n]+$", "");
        } catch (IOException ignored) {
          LOGGER.warn(null, String.format("Failed to read Redis password from file: %s", m_redisConfig.passwordLocation));
        }
      }
      // An empty password, from config or from an empty file, becomes null.
      password = Strings.emptyToNull(password);
      credentials = new RedisPasswordCredentials(password);
    }

    LOGGER.info(String.format("Redis SSL/TLS: %s", m_redisConfig.sslTlsEnabled ? "enabled" : "disabled"));
    
    // Create our custom clientConfig with appropriate SSL/TLS settings
    IAMJedisClientConfig redisClientConfig;

    if (m_redisConfig.sslTlsEnabled) {
      // Cipher suites are left to JVM defaults
      SSLParameters sslParameters = new SSLParameters();

      // Configure SSL hostname verification based on tlsHostnameValidation setting
      HostnameVerifier hostnameVerifier;
      if (m_redisConfig.tlsHostnameValidation) {
        // Enable hostname verification - requires valid hostname in server certificate,
        // checked by the TLS handshake itself
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        // No separate verifier is needed because the handshake itself checks the certificate
        // hostname.
        hostnameVerifier = null;
      } else {
        // Disable hostname verification - allow all hostnames
        hostnameVerifier = (hostname, session) -> true;
      }
      
      // Use configured SSL/TLS protocol
      SSLSocketFactory sslSocketFactory;
      try {
        // An unknown protocol name is caught below and rethrown as MinervaRuntimeException, so
        // startup fails instead of falling back.
        SSLContext sslContext = SSLContext.getInstance(m_redisConfig.sslProtocol);
        // Null arguments mean the JVM's default key managers, trust managers and random source.
        sslContext.init(null, null, null);
        sslSocketFactory = sslContext.getSocketFactory();
      } catch (Exception e) {
        throw new MinervaRuntimeException(
            "Error creating SSLSocketFactory",
            new ServerStatusInfo(
                new TableauErrorCode(230406980),
                TableauErrorSource.System,
                TableauStatusCode.INTERNAL),
            e);
      }

      redisClientConfig = new IAMJedisClientConfig(
          credentials,
          connectionTimeoutMs,
          m_redisConfig.socketTimeoutMs,
          sslSocketFactory,
          sslParameters,
          hostnameVerifier);
    
    } else {
      // Use our custom IAMJedisClientConfig for non-SSL
      redisClientConfig = new IAMJedisClientConfig(
          credentials,
          connectionTimeoutMs,
          m_redisConfig.socketTimeoutMs);
    }

    JedisPool jedisPool = new JedisPool(poolConfig, new HostAndPort(host, port), redisClientConfig);

    LOGGER.info("Redis connection pool created successfully");
    return jedisPool;
  }

  /**
   * Create Jedis pool configuration with reasonable defaults.
   * package-private for unit testing
   */
  static JedisPoolConfig createPoolConfig(int poolSize) {
    JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
    
    // Block when pool exhausted (better than failing immediately)
    jedisPoolConfig.setBlockWhenExhausted(true);
    
    // Don't test connections on borrow (adds latency)
    jedisPoolConfig.setTestOnBorrow(false);
    
    // Test idle connections periodically to prevent server-side disconnection
    jedisPoolConfig.setTestWhileIdle(true);
    
    // Evict idle connections that have been idle for this duration
    jedisPoolConfig.setTimeBetweenEvictionRuns(TIME_BETWEEN_EVICTION_RUNS);
    jedisPoolConfig.setMinEvictableIdleDuration(MIN_EVICTABLE_IDLE_DURATION);
    
    // Test all idle connections in each eviction run
    jedisPoolConfig.setNumTestsPerEvictionRun(NUM_TESTS_PER_EVICTION_RUN);
    
    // Set maximum pool size
    jedisPoolConfig.setMaxTotal(poolSize);
    
    return jedisPoolConfig;
  }

  /**
   * Cleanup method to be called during application shutdown.
   * Closes the Jedis pool to release all connections and resources.
   */
  public void cleanup() {
    // Nothing to close when the pool was never created. The field is not reset, so a second call
    // closes the same pool again.
    if (m_jedisPool != null) {
      LOGGER.info("Cleaning up Redis session pool");
      try {
        m_jedisPool.close();
      } catch (Exception e) {
        throw new MinervaRuntimeException(
            "Error cleaning up Redis session pool",
            new ServerStatusInfo(
                new TableauErrorCode(5386676),
                TableauErrorSource.System,
                TableauStatusCode.INTERNAL),
            e);
      }
    }
  }
}
