/*
 * Builds one process-wide asynchronous HTTP engine on the first call to get and hands the same
 * instance to every later caller. create wires an IO reactor, a pooled connection manager with a
 * keep-alive strategy and the async client. It then starts the client together with a monitor
 * thread that prunes the pool every few seconds. All threads are daemons. Because the supplier is
 * memoized, a creation failure is logged once, and get keeps returning null afterwards instead of
 * retrying.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;

/**
 * Provides http engine for telemetry monitoring
 * Implements ConnectionMonitorThread to clean up the connection pool
 */
public class HttpEngineClientProvider {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(HttpEngineClientProvider.class);

    private static final int MAX_TOTAL_CONNECTIONS = 250;
    private static final int MAX_CONNECTIONS_PER_ROUTE = 50;
    private static final int CONNECT_TIMEOUT_MILLISECONDS = 1000;
    private static final int RESPONSE_TIMEOUT_MILLISECONDS = 1000;
    private static final int MILLISECONDS_IN_SECOND = 1000;
    private static final int KEEP_ALIVE_MILLISECONDS = 5000;

    /**
     * Callers must be ready for a null result, which is what a creation failure leaves behind.
     */
    public static HttpEngineClient get() {
        return engineSupplier.get();
    }

    // lazy initialized thread safe instance
    private static final Supplier<HttpEngineClient> engineSupplier = Suppliers.memoize(new Supplier<HttpEngineClient>() {
        @Override
        public HttpEngineClient get() {
            try {
                return create();
            } catch (IOReactorException e) {
                logger.warn("Failed to create http async engine", e.getMessage());
                // Guava's memoize caches this null as well, so creation is not attempted again.
                return null;
            }
        }
    });

    private static HttpEngineClient create() throws IOReactorException {
        // Uses one IO thread per available processor; connects and socket reads each time out
        // after 1 s.
        IOReactorConfig ioReactorConfig = IOReactorConfig.custom()
                .setIoThreadCount(Runtime.getRuntime().availableProcessors())
                .setConnectTimeout(CONNECT_TIMEOUT_MILLISECONDS)
                .setSoTimeout(RESPONSE_TIMEOUT_MILLISECONDS)
                .build();

        // Daemon threads, so the shared engine, never closed, does not keep the JVM from exiting.
        ThreadFactory daemonThreads = new ThreadFactoryBuilder().setDaemon(true).build();
        // The same daemon factory also backs the async client's own threads.
        ConnectingIOReactor ioReactor = new DefaultConnectingIOReactor(ioReactorConfig, daemonThreads);

        PoolingNHttpClientConnectionManager connManager = new PoolingNHttpClientConnectionManager(ioReactor);
        // Allows at most 50 pooled connections to one route and 250 in total; further requests
        // wait for a connection to be released.
        connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
        connManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);

        CloseableHttpAsyncClient httpclient = HttpAsyncClients.custom()
                .setKeepAliveStrategy(getKeepAliveStrategy())
                .setConnectionManager(connManager)
                .setThreadFactory(daemonThreads)
                .build();

        // The monitor gets the manager directly because it prunes the pool on its own schedule,
        // apart from any request.
        ConnectionMonitorThread monitor = new ConnectionMonitorThread(connManager);
        HttpEngineClientImpl engine = new HttpEngineClientImpl(httpclient, monitor);
        // Started here so every instance handed out can execute at once.
        engine.start();
        return engine;
    }

    /**
     * http engine client implementation
     */
    private static final class HttpEngineClientImpl implements HttpEngineClient {
        private CloseableHttpAsyncClient asyncClient;
        private ConnectionMonitorThread connMonitor;

        public HttpEngineClientImpl(CloseableHttpAsyncClient asyncClient,
                                    ConnectionMonitorThread connMonitor) {
            this.asyncClient = asyncClient;
            this.connMonitor = connMonitor;
        }

        /**
         * The async client must be running before execute is used, so it starts first; the monitor
         * then begins its pruning loop.
         */
        public void start() {
            asyncClient.start();
            connMonitor.start();
        }

        @Override
        public Future<HttpResponse> execute(HttpUriRequest request,
                                            FutureCallback<HttpResponse> callback) {
            return asyncClient.execute(request, callback);
        }

        @Override
        public HttpResponse execute(HttpUriRequest request) throws ExecutionException, InterruptedException {
            // Blocks on the future with no callback; a request failure surfaces as
            // ExecutionException, and the wait can be interrupted.
            return asyncClient.execute(request, null).get();
        }
    }

    /**
     * Keep alive strategy that uses a default value if the server doesn't provide one
     *
     * @return strategy
     */
    private static ConnectionKeepAliveStrategy getKeepAliveStrategy() {

        ConnectionKeepAliveStrategy myStrategy = new ConnectionKeepAliveStrategy() {

            // Called for each response to decide how long the pooled connection may stay reusable.
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                // Honor 'keep-alive' header
                HeaderElementIterator it = new BasicHeaderElementIterator(
                        response.headerIterator("Keep-Alive"));
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        // Converts header seconds to milliseconds: Keep-Alive: timeout=7 gives
                        // 7000. A non-numeric value makes Long.parseLong throw.
                        return Long.parseLong(value) * MILLISECONDS_IN_SECOND;
                    }
                }
                // With no usable timeout parameter, the connection is kept for 5000 ms.
                return KEEP_ALIVE_MILLISECONDS;
            }
        };
        return myStrategy;
    }

    /**
     * Wakes every 5 s to close expired connections and those idle over 30 s, until shutdown is
     * called or the thread is interrupted.
     */
    private static final class ConnectionMonitorThread extends Thread {
        private final PoolingNHttpClientConnectionManager connMgr;
        private volatile boolean shutdown;

        public ConnectionMonitorThread(PoolingNHttpClientConnectionManager connMgr) {
            this.connMgr = connMgr;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // wait releases the lock while sleeping and returns after 5 s or when
                        // shutdown notifies; pruning then runs once more before the flag is
                        // checked again.
                        wait(KEEP_ALIVE_MILLISECONDS);
                        // Close expired connections
                        connMgr.closeExpiredConnections();
                        // Close connections
                        // that have been idle longer than 30 sec
                        connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop by setting the flag through shutdown.
                shutdown();
            }
        }

        public void shutdown() {
            // The flag is set before notifying, so the woken thread sees it when the loop
            // condition is next checked.
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
