package com.elverel.db.connectionpool.monitoring.snapshots;

import com.google.common.collect.Maps;
import com.elverel.db.connectionpool.monitoring.IConnectionSupplierFn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * Used to monitor which application threads have access to database connections.
 *
 */
public class ThreadSnapshotterDataSource extends DelegatingDataSource {
	// initial expected size before a connection pool size is known
	private static final int HASH_MAP_SIZE = 100;

	// guard this with synchronized methods
	private static AtomicReference<Map<Connection, Thread>> s_connectionHoldingThreads =
			new AtomicReference<>(Maps.newHashMapWithExpectedSize(HASH_MAP_SIZE));

	/**
	 * This is compared with >=. With a threshold of 10, the strategy is invoked on every
	 * acquisition while 10 or more connections are registered, and the strategy decides whether to
	 * sample.
	 */
	private final int m_monitoringThreshold;
	private final DataSource m_internalDataSource;
	private final ISnapshotStrategy m_monitoringStrategy;

	/**
	 * Creates a new {@link ThreadSnapshotterDataSource} instance.
	 * 
	 * @param internalDataSource The {@link DataSource} that will be delegated to in order to actually connect to
	 *        the database.
	 * @param connectionPoolSize The number of connections in the connection pool.
	 * @param monitoringThreshold The number of concurrently in-use connections at which the passed in monitoring
	 *        strategy should be invoked. No more than {@code connectionPoolSize} should be passed in.
	 * @param monitoringStrategy The monitoring strategy to use when connection exhaustion has been threatened.
	 */
	public ThreadSnapshotterDataSource(final DataSource internalDataSource, final int connectionPoolSize,
			final int monitoringThreshold, final ISnapshotStrategy monitoringStrategy) {
		// Only the two getConnection overloads are intercepted. All other DataSource calls go
		// straight to the same target through the delegating superclass.
		super(internalDataSource);

		m_internalDataSource = internalDataSource;
		m_monitoringThreshold = monitoringThreshold;
		m_monitoringStrategy = monitoringStrategy;

		// replace with sized HashMap
		s_connectionHoldingThreads = new AtomicReference<Map<Connection, Thread>>(
				Maps.newHashMapWithExpectedSize(connectionPoolSize));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return monitoredConnectionGetter(() -> m_internalDataSource.getConnection());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Connection getConnection(final String username, final String password) throws SQLException {
		return monitoredConnectionGetter(() -> m_internalDataSource.getConnection(username, password));
	}

	/**
	 * Monitors the connection retrieval error. Used to not duplicate that logic between both methods.
	 * 
	 * @param connectionSupplier The connection 'supplier'.
	 * @return The database connection.
	 * @throws SQLException If the connection could not be obtained.
	 */
	private Connection monitoredConnectionGetter(final IConnectionSupplierFn connectionSupplier) throws SQLException {
		try {
			final Connection connection = connectionSupplier.get();
			// Registration happens before the count, so the count includes this new connection.
			// Entries are keyed by Connection instance and stay until
			// deregisterConnectionHoldingThread is called.
			registerConnectionHoldingThread(connection);

			// should *only* be trying to do this if a connection was acquired
			// so it is safely checked here
			if (getConnectionHoldingThreadCount() >= m_monitoringThreshold) {
				// A method reference is passed rather than a snapshot, so the map is only copied
				// if the strategy actually samples.
				m_monitoringStrategy.onThresholdExceeded(this::gatherConnectionHoldingThreads);
			}

			return connection;
		} catch (SQLTimeoutException sqlException) {
			// another form of connection exhaustion... thread timed out waiting to get a connection
			m_monitoringStrategy.onThresholdExceeded(this::gatherConnectionHoldingThreads);

			// Only a timeout triggers monitoring on failure. It is rethrown unchanged, and other
			// SQLExceptions propagate without monitoring.
			throw sqlException;
		}
	}

	/**
	 * Registers the calling thread with the given connection instance to the static connection holding thread list.
	 * 
	 * @param connectionKey The connection that this current thread is connected to.
	 */
	private synchronized void registerConnectionHoldingThread(final Connection connectionKey) {
		// The map is mutated in place and the same instance is returned, so the reference held by
		// the AtomicReference does not change.
		synchronized (ThreadSnapshotterDataSource.class) {
			s_connectionHoldingThreads.updateAndGet(map -> {
				map.put(connectionKey, Thread.currentThread());
				return map;
			});
		}
	}

	/**
	 * Deregisters the calling thread from the static connection holding thread list. This should be called when a
	 * thread has actually released the connection back to the connection pool. This method is separated so that way it
	 * becomes easily detectable when a connection isn't given back to the pool. Also note that it is possible that this
	 * may be called on a connection that doesn't exist on the list.
	 *
	 * @param connectionKey The connection that a thread was connected to until this point.
	 */
	public static synchronized void deregisterConnectionHoldingThread(final Connection connectionKey) {
		s_connectionHoldingThreads.updateAndGet(map -> {
			// Removing a connection that was never registered, or was already removed, leaves the
			// map unchanged.
			map.remove(connectionKey);
			return map;
		});
	}

	/**
	 * Gathers the connection-holding threads.
	 * 
	 * @return The set of all threads that are currently holding database connections.
	 */
	private synchronized Set<Thread> gatherConnectionHoldingThreads() {
		// copy for safety
		synchronized (ThreadSnapshotterDataSource.class) {
			return new HashSet<>(s_connectionHoldingThreads.get().values());
		}
	}

	/**
	 * @return The number of currently held connections.
	 */
	private synchronized int getConnectionHoldingThreadCount() {
		// This counts connections, not distinct threads. A thread holding two connections counts
		// twice here but appears once in gatherConnectionHoldingThreads.
		synchronized (ThreadSnapshotterDataSource.class) {
			return s_connectionHoldingThreads.get().size();
		}
	}
}
