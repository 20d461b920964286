package com.elverel.service.thrift;

import com.google.common.base.Throwables;

import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TSocket class that retries connections if they cannot be made.
 */
public class TSocketWithRetry extends TSocket
{
	/** Static-scope logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(TSocketWithRetry.class);

	/** Default retry count */
	private static final int DEFAULT_RETRY_COUNT = 60;
	/** Default time to wait between retries */
	private static final Duration DEFAULT_RETRY_DELAY = Duration.ofSeconds(5);

	/** Max number of retries to connect */
	private int m_retryCount;
	/** Amount of time to wait between retries */
	private Duration m_retryDelay;
	/** Host to connect to */
	private final String m_host;
	/** Port to connect to */
	private final int m_port;

	/**
	 * The socket must already be connected, because its remote address and port are read here and
	 * an unconnected Socket has no remote address. m_host and m_port are only used in log
	 * messages.
	 */
	public TSocketWithRetry(final Socket socket) throws TTransportException
	{
		super(socket);
		m_host = socket.getInetAddress().getHostAddress();
		m_port = socket.getPort();

		setRetry(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
	}

	public TSocketWithRetry(final String host, final int port) throws TTransportException
	{
		super(host, port);
		m_host = host;
		m_port = port;

		setRetry(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
	}

	public TSocketWithRetry(final String host, final int port, final int timeout) throws TTransportException
	{
		this(host, port, timeout, DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
	}

	public TSocketWithRetry(final String host, final int port, final int socketTimeout, final int connectTimeout)
			throws TTransportException
	{
		this(host, port, socketTimeout, connectTimeout, DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
	}

	public TSocketWithRetry(final String host, final int port, final int timeout, final int retryCount,
			final Duration retryDelay) throws TTransportException
	{
		super(new TConfiguration(), host, port, timeout);
		m_host = host;
		m_port = port;
		setRetry(retryCount, retryDelay);
	}

	public TSocketWithRetry(final String host, final int port, final int socketTimeout, final int connectTimeout,
			final int retryCount, final Duration retryDelay) throws TTransportException
	{
		super(new TConfiguration(), host, port, socketTimeout, connectTimeout);
		m_host = host;
		m_port = port;
		setRetry(retryCount, retryDelay);
	}

	/**
	 * Set the retry count and delay for reconnects.
	 * 
	 * @param retryCount - Number of times to attempt reconnect
	 * @param retryDelay - Time to wait between retries
	 */
	public void setRetry(final int retryCount, final Duration retryDelay)
	{
		m_retryCount = retryCount;
		m_retryDelay = retryDelay;
	}

	@Override
	public void open() throws TTransportException
	{
		TTransportException lastEx = null;
		// Starts at -1 so the first failure makes it 0. The loop then allows m_retryCount + 1
		// attempts with m_retryCount waits; a count of 60 gives 61 attempts. A count of 0 or less
		// gives a single attempt.
		int retries = -1;
		do
		{
			try
			{
				LOGGER.info("Attempting connection to {}:{}", m_host, m_port);
				super.open();
				LOGGER.info("Connected to {}:{}", m_host, m_port);
				return;
			} catch (TTransportException ex)
			{
				retries++;
				lastEx = ex;
				// Only a connect failure (a ConnectException cause) is retried. Any other
				// transport failure is rethrown at once.
				if (ex.getCause() != null && ex.getCause() instanceof ConnectException)
				{
					// There is no wait after the final failure, so the give-up error follows
					// immediately.
					if (retries < m_retryCount)
					{
						LOGGER.warn("Failed to connect to {}:{}, retrying after {} secs", m_host, m_port,
								m_retryDelay.getSeconds());
						wait(ex);
					}
				} else
				{
					throw ex;
				}
			}

		} while (retries < m_retryCount);

		// If we broke out of the loop, that means have tried to connect m_retryCount times
		LOGGER.error("Gave up trying to connect to {}:{}", m_host, m_port);
		// Never null here, because the loop only ends after a caught failure.
		throw lastEx;
	}

	private void wait(final Exception lastEx)
	{
		try
		{
			Thread.sleep(m_retryDelay.toMillis());
		} catch (InterruptedException e)
		{
			LOGGER.error("Connection retry to {}:{} was interrupted", m_host, m_port);
			// The interrupt is rethrown unchecked and carries the last connect failure as a
			// suppressed exception.
			e.addSuppressed(lastEx);
			Throwables.propagate(e);
		}
	}

	@Override
	public void close()
	{
		LOGGER.info("Closing connection to {}:{}", m_host, m_port);
		super.close();
	}
}
