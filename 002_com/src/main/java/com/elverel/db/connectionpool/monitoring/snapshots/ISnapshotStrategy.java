package com.elverel.db.connectionpool.monitoring.snapshots;

import java.util.Set;
import java.util.function.Supplier;

/**
 * Monitoring strategy which can be passed to the {@link ThreadSnapshotterDataSource} to handle what should be done
 * (if anything) in the case that all connections have been exhausted and blocking will occur.
 *
 */
public interface ISnapshotStrategy {
	/**
	 * Should be called when the number of connection-holding threads is at least the threshold, or when waiting for
	 * a connection has timed out. In practice, if the time between the thread snapshots is sufficiently small, it is
	 * possible to log the stack contents twice.
	 * 
	 * @param getThreadsFn
	 *            The thread 'supplier'.
	 */
	void onThresholdExceeded(final Supplier<Set<Thread>> getThreadsFn);
}
