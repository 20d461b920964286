/*
 * Reads mutual-TLS settings for ZooKeeper clients from application config and applies them to a
 * Curator builder. The static create method reads a feature flag and, when it is set, the client
 * keystore, the truststore and optional cipher and protocol strings. It returns null when the flag
 * is off or a required key is absent, so callers must check for null before calling apply. apply
 * builds a ZKClientConfig with a Netty socket, secure mode, PKCS12 stores and the optional
 * settings. It then installs a ZooKeeper factory on the builder that passes that config to every
 * new ZooKeeper. Instances are immutable value holders compared field by field.
 */
package com.elverel.tabadmin.agent.zookeeper.auth;

import com.vallalor.core.config.IAppConfig;

import java.util.NoSuchElementException;
import java.util.Objects;

import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.client.ZKClientConfig;

/**
 * Instructions for how to set up TLS for the Zookeeper Curator Client.
 * Authentication for Zookeeper is done using mutual TLS certificates.
 */
public class ZooKeeperClientCertificates
{
  /**
   * Keys read from IAppConfig. The four ssl keys below are also reused verbatim as ZKClientConfig
   * property names in apply.
   */
  public static final String ZK_MTLS = "features.ZkMTLS";
  public static final String ZK_SERVER_KEYSTORE_FILEPATH = "zookeeper.server.keystore.filepath";
  public static final String ZK_SERVER_KEYSTORE_PASSWORD = "zookeeper.server.keystore.password";
  public static final String ZK_CLIENT_KEYSTORE_FILEPATH = "zookeeper.client.keystore.filepath";
  public static final String ZK_CLIENT_KEYSTORE_PASSWORD = "zookeeper.client.keystore.password";
  public static final String ZK_TRUSTSTORE_FILEPATH = "zookeeper.truststore.filepath";
  public static final String ZK_TRUSTSTORE_PASSWORD = "zookeeper.truststore.password";
  public static final String ZK_SSL_CIPHERSUITES = "zookeeper.ssl.ciphersuites";
  public static final String ZK_SSL_QUORUM_CIPHERSUITES = "zookeeper.ssl.quorum.ciphersuites";
  public static final String ZK_SSL_ENABLED_PROTOCOLS = "zookeeper.ssl.enabledProtocols";
  public static final String ZK_SSL_QUORUM_ENABLED_PROTOCOLS = "zookeeper.ssl.quorum.enabledProtocols";

  /**
   * Property names and values written into ZKClientConfig by apply; they are package-private so
   * other code in this package can refer to them.
   */
  static final String CLIENT_CNXN_SOCKET = "zookeeper.clientCnxnSocket";
  static final String CLIENT_SECURE = "zookeeper.client.secure";
  static final String SSL_HOSTNAME_VERIFICATION = "zookeeper.ssl.hostnameVerification";
  static final String SSL_KEYSTORE_LOCATION = "zookeeper.ssl.keyStore.location";
  static final String SSL_KEYSTORE_PASSWORD = "zookeeper.ssl.keyStore.password";
  static final String SSL_KEYSTORE_TYPE = "zookeeper.ssl.keyStore.type";
  static final String SSL_TRUSTSTORE_LOCATION = "zookeeper.ssl.trustStore.location";
  static final String SSL_TRUSTSTORE_PASSWORD = "zookeeper.ssl.trustStore.password";
  static final String SSL_TRUSTSTORE_TYPE = "zookeeper.ssl.trustStore.type";
  static final String CLIENT_CNXN_SOCKET_NETTY = "org.apache.zookeeper.ClientCnxnSocketNetty";
  static final String TRUE = "true";
  static final String FALSE = "false";
  static final String PKCS12 = "PKCS12";

  /**
   * All eight values are fixed at construction; the four cipher and protocol fields may be null
   * when absent from config.
   */
  private final String m_keystoreFilename;
  private final String m_keystorePassword;
  private final String m_truststoreFilename;
  private final String m_truststorePassword;
  private final String m_ciphersuites;
  private final String m_quorumCiphersuites;
  private final String m_enabledProtocols;
  private final String m_quorumEnabledProtocols;

