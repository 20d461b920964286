package com.elverel.service.thrift;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.thrift.util.ThriftSecurityParamReader;

import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;
import java.util.Optional;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide an easy way to create a Thrift TSocket transport connection, with optional features
 * 1. transport setup for mTLS connection
 * 2. retry for connection establishment after a failure.
 */
public class ThriftClientTransportFactory {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(ThriftClientTransportFactory.class);

    // members
    private final ThreadSleeper m_threadSleeper = new ThreadSleeper();
    private final Optional<IAppConfig> m_appConfig;

    // ctors
    public ThriftClientTransportFactory() {
        m_appConfig = Optional.empty();
    }
    public ThriftClientTransportFactory(final IAppConfig appConfig) {
        m_appConfig = Optional.of(appConfig);
    }

    /**
     * Use config to fill in parameters if present
     * @return an empty builder or one with default params from config
     */
    public Builder createBuilder() {
        return m_appConfig.isPresent() ? new Builder(m_appConfig.get()) : new Builder();
    }

    public class Builder {
        private boolean m_withMTLS = false;
        private String m_keyStorePath;
        private String m_keyStorePassword;
        private String m_keyStoreType;
        private String m_trustStorePath;
        private String m_trustStorePassword;
        private String m_trustStoreType;
        private String m_host;
        private int m_port;
        private int m_socketTimeout;
        private int m_connectTimeout;
        private int m_retryCount;
        private Duration m_retryDelay = Duration.ZERO;

        public Builder() { }

        public Builder(final IAppConfig appConfig) {
            m_withMTLS = appConfig.getBool("features.ThriftMTLS");
            m_keyStorePath = appConfig.getProperty("thrift.mtls.keystore.filepath", String.class).orElse(null);
            m_keyStorePassword = appConfig.getProperty("thrift.mtls.keystore.password", String.class).orElse(null);
            m_keyStoreType = appConfig.getProperty("thrift.mtls.keystore.type", String.class).orElse("JKS");
            m_trustStorePath = appConfig.getProperty("thrift.mtls.truststore.filepath", String.class).orElse(null);
            m_trustStorePassword = appConfig.getProperty("thrift.mtls.truststore.password", String.class).orElse(null);
            m_trustStoreType = appConfig.getProperty("thrift.mtls.truststore.type", String.class).orElse("JKS");
        }

        public Builder withMTLS(final boolean enabled) {
            m_withMTLS = enabled;
            return this;
        }

        public Builder withKeyStore(final String keyStorePath, final String keyStorePassword, final String keyStoreType) {
            m_keyStorePath = keyStorePath;
            m_keyStorePassword = keyStorePassword;
            m_keyStoreType = keyStoreType;
            return this;
        }

        public Builder withTrustStore(final String trustStorePath, final String trustStorePassword,
                                      final String trustStoreType) {
            m_trustStorePath = trustStorePath;
            m_trustStorePassword = trustStorePassword;
            m_trustStoreType = trustStoreType;
            return this;
        }

        public Builder withSocketTimeout(final int socketTimeout) {
            m_socketTimeout = socketTimeout;
            return this;
        }

        public Builder withConnectTimeout(final int connectTimeout) {
            m_connectTimeout = connectTimeout;
            return this;
        }

        public Builder withHost(final String host, final int port) {
            m_host = host;
            m_port = port;
            return this;
        }

        /***
         * Use default retry count/delay
         * @return this
         */
        public Builder withRetry() {
            m_retryCount = 60;
            m_retryDelay = ThriftConstants.DEFAULT_CLIENT_RETRY_DELAY;
            return this;
        }

        /***
         * A zero retry count will short-circuit attempts at connection; not use with too small a value, but also
         * not a crazy huge value.  A zero delay is also ok (for no backoff).
         * @param retryCount  retries before giving up on connection
         * @param retryDelay  how long to wait between attempts
         * @return this
         */
        public Builder withRetry(final int retryCount, final Duration retryDelay) {
            m_retryCount = retryCount;
            m_retryDelay = retryDelay;
            return this;
        }

        /**
         * Given param values, create an opened Thrift socket transport.
         * This method wraps {@link ThriftClientTransportFactory#getOpenedTransport(Boolean, String, String, String, String, String, String, String, int, int, int, int, Duration)}
         * @return an opened Thrift socket transport
         * @throws TTransportException iff the connection failed
         */
        public TSocket getOpenTransport() throws TTransportException {
            return getOpenedTransport(m_withMTLS, m_keyStorePath, m_keyStorePassword, m_keyStoreType,
                    m_trustStorePath, m_trustStorePassword, m_trustStoreType, m_host, m_port,
                    m_socketTimeout, m_connectTimeout, m_retryCount, m_retryDelay);
        }

        public TSocket getOpenTransport(final String host, final int port) throws TTransportException {
            return withHost(host, port).getOpenTransport();
        }


    } // end class Builder

