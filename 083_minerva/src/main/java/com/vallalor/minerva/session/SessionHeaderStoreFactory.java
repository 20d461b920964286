/*
 * Chooses and builds the session header store at startup from MinervaStartupParams. When the
 * minerva.use_header_based_session_affinity server parameter parses as true, it opens a Redis pool
 * and returns a RedisSessionHeaderStore; otherwise it returns a NullSessionHeaderStore. Either
 * way, the chosen store and the flag are handed to PersistedSessionHeaderManager.initialize. The
 * Redis pool is created lazily and kept in a field, so repeated initialization reuses it and
 * cleanup can close it. Pool creation reads the first configured host, selects IAM or password
 * credentials, and optionally wraps connections in TLS.
 */
package com.vallalor.minerva.session;

import com.google.common.base.Strings;
import com.vallalor.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.grpc.PersistedSessionHeaderManager;
import com.vallalor.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.minerva.redis.MinervaRedisConfig;
import com.vallalor.minerva.utils.MinervaLogger;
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
 * Factory for creating and initializing SessionHeaderStore instances
 * Optionally initializes Redis connection pool if header-based affinity is enabled
 */
public class SessionHeaderStoreFactory {
  private static final MinervaLogger logger = new MinervaLogger(SessionHeaderStoreFactory.class);
  /**
   * Compared case-insensitively, so iam, IAM and Iam all select IAM credentials; any other value,
   * including null, falls back to password authentication.
   */
  private static final String IAM_AUTH_MODE_VALUE = "iam";

  /**
   * Not final because getJedisPool fills it on first use; it stays null when affinity is disabled.
   */
  private JedisPool jedisPool;
  private final boolean useHeaderBasedSessionAffinity;
  private final MinervaRedisConfig redisConfig;

  public SessionHeaderStoreFactory(MinervaStartupParams startupParams) {
    if (startupParams == null) {
      var statusInfo = new ServerStatusInfo(
          new TableauErrorCode(1671624346),
          TableauErrorSource.System,
          TableauStatusCode.INTERNAL
      );
      throw new MinervaRuntimeException("MinervaStartupParams is null, cannot create SessionHeaderStoreFactory", statusInfo);
    }

    // Read session affinity flag
    String affinityStr = startupParams.serverParameters.getOrDefault("minerva.use_header_based_session_affinity", "false");
    // parseBoolean returns true only for the word true in any letter case. A missing key defaults
    // to false, and values such as yes or 1 also leave affinity disabled.
    this.useHeaderBasedSessionAffinity = Boolean.parseBoolean(affinityStr);

    // Use pre-loaded Redis configuration from startup params
    this.redisConfig = startupParams.redisConfig;
  }

  /**
   * Initialize the appropriate SessionHeaderStore based on configuration.
   * Always stores the created store in PersistedSessionHeaderManager singleton.
   * @return The initialized SessionHeaderStore
   */
  public SessionHeaderStore initializeSessionHeaderStore() throws NoSuchAlgorithmException, KeyManagementException {
    SessionHeaderStore sessionHeaderStore;
    if (useHeaderBasedSessionAffinity) {
      // Checked here rather than in the constructor, so a null Redis config causes a failure only
      // when affinity is enabled.
      if (redisConfig == null) {
        var statusInfo = new ServerStatusInfo(
            new TableauErrorCode(2136749819),
            TableauErrorSource.System,
            TableauStatusCode.INTERNAL
        );
        throw new MinervaRuntimeException("Redis configuration is null, cannot create Redis-backed session header store", statusInfo);
      }

      logger.info("Header based session affinity is enabled, creating Redis-backed session header store. redisHosts=" + redisConfig.cacheserverHosts);

      // Create Redis connection pool (lazy initialization)
      JedisPool jedisPool = getJedisPool();

      // Create Redis-backed store with the pool
      sessionHeaderStore = new RedisSessionHeaderStore(jedisPool, redisConfig.sessionTtlSeconds);
    } else {
      logger.info("Header based session affinity is disabled, creating null (no-op) session header store.");
      sessionHeaderStore = new NullSessionHeaderStore();
    }

    // Initialize PersistedSessionHeaderManager with this store (always, with feature flag)
    PersistedSessionHeaderManager.initialize(sessionHeaderStore, useHeaderBasedSessionAffinity);

    return sessionHeaderStore;
  }