  /**
   * A null result means the builder should be left as it is. Only the flag and the four store
   * settings are required. The optional ones come through getProperty's Optional and fall back to
   * null, so a config with the flag true and the stores set but no cipher suites still yields an
   * instance.
   */
  public static ZooKeeperClientCertificates create(final IAppConfig appConfig)
  {
    try
    {
      // A NoSuchElementException is thrown if a property is not there, then
      // return null in order to leave things unchanged
      boolean useTls = appConfig.getBool(ZK_MTLS);
      // Returning here, before any store key is read, means missing store keys never matter when
      // TLS is off.
      if (!useTls)
      {
        return null;
      }

      // A missing required key throws and lands in the catch below. For example, with the flag
      // true but no truststore password, create returns null and the constructor never runs.
      String keystoreFilename = appConfig.getString(ZK_CLIENT_KEYSTORE_FILEPATH);
      String keystorePassword = appConfig.getString(ZK_CLIENT_KEYSTORE_PASSWORD);
      String truststoreFilename = appConfig.getString(ZK_TRUSTSTORE_FILEPATH);
      String truststorePassword = appConfig.getString(ZK_TRUSTSTORE_PASSWORD);
      String ciphersuites = appConfig.getProperty(ZK_SSL_CIPHERSUITES, String.class).orElse(null);
      String quorumCiphersuites = appConfig.getProperty(ZK_SSL_QUORUM_CIPHERSUITES, String.class).orElse(null);
      String enabledProtocols = appConfig.getProperty(ZK_SSL_ENABLED_PROTOCOLS, String.class).orElse(null);
      String quorumEnabledProtocols = appConfig.getProperty(ZK_SSL_QUORUM_ENABLED_PROTOCOLS, String.class).orElse(null);

      return new ZooKeeperClientCertificates(keystoreFilename, keystorePassword,
          truststoreFilename, truststorePassword, ciphersuites, quorumCiphersuites,
          enabledProtocols, quorumEnabledProtocols);
    }
    catch (NoSuchElementException nse)
    {
      return null;
    }
  }

  /**
   * Stores the arguments without validation, so a null store value reaches setProperty unchanged
   * in apply.
   */
  public ZooKeeperClientCertificates(String keystoreFilename, String keystorePassword,
    String truststoreFilename, String truststorePassword,
    String ciphersuites, String quorumCiphersuites,
    String enabledProtocols, String quorumEnabledProtocols)
  {
    m_keystoreFilename = keystoreFilename;
    m_keystorePassword = keystorePassword;
    m_truststoreFilename = truststoreFilename;
    m_truststorePassword = truststorePassword;
    m_ciphersuites = ciphersuites;
    m_quorumCiphersuites = quorumCiphersuites;
    m_enabledProtocols = enabledProtocols;
    m_quorumEnabledProtocols = quorumEnabledProtocols;
  }

