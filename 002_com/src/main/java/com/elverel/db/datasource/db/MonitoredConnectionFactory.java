/*
 * Decides once, from configuration, which per-connection instrumentation applies, then wraps
 * connections in MonitoredConnection on request. The constructor records three independent
 * options. These are a query logging configuration when the repository's JDBC query logger is on,
 * a hold-time threshold when hold-time logging is enabled, and a deregister hook matching the pool
 * monitoring strategy. build passes the connection through unchanged when none of the three is
 * set.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.connectionpool.monitoring.marker.ThreadMarkerDataSource;
import com.elverel.db.connectionpool.monitoring.snapshots.ThreadSnapshotterDataSource;
import com.elverel.jdbcquerylogger.QueryLoggingConfiguration;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import java.sql.Connection;
import java.time.Instant;
import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitoredConnectionFactory {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(DataSourceMonitoringConfiguration.class);
    QueryLoggingConfiguration m_queryLoggingConfiguration = null;
    /**
     * Empty unless hold-time logging is enabled; otherwise holds the threshold in milliseconds,
     * for example 250.0.
     */
    Optional<Double> m_connHoldTimeMsLogThreshold = Optional.empty();
    /**
     * Stays null when monitoring is off or the strategy name is unrecognised.
     * DataSourceMonitoringConfiguration reads the same key and names, so the hook matches the
     * monitor wrapped around the pool.
     */
    Consumer<Connection> m_onClose = null;

    public MonitoredConnectionFactory(IAppConfig app, IRepositoryConfigurationUtils repoConfigUtils) {
        if (repoConfigUtils.isJdbcQueryLoggerEnabled()) {
            m_queryLoggingConfiguration = new QueryLoggingConfiguration(app);
        }

        Boolean shouldLogConnHoldTime = app.getBool("jdbc.connections.conn_hold_time_logging.enabled");
        if (shouldLogConnHoldTime) {
            Double connHoldTimeMsLogThreshold = app.getDouble("jdbc.connections.conn_hold_time_logging.threshold_ms");
            S_LOGGER.info("Connection Pool hold time threshold: " + connHoldTimeMsLogThreshold + " ms");
            m_connHoldTimeMsLogThreshold = Optional.of(connHoldTimeMsLogThreshold);
        }

        boolean monitoringEnabled = app.getBool("jdbc.connections.pool_monitoring.enabled");
        if (monitoringEnabled) {
            String strategy = app.getString("jdbc.connections.pool_monitoring.strategy");
            switch (strategy) {
                case "ThreadSnapshotter":
                    m_onClose = ThreadSnapshotterDataSource::deregisterConnectionHoldingThread;
                    break;
                case "ThreadMarker":
                    m_onClose = ThreadMarkerDataSource::deregisterConnectionHoldingThread;
                    break;
                default:
                    S_LOGGER.warn("JDBC Connection Pool Monitoring was enabled but no valid strategy was set: {}. " +
                            "Please configure jdbc.connections.pool_monitoring.strategy", strategy);
                    break;
            }
        }
    }

    /**
     * Wraps the connection in a MonitoredConnection if needed.
     */
    public Connection build(Connection conn) {
        // All three must be unset to skip wrapping. Any one of them is enough to produce a
        // MonitoredConnection, which also receives the other two in their unset form.
        if (!m_connHoldTimeMsLogThreshold.isPresent() && m_onClose == null && m_queryLoggingConfiguration == null) {
            // Nothing to monitor
            return conn;
        }

        Instant start = Instant.now();
        return new MonitoredConnection(conn, m_connHoldTimeMsLogThreshold, m_queryLoggingConfiguration, m_onClose);
    }
}
