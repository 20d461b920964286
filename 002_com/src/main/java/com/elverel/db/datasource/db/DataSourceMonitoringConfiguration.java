/*
 * Optionally wraps a pooled datasource in a connection-pool monitor chosen by configuration. When
 * jdbc.connections.pool_monitoring.enabled is false, or the strategy string is neither
 * "ThreadSnapshotter" nor "ThreadMarker", the input is returned unchanged. Otherwise the matching
 * builder reads the sampleAbove threshold and sampleWaitMs interval and builds the monitor around
 * the input. wrapClose then pairs that monitor with a close action aimed at the input.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.connectionpool.monitoring.marker.ConstantWaitPolicy;
import com.elverel.db.connectionpool.monitoring.marker.IMarkingPolicy;
import com.elverel.db.connectionpool.monitoring.marker.ThreadMarkerDataSource;
import com.elverel.db.connectionpool.monitoring.snapshots.ConstantWaitSamplingStrategy;
import com.elverel.db.connectionpool.monitoring.snapshots.ISnapshotStrategy;
import com.elverel.db.connectionpool.monitoring.snapshots.SnapshotLogger;
import com.elverel.db.connectionpool.monitoring.snapshots.ThreadSnapshotterDataSource;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceMonitoringConfiguration {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(DataSourceMonitoringConfiguration.class);

    public static CloseableDataSource configure(CloseableDataSource dataSource, IAppConfig app) {
        // The no-key overload monitors the primary pool, so the snapshotter reads the primary
        // pool's size key.
        return configure(dataSource, app, PoolConfigKeys.PRIMARY);
    }

    /**
     * As above, for the pool whose size is read from the given keys.
     */
    public static CloseableDataSource configure(CloseableDataSource dataSource, IAppConfig app, PoolConfigKeys keys) {
        boolean monitoringEnabled = app.getBool("jdbc.connections.pool_monitoring.enabled");
        if (!monitoringEnabled) {
            S_LOGGER.info("JDBC Connection Pool Monitoring is disabled for the {} pool", keys.label);
            return dataSource;
        }

        String strategy = app.getString("jdbc.connections.pool_monitoring.strategy");
        // MonitoredConnectionFactory switches on this same key with the same two names to choose
        // the deregister hook for each connection, so both sides select the same strategy.
        switch (strategy) {
            case "ThreadSnapshotter":
                return wrapClose(useSnapshotterMonitoring(dataSource, app, keys), dataSource);
            case "ThreadMarker":
                return wrapClose(useMarkerMonitoring(dataSource, app), dataSource);
            default:
                S_LOGGER.warn("JDBC Connection Pool Monitoring was enabled but no valid strategy was set: {}. Please configure jdbc.connections.pool_monitoring.strategy", strategy);
                return dataSource;
        }
    }


    /**
     * Wraps the monitoring datasource so that closing it closes the underlying datasource.
     */
    private static CloseableDataSource wrapClose(DataSource monitoringDataSource, CloseableDataSource internalDataSource) {
        // Closing goes straight to the wrapped pool and bypasses the monitor, so this close path
        // never calls close on the monitor object itself.
        return new CloseableDataSource(monitoringDataSource, () -> internalDataSource.close());
    }

    private static ThreadSnapshotterDataSource useSnapshotterMonitoring(CloseableDataSource dataSource, IAppConfig app, PoolConfigKeys keys) {
        int monitoringThreshold = app.getInt("jdbc.connections.pool_monitoring.sampleAbove");
        int sampleWaitMs = app.getInt("jdbc.connections.pool_monitoring.sampleWaitMs");
        S_LOGGER.info("JDBC Connection Pool Monitoring is enabled, sampling when {} connections are active every {} ms", monitoringThreshold, sampleWaitMs);

        // Snapshots are taken at the fixed sampleWaitMs interval and handed to a SnapshotLogger.
        ISnapshotStrategy monitoringStrategy = new ConstantWaitSamplingStrategy(sampleWaitMs, new SnapshotLogger());
        // The snapshotter also receives the pool maximum from the pool's size key, the same key
        // Hikari uses for its maximum pool size.
        return new ThreadSnapshotterDataSource(dataSource,
                app.getInt(keys.poolSizeKey),
                monitoringThreshold,
                monitoringStrategy);
    }

    private static ThreadMarkerDataSource useMarkerMonitoring(CloseableDataSource dataSource, IAppConfig app) {
        int monitoringThreshold = app.getInt("jdbc.connections.pool_monitoring.sampleAbove");
        int sampleWaitMs = app.getInt("jdbc.connections.pool_monitoring.sampleWaitMs");
        S_LOGGER.info("JDBC Connection Pool Monitoring is enabled, marking when {} connections are active every {} ms", monitoringThreshold, sampleWaitMs);
        IMarkingPolicy markingPolicy = new ConstantWaitPolicy(sampleWaitMs);

        // The recursive acquire policy uses the same wait interval as the marking policy
        IMarkingPolicy recursiveAcquirePolicy = new ConstantWaitPolicy(sampleWaitMs);
        // Both policies get the same sampleWaitMs, so a value of 500 gives a 500 ms wait for
        // marking and for recursive acquires alike. Unlike the snapshotter, this monitor is not
        // given the pool size.
        return new ThreadMarkerDataSource(dataSource, monitoringThreshold, markingPolicy, recursiveAcquirePolicy);
    }
}