  /**
   * Get the Redis connection pool, creating it if it doesn't exist
   * @return The Redis connection pool
   */
  private JedisPool getJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    // The first call builds the pool and later calls return the same instance. If creation throws,
    // the field stays null and the next call tries again.
    if (jedisPool == null) {
      jedisPool = createJedisPool();
    }
    return jedisPool;
  }

  /**
   * Create a Redis connection pool for session header storage
   */
  private JedisPool createJedisPool() throws NoSuchAlgorithmException, KeyManagementException {
    logger.info("Creating Redis connection pool for session headers");

    if (redisConfig.cacheserverHosts == null) {
      var statusInfo = new ServerStatusInfo(
          new TableauErrorCode(-2086545563),
          TableauErrorSource.System,
          TableauStatusCode.INTERNAL
      );
      throw new MinervaRuntimeException("redis.cacheserverHosts must be configured", statusInfo);
    }

    // Parse host and port (only the first host is used)
    String[] hosts = redisConfig.cacheserverHosts.split(",");
    // Only the first comma-separated entry is used; for hosts a:6379,b:6379 the pool targets a on
    // port 6379.
    String[] hostPortSplit = hosts[0].split(":");
    String host = hostPortSplit[0];
    // An entry with no colon throws ArrayIndexOutOfBoundsException and a non-numeric port throws
    // NumberFormatException; neither is wrapped.
    int port = Integer.parseInt(hostPortSplit[1]);

    logger.info(String.format("Redis server: %s:%d, pool size: %d, auth mode: %s",
        host, port, redisConfig.poolSize, redisConfig.authenticationMode));

    // Converts seconds to milliseconds, so 5 becomes 5000 and the default 0 stays 0.
    int timeoutInMillis = redisConfig.connectionTimeoutS * 1000;

    JedisPoolConfig poolConfig = new JedisPoolConfig();
    // When all poolSize connections are borrowed, callers wait instead of failing, and each
    // borrowed connection is validated before it is handed out.
    poolConfig.setBlockWhenExhausted(true);
    poolConfig.setTestOnBorrow(true);
    poolConfig.setMaxTotal(redisConfig.poolSize);

    IAMJedisClientConfig clientConfig;
    RedisCredentials creds;
    boolean isIAM = redisConfig.authenticationMode != null
        && redisConfig.authenticationMode.equalsIgnoreCase(IAM_AUTH_MODE_VALUE);

    if (isIAM) {
      logger.info("Using IAM authentication for Redis");
      // This writes back into the shared config object, so sslTlsEnabled reads true for any later
      // code after IAM setup.
      redisConfig.sslTlsEnabled = true; // IAM always uses TLS
      creds = new RedisIAMCredentials(
          redisConfig.iamUserName,
          redisConfig.iamClusterName,
          redisConfig.iamRegionName,
          redisConfig.iamRoleArn
      );
    } else {
      logger.info("Using password authentication for Redis");
      String password = redisConfig.password;

      // Check if password is in a file
      if (redisConfig.passwordLocation != null && !redisConfig.passwordLocation.isEmpty()) {
        try {
          Path passwordPath = Paths.get(redisConfig.passwordLocation);
          // The file content replaces the inline password, with trailing CR and LF characters
          // stripped, so secret followed by a newline becomes secret. If the read fails, the
          // inline password is kept.
          password = new String(Files.readAllBytes(passwordPath)).replaceAll("[\\r\\n]+$", "");
        } catch (IOException e) {
          logger.warn(null, String.format("Failed to read Redis password from file: %s", redisConfig.passwordLocation));
        }
      }

      // An empty password from either source becomes null before the credentials are built.
      password = Strings.emptyToNull(password);
      creds = new RedisPasswordCredentials(password);
    }

    logger.info(String.format("Redis SSL/TLS: %s", redisConfig.sslTlsEnabled ? "enabled" : "disabled"));

    if (redisConfig.sslTlsEnabled) {
      HostnameVerifier hostnameVerifier = (redisConfig.tlsHostnameValidation)
          ? HttpsURLConnection.getDefaultHostnameVerifier()
          : (hostname, sslSession) -> true;

      SSLParameters sslParameters = new SSLParameters();
      SSLSocketFactory sslSocketFactory;
      try {
        // sslProtocol defaults to TLSv1.2; an unknown protocol name fails here and is rethrown as
        // MinervaRuntimeException.
        SSLContext sslContext = SSLContext.getInstance(redisConfig.sslProtocol);
        // Null arguments make the context use the JVM default key managers, trust managers and
        // random source.
        sslContext.init(null, null, null);
        sslSocketFactory = sslContext.getSocketFactory();
      } catch (Exception e) {
        var statusInfo = new ServerStatusInfo(
            new TableauErrorCode(230406980),
            TableauErrorSource.System,
            TableauStatusCode.INTERNAL
        );
        throw new MinervaRuntimeException("Error creating SSLSocketFactory", statusInfo, e);
      }

      clientConfig = new IAMJedisClientConfig(creds, timeoutInMillis, redisConfig.socketTimeoutMs,
          sslSocketFactory, sslParameters, hostnameVerifier);
    } else {
      clientConfig = new IAMJedisClientConfig(creds, timeoutInMillis, redisConfig.socketTimeoutMs);
    }

    // The client config carries the credentials and timeouts, plus the socket factory and hostname
    // verifier when TLS is on; the pool connects to the single parsed host.
    JedisPool pool = new JedisPool(poolConfig, new HostAndPort(host, port), clientConfig);
    logger.info("Redis connection pool created successfully");
    return pool;
  }

  /**
   * Cleanup the Redis connection pool
   */
  public void cleanup() {
    // Only a pool built by an earlier Redis initialization is closed; with affinity disabled this
    // does nothing.
    if (jedisPool != null) {
      logger.info("Cleaning up Redis session pool");
      try {
        jedisPool.close();
      } catch (Exception e) {
        var statusInfo = new ServerStatusInfo(
            new TableauErrorCode(5386676),
            TableauErrorSource.System,
            TableauStatusCode.INTERNAL
        );
        throw new MinervaRuntimeException("Error cleaning up Redis session pool", statusInfo, e);
      }
    }
  }
}