  /*
   * Sets the TLS authentication information in the curator framework builder
   */
  public CuratorFrameworkFactory.Builder apply(CuratorFrameworkFactory.Builder builder)
  {
    // One config object is built per apply call and captured by the lambda at the end, so every
    // ZooKeeper the builder creates afterwards shares it.
    final ZKClientConfig clientConfig = new ZKClientConfig();
    clientConfig.setProperty(CLIENT_CNXN_SOCKET, CLIENT_CNXN_SOCKET_NETTY);

    /*
     * The client is instructed to set up a secure socket connection.
     */
    clientConfig.setProperty(CLIENT_SECURE, TRUE);

    /*
     * Host names are not verified.
     */
    clientConfig.setProperty(SSL_HOSTNAME_VERIFICATION, FALSE);

    /*
     * The client must set a PKCS store with the certificate to authenticate.
     */
    clientConfig.setProperty(SSL_KEYSTORE_LOCATION, this.m_keystoreFilename);
    clientConfig.setProperty(SSL_KEYSTORE_PASSWORD, this.m_keystorePassword);
    // Both stores are always read as PKCS12, whatever the file name says.
    clientConfig.setProperty(SSL_KEYSTORE_TYPE, PKCS12);

    /*
     * The client must set a PKCS store that tells it which servers it can trust.
     */
    clientConfig.setProperty(SSL_TRUSTSTORE_LOCATION, this.m_truststoreFilename);
    clientConfig.setProperty(SSL_TRUSTSTORE_PASSWORD, this.m_truststorePassword);
    clientConfig.setProperty(SSL_TRUSTSTORE_TYPE, PKCS12);

    /*
     * Optional cipher suites and protocols, set only when configured.
     */
    if (m_ciphersuites != null && !m_ciphersuites.isBlank())
    {
      clientConfig.setProperty(ZK_SSL_CIPHERSUITES, m_ciphersuites);
    }
    if (m_quorumCiphersuites != null && !m_quorumCiphersuites.isBlank())
    {
      clientConfig.setProperty(ZK_SSL_QUORUM_CIPHERSUITES, m_quorumCiphersuites);
    }
    if (m_enabledProtocols != null && !m_enabledProtocols.isBlank())
    {
      clientConfig.setProperty(ZK_SSL_ENABLED_PROTOCOLS, m_enabledProtocols);
    }
    if (m_quorumEnabledProtocols != null && !m_quorumEnabledProtocols.isBlank())
    {
      clientConfig.setProperty(ZK_SSL_QUORUM_ENABLED_PROTOCOLS, m_quorumEnabledProtocols);
    }

    /*
     * Every ZooKeeper client created by the builder uses this TLS configuration.
     */
    return builder.zookeeperFactory((connectString, sessionTimeout, watcher, canBeReadOnly) ->
        new ZooKeeper(connectString, sessionTimeout, watcher, canBeReadOnly, clientConfig));
  }

  /**
   * Compares all eight fields with Objects.equals, so two instances built from identical config
   * values, including matching nulls, are equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // The pattern-matching instanceof binds otherZkCerts and also returns false for null.
    if (!(o instanceof ZooKeeperClientCertificates otherZkCerts))
    {
      return false;
    }
    return Objects.equals(this.m_keystoreFilename, otherZkCerts.m_keystoreFilename) &&
      Objects.equals(this.m_keystorePassword, otherZkCerts.m_keystorePassword) &&
      Objects.equals(this.m_truststoreFilename, otherZkCerts.m_truststoreFilename) &&
      Objects.equals(this.m_truststorePassword, otherZkCerts.m_truststorePassword) &&
      Objects.equals(this.m_ciphersuites, otherZkCerts.m_ciphersuites) &&
      Objects.equals(this.m_quorumCiphersuites, otherZkCerts.m_quorumCiphersuites) &&
      Objects.equals(this.m_enabledProtocols, otherZkCerts.m_enabledProtocols) &&
      Objects.equals(this.m_quorumEnabledProtocols, otherZkCerts.m_quorumEnabledProtocols);
  }

  /**
   * The getters return the stored values as they are, so the four optional ones may be null.
   */
  public String getKeystoreFilename()
  {
    return m_keystoreFilename;
  }

  public String getKeystorePassword()
  {
    return m_keystorePassword;
  }

  public String getTruststoreFilename()
  {
    return m_truststoreFilename;
  }

  public String getTruststorePassword()
  {
    return m_truststorePassword;
  }

  public String getCiphersuites()
  {
    return m_ciphersuites;
  }

  public String getQuorumCiphersuites()
  {
    return m_quorumCiphersuites;
  }

  public String getEnabledProtocols()
  {
    return m_enabledProtocols;
  }

  public String getQuorumEnabledProtocols()
  {
    return m_quorumEnabledProtocols;
  }
}