    /**
     * Configure a client-side Thrift transport, possibly configured for an mTLS connection or for a retrying connection.
     *
     * @param mtls open client transport as mTLS or not
     * @param keyStorePath path to TLS key store
     * @param keyStorePassword password to TLS key store
     * @param keyStoreType type of TLS key store
     * @param trustStorePath path to TLS trust store
     * @param trustStorePassword password to TLS trust store
     * @param trustStoreType type of TLS trust store
     * @param host the host to connect to
     * @param port the port to connect to
     * @param socketTimeout timeout for socket read
     * @param connectTimeout timeout for socket connect
     * @param retryCount if <= 0 then no retry will be used for the connection
     * @param retryDelay  the delay after a connection retry attempt
     * @return a connected socket (TLS or not)
     * @throws TTransportException iff an exceptional error occurs during connection-time
     */
    public TSocket getOpenedTransport(final Boolean mtls, final String keyStorePath, final String keyStorePassword,
                                      final String keyStoreType, final String trustStorePath,
                                      final String trustStorePassword, final String trustStoreType,
                                      final String host, final int port, final int socketTimeout,
                                      final int connectTimeout, final int retryCount, final Duration retryDelay)
                                      throws TTransportException {
        if (S_LOGGER.isDebugEnabled()) {
            S_LOGGER.debug("Args: [mtls:{}, host:{}, port:{}, sockTO:{}, connTO:{}, reCt:{}, reDly:{}]",
                    mtls,host,port,socketTimeout,connectTimeout,retryCount,retryDelay);
        }

        TSocket transport;

        // mTLS
        if (mtls) {
            final TSSLTransportFactory.TSSLTransportParameters params = new ThriftSecurityParamReader()
                    .getClientSecurityParams(
                            keyStorePath, keyStorePassword, keyStoreType,
                            trustStorePath, trustStorePassword, trustStoreType);

            S_LOGGER.debug("Creating TLS Thrift connection to {}:{}", host, port);
            transport = getClientSocketWithRetry(host, port, socketTimeout, params, retryCount, retryDelay);
            transport.setConnectTimeout(connectTimeout);
            transport = openWithRetry(transport, retryCount, retryDelay);

            // The client checks the server hostname; set HTTPS endpoint identification unless one is set.
            transport = setEndpointIdentificationAlgorithm(transport);
        } else {
            // non-TLS
            if (retryCount > 0) {
                transport = new TSocketWithRetry(host, port, socketTimeout, connectTimeout, retryCount, retryDelay);
            } else {
                transport = new TSocket(new TConfiguration(), host, port, socketTimeout, connectTimeout);
            }
            // open() must be explicitly invoked
            transport.open();
        }

        return logTLSInfo(transport);
    }

    private TSocket logTLSInfo(final TSocket tsocket) {
        if (tsocket.isOpen()) {
            final Socket socket = tsocket.getSocket();
            if (socket instanceof SSLSocket sslSocket) {
                final SSLSession session = sslSocket.getSession();
                S_LOGGER.debug("Client socket is using protocol {} with cipherSuite {}",
                        session.getProtocol(), session.getCipherSuite());
            } else {
                S_LOGGER.debug("Client socket is not TLS");
            }
        } else {
            S_LOGGER.debug("Client socket is not open yet; cannot determine TLS status");
        }
        return tsocket;
    }

    private static TSocket setEndpointIdentificationAlgorithm(final TSocket tsocket) {
        final Socket socket = tsocket.getSocket();

        if (!(socket instanceof SSLSocket sslSocket)) {
            return tsocket;
        }

        final SSLParameters params = sslSocket.getSSLParameters();

        final String current = params.getEndpointIdentificationAlgorithm();
        if (current != null && !current.isEmpty()) {
            return tsocket;
        }

        params.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(params);
        S_LOGGER.debug("Set endpointIdentificationAlgorithm HTTPS on Thrift mTLS client socket {}", socket);
        return tsocket;
    }

    private TSocket getClientSocketWithRetry(final String host, final int port, final int socketTimeout,
                                             final TSSLTransportFactory.TSSLTransportParameters params,
                                             final int retryCount, final Duration retryDelay)
            throws TTransportException {
        // the TLS socket connects on creation, so creation itself is retried like openWithRetry
        int attempt = 0;
        while (true) {
            try {
                return TSSLTransportFactory.getClientSocket(host, port, socketTimeout, params);
            }
            catch (final TTransportException ex) {
                if (!(ex.getCause() instanceof ConnectException) || attempt++ >= retryCount) {
                    throw ex;
                }
                S_LOGGER.warn("Failed to connect; retrying after {} secs", retryDelay.getSeconds());
                try {
                    m_threadSleeper.sleep(retryDelay);
                } catch (final InterruptedException e) {
                    S_LOGGER.error("Connection retry was interrupted");
                    e.addSuppressed(ex);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private TSocket openWithRetry(final TSocket transport, final int retryCount, final Duration retryDelay)
            throws TTransportException {

        int attempt = 0;

        if (transport.isOpen()) {
            return transport;
        }

        // wrapping this in an infinite loop since a ConnectException is wrapped in TTransportException
        // so this forces handling the conn exception even if the tries are zeroed out
        while (true) {
            try {
                transport.open();
                return transport;
            }
            catch (final TTransportException ex) {
                TTransportException lastEx = ex;
                if (ex.getCause() != null && ex.getCause() instanceof ConnectException) {
                    // match retries with the retryCount for giving up and rethrowing the exception
                    if (attempt < retryCount) {
                        S_LOGGER.warn("Failed to connect; retrying after {} secs", retryDelay.getSeconds());
                        try {
                            m_threadSleeper.sleep(retryDelay);
                        } catch (final InterruptedException e) {
                            S_LOGGER.error("Connection retry was interrupted");
                            e.addSuppressed(lastEx);
                            throw new RuntimeException(e);
                        }
                    }
                    // attempt needs incrementing before the throw
                    if (attempt++ >= retryCount) {
                        S_LOGGER.error("Gave up trying to connect");
                        throw lastEx;
                    }
                    // continue trying
                }
                else {
                    throw ex;
                }
            }
        }
    } // end openWithRetry

    public static class ThreadSleeper {
        public void sleep(final Duration duration) throws InterruptedException {
            Thread.sleep(duration.toMillis());
        }
    }


} // end class ThriftClientTransportFactory
