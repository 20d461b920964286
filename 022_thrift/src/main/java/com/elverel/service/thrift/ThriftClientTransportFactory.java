/*
 * Builds client Thrift sockets, either plain or mutual-TLS, and opens them, with optional retry
 * when the connection is refused. A Builder, seeded from app config when the factory has one,
 * gathers store settings, host, timeouts and retry values and hands them all to
 * getOpenedTransport, which picks the path. On the TLS path, socket creation and open are both
 * retried here, and every sleep goes through the factory's single ThreadSleeper. On the plain
 * path, retrying is left to TSocketWithRetry. The socket is returned only after open succeeds,
 * after a debug log of its TLS state.
 */
package com.elverel.service.thrift;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.thrift.util.ThriftSecurityParamReader;

import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;
import java.util.Optional;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThriftClientTransportFactory
{
	private static final Logger S_LOGGER = LoggerFactory.getLogger(ThriftClientTransportFactory.class);
	private final ThreadSleeper m_threadSleeper = new ThreadSleeper();
	/**
	 * Empty when the no-argument constructor is used, so builders start with mTLS off and all
	 * store settings null.
	 */
	private final Optional<IAppConfig> m_appConfig;

	public ThriftClientTransportFactory()
	{
		m_appConfig = Optional.empty();
	}

	public ThriftClientTransportFactory(IAppConfig appConfig)
	{
		m_appConfig = Optional.of(appConfig);
	}

	public Builder createBuilder()
	{
		if (m_appConfig.isPresent())
		{
			return new Builder(m_appConfig.get());
		}

		return new Builder();
	}

	/**
	 * This is an inner class, not a static one, so getOpenTransport reaches the owning factory's
	 * getOpenedTransport and its sleeper. Unset fields keep Java defaults: host null, port and
	 * both timeouts 0, and retry count 0 with a Duration.ZERO delay, which means one attempt and
	 * no retry.
	 */
	public class Builder
	{
		private boolean m_withMTLS;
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

		public Builder()
		{

		}

		/**
		 * Only TLS settings come from config; host, timeouts and retry still need their
		 * with-methods. Absent paths and passwords stay null, while absent store types fall back
		 * to JKS.
		 */
		public Builder(IAppConfig appConfig)
		{
			m_withMTLS = appConfig.getBool(ThriftConstants.THRIFT_MTLS_FEATURE_FLAG);
			m_keyStorePath = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_KEYSTORE_FILEPATH, String.class)
					.orElse(null);
			m_keyStorePassword = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_KEYSTORE_PASSWORD, String.class)
					.orElse(null);
			m_keyStoreType = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_KEYSTORE_TYPE, String.class)
					.orElse("JKS");
			m_trustStorePath = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_TRUSTSTORE_FILEPATH, String.class)
					.orElse(null);
			m_trustStorePassword = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_TRUSTSTORE_PASSWORD, String.class)
					.orElse(null);
			m_trustStoreType = appConfig.getProperty(ThriftConstants.THRIFT_MTLS_TRUSTSTORE_TYPE, String.class)
					.orElse("JKS");
		}

		public Builder withMTLS(boolean enabled)
		{
			m_withMTLS = enabled;
			return this;
		}

		public Builder withKeyStore(String keyStorePath, String keyStorePassword, String keyStoreType)
		{
			m_keyStorePath = keyStorePath;
			m_keyStorePassword = keyStorePassword;
			m_keyStoreType = keyStoreType;
			return this;
		}

		public Builder withTrustStore(String trustStorePath, String trustStorePassword, String trustStoreType)
		{
			m_trustStorePath = trustStorePath;
			m_trustStorePassword = trustStorePassword;
			m_trustStoreType = trustStoreType;
			return this;
		}

		public Builder withSocketTimeout(int socketTimeout)
		{
			m_socketTimeout = socketTimeout;
			return this;
		}

		public Builder withConnectTimeout(int connectTimeout)
		{
			m_connectTimeout = connectTimeout;
			return this;
		}

		public Builder withHost(String host, int port)
		{
			m_host = host;
			m_port = port;
			return this;
		}

		/**
		 * Uses the ThriftConstants defaults of 60 retries 5 seconds apart, so a refused host gets
		 * up to 61 attempts and about 300 seconds of waiting.
		 */
		public Builder withRetry()
		{
			m_retryCount = ThriftConstants.DEFAULT_CLIENT_RETRY_COUNT;
			m_retryDelay = ThriftConstants.DEFAULT_CLIENT_RETRY_DELAY;
			return this;
		}

		public Builder withRetry(int retryCount, Duration retryDelay)
		{
			m_retryCount = retryCount;
			m_retryDelay = retryDelay;
			return this;
		}

		public TSocket getOpenTransport() throws TTransportException
		{
			return getOpenedTransport(m_withMTLS, m_keyStorePath, m_keyStorePassword, m_keyStoreType, m_trustStorePath,
					m_trustStorePassword, m_trustStoreType, m_host, m_port, m_socketTimeout, m_connectTimeout,
					m_retryCount, m_retryDelay);
		}

		/**
		 * Stores the host and port in this builder first, so later no-argument calls reuse them.
		 */
		public TSocket getOpenTransport(String host, int port) throws TTransportException
		{
			return withHost(host, port).getOpenTransport();
		}

	}

	public TSocket getOpenedTransport(Boolean mtls, String keyStorePath, String keyStorePassword, String keyStoreType,
			String trustStorePath, String trustStorePassword, String trustStoreType, String host, int port,
			int socketTimeout, int connectTimeout, int retryCount, Duration retryDelay) throws TTransportException
	{
		final TSocket transport;
		if (S_LOGGER.isDebugEnabled())
		{
			// Store paths and passwords are left out of this log line.
			S_LOGGER.debug("Args: [mtls:{}, host:{}, port:{}, sockTO:{}, connTO:{}, reCt:{}, reDly:{}]", mtls, host,
					port, socketTimeout, connectTimeout, retryCount, retryDelay);
		}
		// For mTLS, the store settings become TSSL parameters, the socket comes from
		// TSSLTransportFactory under creation retry, and it then passes through openWithRetry.
		if (mtls)
		{
			final TSSLTransportFactory.TSSLTransportParameters security = new ThriftSecurityParamReader()
					.getClientSecurityParams(keyStorePath, keyStorePassword, keyStoreType, trustStorePath,
							trustStorePassword, trustStoreType);

			S_LOGGER.debug("Creating TLS Thrift connection to {}:{}", host, port);
			transport = getClientSocketWithRetry(host, port, socketTimeout, security, retryCount, retryDelay);
			transport.setConnectTimeout(connectTimeout);
			openWithRetry(transport, retryCount, retryDelay);
		} else
		{
			// A zero or negative count gives a plain TSocket with a single attempt. Otherwise
			// TSocketWithRetry.open loops, making retryCount+1 attempts when the cause is a
			// ConnectException.
			if (retryCount > 0)
			{
				transport = new TSocketWithRetry(host, port, socketTimeout, connectTimeout, retryCount, retryDelay);
			} else
			{
				transport = new TSocket(new TConfiguration(), host, port, socketTimeout, connectTimeout);
			}
			transport.open();
		}
		return logTLSInfo(transport);
	}

	/**
	 * Only logs at debug level and returns the same socket, so a caller can wrap its return value
	 * in this call.
	 */
	private TSocket logTLSInfo(final TSocket tsocket)
	{
		if (tsocket.isOpen())
		{
			final Socket socket = tsocket.getSocket();
			if (socket instanceof SSLSocket)
			{
				final SSLSession session = ((SSLSocket) socket).getSession();
				S_LOGGER.debug("Client socket is using protocol {} with cipherSuite {}", session.getProtocol(),
						session.getCipherSuite());
			} else
			{
				S_LOGGER.debug("Client socket is not TLS");
			}
		} else
		{
			S_LOGGER.debug("Client socket is not open yet; cannot determine TLS status");
		}
		return tsocket;
	}

	/**
	 * Only a TTransportException whose cause is a ConnectException is retried; a null or other
	 * cause is rethrown at once. attempt is compared before it is incremented, so with retryCount
	 * 2 the checks run 0>=2, 1>=2, then 2>=2 throws: three calls and two sleeps.
	 */
	private TSocket getClientSocketWithRetry(final String host, final int port, final int socketTimeout,
			final TSSLTransportFactory.TSSLTransportParameters security, final int retryCount,
			final Duration retryDelay) throws TTransportException
	{
		// The TLS socket connects on creation, so creation itself is retried like openWithRetry.
		int attempt = 0;
		while (true)
		{
			try
			{
				return TSSLTransportFactory.getClientSocket(host, port, socketTimeout, security);
			} catch (TTransportException ex)
			{
				if (!(ex.getCause() instanceof ConnectException) || attempt++ >= retryCount)
				{
					throw ex;
				}
				S_LOGGER.warn("Failed to connect; retrying after {} secs", retryDelay.getSeconds());
				try
				{
					m_threadSleeper.sleep(retryDelay);
				} catch (InterruptedException e)
				{
					S_LOGGER.error("Connection retry was interrupted");
					e.addSuppressed(ex);
					// An interrupt ends retrying with an unchecked exception that carries the last
					// connect failure as a suppressed exception.
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * A socket that is already open is returned without calling open. Otherwise the count matches
	 * getClientSocketWithRetry: with retryCount 2, the first two failures sleep, and the third
	 * skips the sleep because 2<2 is false, then throws since 2>=2.
	 */
	private TSocket openWithRetry(final TSocket transport, final int retryCount, final Duration retryDelay)
			throws TTransportException
	{
		int attempt = 0;

		if (transport.isOpen())
		{
			return transport;
		}

		while (true)
		{
			try
			{
				transport.open();
				return transport;
			} catch (TTransportException ex)
			{
				final TTransportException lastEx = ex;
				if (ex.getCause() != null && ex.getCause() instanceof ConnectException)
				{
					if (attempt < retryCount)
					{
						S_LOGGER.warn("Failed to connect; retrying after {} secs", retryDelay.getSeconds());
						try
						{
							m_threadSleeper.sleep(retryDelay);
						} catch (InterruptedException e)
						{
							S_LOGGER.error("Connection retry was interrupted");
							e.addSuppressed(lastEx);
							throw new RuntimeException(e);
						}
					}
					if (attempt++ >= retryCount)
					{
						S_LOGGER.error("Gave up trying to connect");
						throw lastEx;
					}
				} else
				{
					throw ex;
				}
			}
		}
	}

	/**
	 * Sleeps for the Duration truncated to whole milliseconds; a negative Duration makes
	 * Thread.sleep throw IllegalArgumentException.
	 */
	public static class ThreadSleeper
	{
		public void sleep(Duration duration) throws InterruptedException
		{
			Thread.sleep(duration.toMillis());
		}
	}
}
