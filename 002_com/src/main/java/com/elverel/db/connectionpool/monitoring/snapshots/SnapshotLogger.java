package com.elverel.db.connectionpool.monitoring.snapshots;

import com.google.common.annotations.VisibleForTesting;

import java.util.Collection;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger for the active threads that are holding database connections. The act of logging occurs in a
 * fire-and-forget manner with no validation of success.
 *
 */
public class SnapshotLogger implements Consumer<Collection<StackTraceElement[]>> {
	// default is a newline
	private String m_stackTraceLineDelimiter = "\n";

	private final Logger m_logger;

	/**
	 * Creates a new {@link SnapshotLogger} instance.
	 */
	public SnapshotLogger() {
		m_logger = LoggerFactory.getLogger(SnapshotLogger.class);
	}

	/**
	 * Sets the string to use for line delimitation in the stack trace contents (or stack trace element contents).
	 * 
	 * @param delimiter The string to use when delimiting lines in stack traces or elements.
	 */
	public void setStackTraceLineDelimiter(final String delimiter) {
		// Every frame, including the first, is preceded by this delimiter. With the default
		// newline the first frame starts on the line after "trace=".
		m_stackTraceLineDelimiter = delimiter;
	}

	@VisibleForTesting
	SnapshotLogger(final Logger testLogger) {
		m_logger = testLogger;
	}

	/**
	 * Logs the given thread snapshot. Each thread is logged separately in order to reduce the overhead of splitting the
	 * stack trace into separate lines. Each thread is logged along with an ID (sequential within the log request) and
	 * the UUID.
	 * 
	 * @param stackTraces Stack traces from connection-holding threads to be logged.
	 */
	@Override
	public void accept(final Collection<StackTraceElement[]> stackTraces) {
		// One UUID per call ties the debug header to every per-thread line of the same sample.
		final String uuid = UUID.randomUUID().toString();
		final int threadCount = stackTraces.size();

		m_logger.debug("Logging {} database connection holding threads as sample {}", threadCount, uuid);

		// log each thread in a separate line to save the overhead of manipulating strings
		int curThread = 1;
		// Numbering starts at 1 and follows the collection's iteration order.
		for (StackTraceElement[] trace : stackTraces) {
			final StringBuilder line = new StringBuilder();

			// Example: "[Connection Pool Saturation]:sample <uuid>:thread 2 of 3:trace=" followed
			// by one delimiter and frame per stack element.
			line.append("[Connection Pool Saturation]:").append("sample ").append(uuid).append(':')
					.append("thread ").append(curThread).append(" of ").append(threadCount).append(':')
					.append("trace=");

			addStackToString(trace, line);

			m_logger.info(line.toString());

			++curThread;
		}
	}

	private void addStackToString(final StackTraceElement[] stack, final StringBuilder builder) {
		// A thread with no frames is logged with its line ending at "trace=".
		if (stack.length == 0) {
			return;
		}

		for (int i = 0; i < stack.length; ++i) {
			final StackTraceElement element = stack[i];

			// no line breaks at the end of each element, just at the beginning
			builder.append(m_stackTraceLineDelimiter).append(element.toString());
		}
	}
}
