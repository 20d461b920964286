package com.elverel.redis.utils;

import java.util.function.Supplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.DefaultRedisCredentialsProvider;
import redis.clients.jedis.HostAndPortMapper;
import redis.clients.jedis.JedisClientConfig;
import redis.clients.jedis.RedisCredentials;

/**
 * Jedis client settings whose user and password come from a RedisCredentials object. The database
 * is fixed at 0, and there is no client name and no host-and-port mapper.
 */
public class IAMJedisClientConfig implements JedisClientConfig {

  private final RedisCredentials m_redisCredentials;
  private final Logger m_logger;
  private final int m_connectionTimeout;
  private final int m_socketTimeout;
  private final int m_blockingSocketTimeout;
  private boolean m_useSsl = false;
  private SSLSocketFactory m_sslSocketFactory = null;
  private SSLParameters m_sslParameters = null;
  private HostnameVerifier m_hostnameVerifier = null;
  private final String m_clientName = null;
  private final int m_database = 0;
  private final HostAndPortMapper m_hostAndPortMapper = null;

  public IAMJedisClientConfig(RedisCredentials redisCredentials, final int connectionTimeout, final int socketTimeout) {
    m_logger = LoggerFactory.getLogger(getClass());
    m_redisCredentials = redisCredentials;
    m_connectionTimeout = connectionTimeout;
    m_socketTimeout = socketTimeout;
    m_blockingSocketTimeout = socketTimeout;
  }

  /**
   * Choosing this constructor always turns SSL on, even when the factory, parameters or verifier
   * passed in are null.
   */
  public IAMJedisClientConfig(RedisCredentials redisCredentials, final int connectionTimeout, final int socketTimeout,
                              final SSLSocketFactory sslSocketFactory, final SSLParameters sslParameters,
                              final HostnameVerifier hostnameVerifier) {
    this(redisCredentials, connectionTimeout, socketTimeout);
    m_useSsl = true;
    m_sslSocketFactory = sslSocketFactory;
    m_sslParameters = sslParameters;
    m_hostnameVerifier = hostnameVerifier;
  }

  @Override
  public int getConnectionTimeoutMillis() {
    return m_connectionTimeout;
  }

  @Override
  public int getSocketTimeoutMillis() {
    return m_socketTimeout;
  }

  /**
   * The blocking socket timeout is the same as the socket timeout.
   */
  @Override
  public int getBlockingSocketTimeoutMillis() {
    return m_blockingSocketTimeout;
  }

  /**
   * Return the RedisCredentials provider
   */
  @Override
  public Supplier<RedisCredentials> getCredentialsProvider() {
    // Each call builds a new provider around the same credentials object. With
    // RedisIAMCredentials, each get() can therefore yield a freshly generated token.
    return new DefaultRedisCredentialsProvider(m_redisCredentials);
  }

  /**
   * Return the user for the connection
   *
   * Callers should use getCredentialsProvider().get().getUser() instead;
   * a warning is logged whenever this is called.
   */
  @Override
  public String getUser() {
    m_logger.warn("JedisPool should call getCredentialsProvider instead.");
    return m_redisCredentials.getUser();
  }

  /**
   * Return the password for the connection
   *
   * Callers should use getCredentialsProvider().get().getPassword() instead;
   * a warning is logged whenever this is called.
   */
  @Override
  public String getPassword() {
    m_logger.warn("JedisPool should call getCredentialsProvider instead.");
    // Copies the char array into a new String on each call. For IAM credentials this may trigger
    // generation of a new token.
    return new String(m_redisCredentials.getPassword());
  }

  /**
   * Updating the password is not supported. The RedisCredentials provide the
   * current password whenever a new connection is made. (JedisClientConfig no longer declares
   * this method, so it overrides nothing.)
   */
  public void updatePassword(String password) {
    throw new UnsupportedOperationException();
  }


  /**
   * Always the default database 0.
   */
  @Override
  public int getDatabase() {
    return m_database;
  }


  /**
   * No client name is set.
   */
  @Override
  public String getClientName() {
    return m_clientName;
  }

  @Override
  public boolean isSsl() {
    return m_useSsl;
  }

  @Override
  public SSLSocketFactory getSslSocketFactory() {
    return m_sslSocketFactory;
  }

  @Override
  public SSLParameters getSslParameters() {
    return m_sslParameters;
  }

  @Override
  public HostnameVerifier getHostnameVerifier() {
    return m_hostnameVerifier;
  }

  @Override
  public HostAndPortMapper getHostAndPortMapper() {
    return m_hostAndPortMapper;
  }

  /**
   * Forces the next password request to build a new IAM token. It does nothing for any other
   * credentials type.
   */
  public void resetToken() {
    if (m_redisCredentials != null && m_redisCredentials instanceof RedisIAMCredentials) {
      ((RedisIAMCredentials) m_redisCredentials).resetToken();
    }
  }
}
