/*
 * Wraps Thrift's TSocket so that open() keeps retrying while the connect is refused, sleeping a
 * fixed delay between tries. Every constructor records host and port for log messages and then
 * calls setRetry, with either the defaults (60 retries, 5 seconds apart) or caller values;
 * setRetry can also be called again before open(). open() loops on super.open() and counts only
 * failures whose cause is a ConnectException. It sleeps through the private wait helper and
 * rethrows the last failure once the count is used up; any other transport failure is rethrown at
 * once. close() only adds a log line before delegating.
 */
package com.elverel.service.thrift;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aids in retrying a TSocket connection.  The TSocket implementation has no way to retry a connection (e.g., waiting
 * for a service/daemon to get started up and connectable).  Here, a retry count and retry delay can be declared at
 * construction time and connection failures will result in the java.net.ConnectException caught and a retry (after
 * a sleep of the delay), until the retry count is exhausted.
 * <p>
 * Additionally, when a ConnectException is thrown in the open() method, it is wrapped in a TTransportException.
 * To eliminate the need for an instance of ConnectException to be caught by the caller, in the need of a retry,
 * the open() method in this subclass will only throw the TTransportException if the retry count has been exhausted
 * -- otherwise, the exception is consumed.
 * <p>
 * Note: ThriftClientTransportFactory.getOpenedTransport() does not leverage this class for TLS connection.
 */
public class TSocketWithRetry extends TSocket {
    private static final Logger LOGGER = LoggerFactory.getLogger(TSocketWithRetry.class);
    /**
     * Sixty retries at the five-second default delay give about 60 × 5 = 300 seconds of sleeping
     * before open() gives up.
     */
    private static final int DEFAULT_RETRY_COUNT = 60; // 5 min
    private static final Duration DEFAULT_RETRY_DELAY = Duration.ofSeconds(5);
    /**
     * Both retry fields can be reassigned through setRetry. m_retryDelay must be non-null by the
     * time a connect is refused, because the retry path calls getSeconds() and toMillis() on it.
     */
    private int m_retryCount;
    private Duration m_retryDelay;
    /**
     * Used only in the log messages of open(), wait and close().
     */
    private final String m_host;
    private final int m_port;

