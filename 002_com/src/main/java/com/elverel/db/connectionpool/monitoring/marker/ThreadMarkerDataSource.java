package com.elverel.db.connectionpool.monitoring.marker;

import com.elverel.db.connectionpool.monitoring.IConnectionSupplierFn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * An instance of this class logs information regarding
 * connection pool usage for the sake of monitoring.
 *
 * The class registers each acquired connection with a marker for the thread
 * that acquired it, and counts the connections held per thread. It logs a warning
 * when a thread acquires more than one connection and the recursive acquire policy
 * allows it. When the number of held connections reaches the monitoring threshold,
 * or acquiring a connection times out, and the over threshold policy allows it,
 * all held connections are marked; their events are logged with stack traces
 * once the connections are returned to the pool.
 */
public class ThreadMarkerDataSource extends DelegatingDataSource {

    private static Logger S_LOGGER = LoggerFactory.getLogger(ThreadMarkerDataSource.class);

    /**
     * The wrapped data source that connections
     * are obtained from.
     */
    private final DataSource m_internalDataSource;

    /**
     * The setting # of acquired connection that trips
     * the next handler.
     */
    private final int m_monitoringThreshold;

    /**
     * whether or not to mark a thread
     * that has gone over the threshold.
     */
    private final IMarkingPolicy m_overThresholdPolicy;

    /**
     * Whether or not to mark a thread that
     * has accessed more than one concurrent
     * connection.
     */
    private final IMarkingPolicy m_recursiveAcquirePolicy;

    /**
     * Number of connections held per thread id.
     */
    private static Map<Long, AtomicInteger> s_connCounts = new ConcurrentHashMap<>();

    /**
     * "registry" for holding connections alongside
     * with the marker of the thread that took them.
     */
    private static Map<Connection, Marker> s_connectionMarkers = new ConcurrentHashMap<>();

    /**
     * Constructor for the marker.
     * @param internalDataSource the wrapped, internal data source.
     * @param monitoringThreshold the threshold at which to start monitoring.
     * @param overThreshPolicy the rate of monitoring over threshold.
     * @param recursiveConnPolicy the rate of monitoring threads
     * that hold more than one connection.
     */
    public ThreadMarkerDataSource(DataSource internalDataSource,
        int monitoringThreshold,
        IMarkingPolicy overThreshPolicy,
        IMarkingPolicy recursiveConnPolicy) {
        super(internalDataSource);
        m_internalDataSource = internalDataSource;
        m_monitoringThreshold = monitoringThreshold;
        m_overThresholdPolicy = overThreshPolicy;
        m_recursiveAcquirePolicy = recursiveConnPolicy;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Every acquire path goes through monitoredGetConnection.
        return monitoredGetConnection(m_internalDataSource::getConnection);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return monitoredGetConnection(() -> m_internalDataSource.getConnection(username, password));
    }

    /**
     * The marker is registered before counting, so the threshold check already includes the new
     * connection. Count entries are never removed and can fall back to 0, which is why oldCount
     * must be positive to warn.
     */
    private Connection monitoredGetConnection(IConnectionSupplierFn connectionSupplier) throws SQLException {
        try {
            Connection connection = connectionSupplier.get();
            registerConnectionHoldingThread(connection);
            long tid = Thread.currentThread().getId();
            if (s_connCounts.containsKey(tid)) {
                AtomicInteger count = s_connCounts.get(tid);
                int oldCount = count.getAndAdd(1);
                // The short-circuit means the recursive policy is consulted only for a thread
                // already holding a connection.
                if (oldCount <= 0 || !m_recursiveAcquirePolicy.shouldMarkOnViolation()) {
                    return connection;
                }

                // oldCount + 1 includes the new connection, e.g. a second acquire logs 2. The
                // trailing exception makes SLF4J print the stack trace.
                S_LOGGER.warn("Thread {} has acquired {} connections.",
                    tid,
                    oldCount + 1,
                    new ConnectionPoolMonitoringException(UUID.randomUUID()));
            } else {
                // First acquire ever seen on this thread.
                AtomicInteger count = new AtomicInteger(1);
                s_connCounts.put(tid, count);
            }

            return connection;

        } catch (SQLTimeoutException sqlException) {
            if (m_overThresholdPolicy.shouldMarkOnViolation()) {
                markConnectionsForMonitoring(s_connectionMarkers.size());
            }
            // re-throw exception that was thrown from get
            // to preserve the behavior of get
            throw sqlException;
        }
    }

    /**
     * Deregisters information about the thread holding a connection.
     * If the holder was marked for logging it initiates log events.
     * @param connKey the connection
     */
    public static void deregisterConnectionHoldingThread(Connection connKey) {
        // Must receive the same Connection object used as the key at acquire.
        Marker holder = removeFromConnectionMarkers(connKey);
        if (holder == null) {
            S_LOGGER.warn("A connection was returned to the pool without a holder. It's likely a bug in this class. key: "
                          + connKey.toString()
                          + " thread: "
                          + Thread.currentThread().getId()
                          );
            return;
        }
        // The count may be missing, in which case only logging proceeds.
        AtomicInteger count = s_connCounts.getOrDefault(holder.getTid(), null);
        if (count != null) {
            count.decrementAndGet();
        }
        // One line per marking event, each carrying that event's UUID trace. The duration runs
        // from acquire to now.
        if (holder.shouldLog()) {
            for (Marker.Event event : holder.getEvents()) {
                S_LOGGER.info("Connection pool usage exceeded threshold for monitoring. "
                    + "Usage: "
                    + event.getUsage()
                    + " ts: "
                    + event.getTimestamp().toString()
                    + " duration: "
                    + Duration.between(holder.getTimestamp(), Instant.now()).toMillis()
                    + " ms.", new ConnectionPoolMonitoringException(event.getUuid()));
            }
        }
    }

    /**
     * Registers a marker for the current thread & connection pair into a concurrent map
     * and marks all held connections when usage reaches the monitoring threshold.
     * @param connKey the connection
     */
    private void registerConnectionHoldingThread(Connection connKey) {
        // The maps are static, so the size counts held connections across all instances. The check
        // is >=: with threshold 10, the tenth held connection triggers it.
        s_connectionMarkers.put(connKey, new Marker());
        int size = s_connectionMarkers.size();
        if (size >= m_monitoringThreshold && m_overThresholdPolicy.shouldMarkOnViolation()) {
            markConnectionsForMonitoring(size);
        }
    }

    /**
     * The lock is per instance while the map is static. All markers present at this moment get the
     * same UUID and timestamp.
     */
    private synchronized void markConnectionsForMonitoring(int usage) {
        UUID loggingUuid = UUID.randomUUID();
        Instant timestamp = Instant.now();
        s_connectionMarkers.forEach((conn, marker) -> marker.markForLogging(loggingUuid, timestamp, usage));
    }

    private static Marker removeFromConnectionMarkers(Connection connKey) {
        return s_connectionMarkers.remove(connKey);
    }

}
