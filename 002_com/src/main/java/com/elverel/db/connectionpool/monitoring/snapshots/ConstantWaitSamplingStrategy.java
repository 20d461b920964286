package com.elverel.db.connectionpool.monitoring.snapshots;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sampling monitoring strategy. Will call the thread logger with the thread snapshotter getter function at most once an
 * elected time interval, with snapshots sampled at this interval. Calls made within this interval after a sample has
 * been taken are disregarded.
 *
 */
public class ConstantWaitSamplingStrategy implements ISnapshotStrategy {
	/**
	 * Per-instance logger. It records how long each sample took and any failure while taking one.
	 */
	private final Logger m_logger = LoggerFactory.getLogger(ConstantWaitSamplingStrategy.class);

	private final int m_waitMillis;
	private final Consumer<Collection<StackTraceElement[]>> m_threadLogger;
	private volatile Instant m_lastSampleInstant;

	/**
	 * Creates a new {@link ConstantWaitSamplingStrategy} instance.
	 * 
	 * @param waitMillis
	 *            The minimum elapsed sample time in milliseconds. No more than one sample should be taken within the
	 *            length of this interval.
	 * @param threadLogger
	 *            The thread logger consumer.
	 */
	public ConstantWaitSamplingStrategy(final int waitMillis, Consumer<Collection<StackTraceElement[]>> threadLogger) {
		// Worked example: with waitMillis 1000, the last sample time starts 1001 ms before
		// construction, so the first call already passes the strict check in shouldSample.
		m_waitMillis = waitMillis;
		m_threadLogger = threadLogger;

		// start far enough in the past that the first call is allowed to sample
		m_lastSampleInstant = Instant.now().minusMillis(waitMillis + 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onThresholdExceeded(final Supplier<Set<Thread>> getThreadsFn) {
		final Instant now = Instant.now();
		// The sampling slot is claimed under the lock before any work is done. Concurrent callers
		// inside the interval return at once instead of waiting for the stack traces.
		if (shouldSample(now)) {
			doMonitoring(getThreadsFn);

			// The measured time covers gathering the threads, taking their stack traces and
			// running the thread logger, but not the shouldSample check.
			final long durationNs = Duration.between(now, Instant.now()).toNanos();

			m_logger.info("Connection pool monitoring took {} nanoseconds", durationNs);
		}
	}

	/**
	 * Does the actual thread stack trace gathering and logging. Does NOT check that the monitoring interval has been
	 * met.
	 * 
	 * @param getThreadsFn
	 *            The active thread holder getter.
	 */
	private void doMonitoring(final Supplier<Set<Thread>> getThreadsFn) {
		try {
			final Set<Thread> connectionHoldingThreads = getThreadsFn.get();

			// perform these potentially expensive operations eagerly instead of lazily reference
			// passing to prevent thread states from changing between here and there
			final List<StackTraceElement[]> connectionHoldingThreadStackTraces =
					connectionHoldingThreads.stream().map(Thread::getStackTrace).collect(Collectors.toList());
			m_threadLogger.accept(connectionHoldingThreadStackTraces);
		} catch (Exception ex) {
			// Any exception from the supplier or the logger stops here, so monitoring never breaks
			// the caller. The slot stays claimed, so the next attempt still waits a full interval.
			m_logger.error("Failed to perform connection pool monitoring.", ex);
		}
	}

	/**
	 * Determine if we should do some thread saturation sampling and logging.
	 * 
	 * @param now The instant determined to be now.
	 * @return True if sampling/logging should be done, false otherwise.
	 */
	private synchronized boolean shouldSample(final Instant now) {
		// translate now into an instant X milliseconds in the past and compare it with the persisted instant
		if (m_lastSampleInstant.isBefore(now.minusMillis(m_waitMillis))) {
			// if the translated instant is after the persisted instant in time, persist the current time and
			// allow logging to occur. Note that now is at least this time in the future from the original
			// persisted value.
			m_lastSampleInstant = now;
			// The check is strict. With waitMillis 1000 and the last sample at t, a call at t+1000
			// is refused and one at t+1001 samples.
			return true;
		}

		return false;
	}
}