    /* NOTE: any of these ctors that take in an externally managed socket is likely not appropriate for retrying any sort
      of connection issues, since the point is likely for the caller to use the socket on successful creation..
     */
    public TSocketWithRetry(final Socket socket) throws TTransportException {
        super(socket);
        // Host and port are read from the given socket, so it must already be connected:
        // Socket.getInetAddress() returns null for an unconnected socket, and this line would then
        // throw NullPointerException.
        m_host = socket.getInetAddress().getHostAddress();
        m_port = socket.getPort();
        this.setRetry(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
    }

    /***
     * This ctor requires a host and a port and uses a retry count of {@link #DEFAULT_RETRY_COUNT}
     * and a retry delay of {@link #DEFAULT_RETRY_DELAY}.
     * @param host  remote host
     * @param port  port to connect to
     */
    public TSocketWithRetry(final String host, final int port) throws TTransportException {
        super(host, port);
        m_host = host;
        m_port = port;
        this.setRetry(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
    }

    /***
     * Assume the connection timeout is the same and that retry count and delay are the defaults.
     * @param host  remote host
     * @param port  port to connect to
     * @param timeout used for both the read and connect timeouts
     * @throws TTransportException
     */
    public TSocketWithRetry(final String host, final int port, final int timeout) throws TTransportException {
        this(host, port, timeout, DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
    }

    /***
     * Assume retry count and delay are the defaults.
     * @param host  remote host
     * @param port  port to connect to
     * @param socketTimeout      the socket read timeout expressed in milliseconds.
     * @param connectTimeout the connection timeout expressed in milliseconds.
     * @throws TTransportException
     */
    public TSocketWithRetry(final String host, final int port, final int socketTimeout, final int connectTimeout)
            throws TTransportException {
        this(host, port, socketTimeout, connectTimeout, DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
    }

    /***
     * Connection timeout is wired to be same value as socket timeout.
     * Establish a connection with the remote host and port
     * @param host remote host to connect to
     * @param port port to connect to
     * @param timeout used for both the read and the connect timeout.
     * @param retryCount number of connection attempts before failure
     * @param retryDelay how long to wait between connection attempts after a connection failure
     * @throws TTransportException TTransportException
     */
    public TSocketWithRetry(final String host, final int port, final int timeout, final int retryCount,
                            final Duration retryDelay) throws TTransportException {
        super(new TConfiguration(), host, port, timeout);
        m_host = host;
        m_port = port;
        this.setRetry(retryCount, retryDelay);
    }

    /***
     * Allows a connection timeout different from the socket timeout.
     * Establish a connection with the remote host and port
     * @param host remote host
     * @param port port to connect to
     * @param socketTimeout timeout for the socket read timeout
     * @param connectTimeout timeout for the connection
     * @param retryCount number of connection attempts before failure
     * @param retryDelay how long to wait between connection attempts after a connection failure
     * @throws TTransportException TTransportException
     */
    public TSocketWithRetry(final String host, final int port, final int socketTimeout, final int connectTimeout,
                            final int retryCount, final Duration retryDelay) throws TTransportException {
        // Unlike the five-argument constructor, this passes the two timeouts to TSocket
        // separately; it is the constructor ThriftClientTransportFactory uses for retrying non-TLS
        // sockets.
        super(new TConfiguration(), host, port, socketTimeout, connectTimeout);
        m_host = host;
        m_port = port;
        this.setRetry(retryCount, retryDelay);
    }

    /**
     * There is no validation here: a count of 0 or less makes open() give up after the first
     * refused connection, and a null delay fails only when a retry is attempted. Values set here
     * take effect on the next open() call.
     */
    public void setRetry(final int retryCount, final Duration retryDelay) {
        m_retryCount = retryCount;
        m_retryDelay = retryDelay;
    }

    @Override
    public void open() throws TTransportException {
        TTransportException lastEx = null;
        // Starting at -1 makes the first failure count as retry 0, so open() makes retryCount + 1
        // attempts in total. With retryCount 2, the failures at retries 0 and 1 sleep and loop,
        // and the third failure (retries 2) is rethrown.
        int retries = -1;

        // wrapping this in an infinite loop since a ConnectException is wrapped in TTransportException
        // so this forces handling the conn exception even if the tries are zeroed out
        while (true) {
            try {
                LOGGER.info("Attempting connection to {}:{}", m_host, m_port);
                super.open();
                LOGGER.info("Connected to {}:{}", m_host, m_port);
                return;
            }
            catch (final TTransportException ex) {
                retries++;
                lastEx = ex;
                // Only a failure caused by a ConnectException is retried. Timeouts, other causes
                // and a null cause go to the else branch and are rethrown at once.
                if (ex.getCause() != null && ex.getCause() instanceof ConnectException) {
                    // match retries with the retryCount for giving up and rethrowing the exception
                    if (retries < m_retryCount) {
                        // getSeconds() truncates, so a 500 ms delay is logged as 0 secs.
                        LOGGER.warn("Failed to connect to {}:{}, retrying after {} secs",
                                m_host, m_port, m_retryDelay.getSeconds());
                        this.wait(ex);
                    }
                    // Checked separately from the sleep branch, so the final failure is rethrown
                    // without sleeping first.
                    if (retries >= m_retryCount) {
                        LOGGER.error("Gave up trying to connect to {}:{}", m_host, m_port);
                        throw lastEx;
                    }
                    // continue trying
                }
                else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Overloads Object.wait by parameter type only and never touches the object monitor. An
     * interrupt during the sleep becomes an unchecked RuntimeException that carries the last
     * connection failure as a suppressed exception, and this ends open() without further retries.
     */
    private void wait(final Exception lastEx) {
        try {
            Thread.sleep(m_retryDelay.toMillis());
        }
        catch (final InterruptedException e) {
            LOGGER.error("Connection retry to {}:{} was interrupted", m_host, m_port);
            e.addSuppressed(lastEx);
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressFBWarnings(value = "UR_UNINIT_READ_CALLED_FROM_SUPER_CONSTRUCTOR",
            justification = "m_host/m_port are only read for a log message; if TSocket's constructor invokes this override before they are initialized, logging null:0 is harmless.")
    public void close() {
        LOGGER.info("Closing connection to {}:{}", m_host, m_port);
        super.close();
    }
}
