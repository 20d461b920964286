/*
 * Counts send outcomes in three thread-safe counters and logs their totals on a schedule. The
 * constructor starts the logging right away with the given interval in milliseconds. The record
 * methods only increment counters, and getEventStatistics returns their current values. The
 * counters are never reset, so each logged line shows totals since construction, not totals for
 * the last interval.
 */
package com.elverel.telemetry.client.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

public class TelemetryHttpResultMonitor implements IResultMonitor {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(TelemetryHttpResultMonitor.class);

    private final AtomicInteger m_successfulEvents = new AtomicInteger();
    private final AtomicInteger m_errorCodeEvents = new AtomicInteger();
    private final AtomicInteger m_cancelledOrFailedEvents = new AtomicInteger();
    private final long m_measureWaitInterval;

    /**
     * The interval must be positive, because scheduleAtFixedRate rejects a zero or negative
     * period.
     */
    public TelemetryHttpResultMonitor(long measureWaitInterval) {
        m_measureWaitInterval = measureWaitInterval;
        reportResultStatistics();
    }

    public void recordSuccess() {
        m_successfulEvents.getAndIncrement();
    }

    public void recordError() {
        m_errorCodeEvents.getAndIncrement();
    }

    public void recordFailure() {
        m_cancelledOrFailedEvents.getAndIncrement();
    }

    /**
     * Each call creates another scheduler and logger, so calling it again adds a second stream of
     * log lines.
     */
    public void reportResultStatistics() {
        Runnable eventResultLogger = new Runnable() {
            public void run() {
                logger.info("Over last ms: " + m_measureWaitInterval
                            + ", total successful events: " + m_successfulEvents.intValue()
                            + ", total error code events: " + m_errorCodeEvents.intValue()
                            + ", total failed or cancelled events: " + m_cancelledOrFailedEvents.intValue());
            }
        };

        ScheduledExecutorService messageRateLogger = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                // Daemon threads keep this scheduler from stopping the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        messageRateLogger.scheduleAtFixedRate(eventResultLogger, 0, m_measureWaitInterval, TimeUnit.MILLISECONDS);
    }

    public Map<String, Integer> getEventStatistics() {
        // Returns a new map on each call; the three counters are read one after another, not as
        // one atomic snapshot.
        Map<String, Integer> eventStatsMap = new HashMap<>();
        eventStatsMap.put( "successful_events" , m_successfulEvents.intValue() );
        eventStatsMap.put( "events_with_error_codes" , m_errorCodeEvents.intValue() );
        eventStatsMap.put( "failed_to_send_events" , m_cancelledOrFailedEvents.intValue() );

        return eventStatsMap;
    }
}
