/*
 * Collects connection-acquire wait times reported through a callback, logs slow or failed waits
 * with HikariCP pool state, and once a minute summarizes the collected waits. Callers get the
 * callback from getConnectionWaitTimeTrackerFn and invoke it with a success flag and a duration.
 * The callback appends records to a shared queue that a background scheduled thread swaps out,
 * sorts and turns into log statistics and a metrics event. Pool state comes from a JMX proxy to
 * the Hikari bean named after the application, which is looked up again whenever it is missing or
 * a read fails.
 */
package com.elverel.db.datasource.db;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.salesforce.monitoring.opentelemetry.agent.api.SalesforceAgent;
import com.zaxxer.hikari.HikariPoolMXBean;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConnectionWaitTimeTracker {
    final static Logger S_LOGGER = LoggerFactory.getLogger(ConnectionWaitTimeTracker.class);
    /**
     * The metrics events are written to this logger as JSON lines, and they are built only when
     * its info level is enabled.
     */
    final Logger M_METRICS = LoggerFactory.getLogger("odp.dbmetrics.connectionpool");
    private final static String APM_EVENT_TYPE = "TB_ClientConnectionPoolEvent";

    final ObjectMapper m_mapper = new ObjectMapper();
    /**
     * A wait of this many milliseconds or more is logged individually when m_logConnWaitTime is
     * set.
     */
    final double m_connWaitTimeLogThreshold;
    final Boolean m_logConnWaitTime;
    final Boolean m_logToNewRelic;
    final Boolean m_logToODP;
    final Boolean m_logWaitTimeStats;
    final String m_applicationName;
    final String m_host;

    /**
     * Null until a Hikari pool with the expected name is registered; initMbeans replaces it.
     */
    HikariPoolMXBean m_hikariMbean = null;

    final ScheduledExecutorService m_executorService;
    /**
     * Holds the current minute's records; the AtomicReference lets processWaitTimes swap in an
     * empty queue while callers keep appending.
     */
    final AtomicReference<ConcurrentLinkedQueue<OpenRecord>> m_connectionWaitTimesList;

    public ConnectionWaitTimeTracker(double connectionWaitTimeThreshold, boolean logConnWaitTime,
                                     boolean logToNewRelic, boolean logToODP,
                                     boolean logWaitTimeStats,
                                     final String applicationName, final String host) {
        m_connWaitTimeLogThreshold = connectionWaitTimeThreshold;
        m_logConnWaitTime = logConnWaitTime;
        m_logToNewRelic = logToNewRelic;
        m_logToODP = logToODP;
        m_applicationName = applicationName;
        m_logWaitTimeStats = logWaitTimeStats;
        m_host = host;
        m_connectionWaitTimesList = new AtomicReference<>(new ConcurrentLinkedQueue<>());
        S_LOGGER.info("Initializing ConnectionWaitTimeTracker log: {} stats: {} nr: {} odp: {} threshold: {} ms",
            m_logConnWaitTime, m_logWaitTimeStats, m_logToNewRelic, m_logToODP, connectionWaitTimeThreshold);
        initMbeans();

        // The first summary runs 60 seconds after construction and then every 60 seconds on one
        // dedicated thread.
        m_executorService = Executors.newSingleThreadScheduledExecutor();
        m_executorService.scheduleAtFixedRate(this::processWaitTimes, 60, 60, TimeUnit.SECONDS);
    }

    /**
     * Looks up the bean "hikari-pool-" plus the application name and sets the proxy to null when
     * it is absent, so every reader checks for null. A malformed name, for example from an
     * application name containing ',' or ':', is logged and leaves the previous proxy as it was.
     */
    private synchronized void initMbeans() {
        try {
            final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
            final ObjectName poolName = new ObjectName("com.zaxxer.hikari:type=Pool (hikari-pool-" + m_applicationName + ')');
            if (mBeanServer.isRegistered(poolName)) {
                m_hikariMbean = JMX.newMXBeanProxy(mBeanServer, poolName, HikariPoolMXBean.class);
            } else {
                m_hikariMbean = null;
            }
        } catch (MalformedObjectNameException ex) {
            S_LOGGER.error("Unable to open hikari mbean", ex);
        }
    }

    /**
     * The callback takes (success, wait duration). With the log, stats, NewRelic and ODP flags all
     * off it is a no-op.
     */
    BiConsumer<Boolean, Duration> getConnectionWaitTimeTrackerFn() {
        // The bean is looked up each time a callback is requested, so a pool registered after
        // construction is picked up.
        initMbeans();

        if (!m_logConnWaitTime && !m_logWaitTimeStats && !m_logToNewRelic && !m_logToODP) {
            return (success, duration) -> {
            };
        }

        return  (success, duration) -> {
            // Nanoseconds become fractional milliseconds; for example, 1,500,000 ns becomes 1.5.
            final double durationMs = duration.toNanos() / 1e6;
            // A record is queued for the minute summary when stats, m_logToNewRelic or ODP output
            // is on.
            if (m_logWaitTimeStats || m_logToNewRelic || m_logToODP) {
                m_connectionWaitTimesList.get().add(new OpenRecord(durationMs, success));
            }
            if (m_logConnWaitTime && (durationMs >= m_connWaitTimeLogThreshold)) {
                // A missing proxy is looked up again before logging, so pool counts appear once
                // the pool is registered.
                if (m_hikariMbean == null) {
                    initMbeans();
                }
                String connPoolInfo = "";
                if (m_hikariMbean != null) {
                    try {
                        connPoolInfo = "conn " +
                                       "pool idle: " + m_hikariMbean.getIdleConnections() +
                                       " active: " + m_hikariMbean.getActiveConnections() +
                                       " waiting: " + m_hikariMbean.getThreadsAwaitingConnection();
                    } catch (Exception ex) {
                        S_LOGGER.error("Connection pool info unavailable.", ex);
                    }
                }
                // A failed wait is reported as a timeout at error level. For example, with a
                // threshold of 100, a failed 250 ms wait logs an error with the pool counts.
                if (success) {
                    S_LOGGER.info("Thread waited for connection over threshold for {} ms {}", durationMs, connPoolInfo);
                } else {
                    S_LOGGER.error("Thread timed out waiting for connection for {} ms {}", durationMs, connPoolInfo);
                }
            }
        };
    }

    private void processWaitTimes() {
        try {
            //grab the list and swap it out to minimize blocking. Then sort it for percentiles
            final List<OpenRecord> prevConnTimes = m_connectionWaitTimesList.getAndSet(new ConcurrentLinkedQueue<>())
                                                                            .stream()
                                                                            .sorted((a, b) -> Double.compare(a.getTimeInMs(), b.getTimeInMs()))
                                                                            .collect(Collectors.toList());
            // The statistics and the event use the same sorted snapshot, so both describe the same
            // set of waits.
            if (m_logWaitTimeStats) {
                collectStats(prevConnTimes);
            }
            if (m_logToNewRelic || m_logToODP) {
                recordConnectionWaitTimes(prevConnTimes);
            }
        } catch (Exception e) {
            try {
                S_LOGGER.error("Exception recording connection wait times", e);
            } catch (Exception e1) {
                // ignore
            }
        }
    }

    private void collectStats(final List<OpenRecord> sortedData) {
        // A minute with no waits logs nothing. Otherwise the average and a nearest-rank p95 are
        // computed on the ascending list, with p95 at index ceil(n*0.95)-1: index 9, the slowest,
        // for 10 waits and index 0 for one wait.
        if (sortedData.isEmpty()) {
            return;
        }
        //sum the times and compute avg
        double avgWaitTime = sortedData.stream().map(OpenRecord::getTimeInMs).mapToDouble(Double::doubleValue).sum() / sortedData.size();

        //95% percentile computation
        double p95Percentile = sortedData.get((int) (Math.ceil(sortedData.size() * 0.95) - 1)).getTimeInMs();
        S_LOGGER.info("Performance over 1 minute: count:{} avg:{} ms p95:{}",
            sortedData.size(), String.format("%.2f", avgWaitTime), String.format("%.2f", p95Percentile));
    }

    private void recordConnectionWaitTimes(final List<OpenRecord> sortedData) {
        // Nothing is recorded unless the minute saw at least two waits. p99 uses the same
        // nearest-rank rule as p95; for 3 waits both use index 2.
        if (sortedData.size() > 1) {
            try {
                final long timestamp = Instant.now().toEpochMilli();

                double avgWaitTime = sortedData.stream().map(OpenRecord::getTimeInMs).mapToDouble(Double::doubleValue).sum() / sortedData.size();

                //99% percentile computation
                double p99Percentile = sortedData.get((int) (Math.ceil(sortedData.size() * 0.99) - 1)).getTimeInMs();
                double p95Percentile = sortedData.get((int) (Math.ceil(sortedData.size() * 0.95) - 1)).getTimeInMs();

                // Failures are the waits reported with success false, that is, timeouts.
                long failures = sortedData.stream().filter(a -> !a.isSuccess()).count();

                final Map<String, Object> attributes = new HashMap<>();
                attributes.put("count", sortedData.size());
                attributes.put("avg", avgWaitTime);
                attributes.put("p95", p95Percentile);
                attributes.put("p99", p99Percentile);
                attributes.put("failures", failures);

                // Pool counts are added only when the proxy can be found; a failed read triggers a
                // fresh lookup for the next minute.
                if (m_hikariMbean == null) {
                    initMbeans();
                }
                if (m_hikariMbean != null) {
                    try {
                        attributes.put("idle-conns", m_hikariMbean.getIdleConnections());
                        attributes.put("active-conns", m_hikariMbean.getActiveConnections());
                        attributes.put("threads-waiting", m_hikariMbean.getThreadsAwaitingConnection());
                    } catch (Exception ex) {
                        S_LOGGER.warn("Connection pool info unavailable.", ex);
                        initMbeans();
                    }
                }

                // The JSON log line and the APM event are both sent only when the ODP flag is set.
                if (m_logToODP) {
                    logEventToODP("ConnectionPool", timestamp, attributes);
                    logEventToAPM(timestamp, attributes);
                }
            } catch (Exception e) {
                S_LOGGER.error("Exception recording connection wait times", e);
            }
        }
    }

    /**
     * Copies the attributes so that eventType and timestamp are added without altering the map
     * that logEventToAPM also receives. A JSON serialization failure is logged at warn without the
     * exception.
     */
    private void logEventToODP(final String eventType, final long timestamp, final Map<String, Object> eventAttributes) {
        try {
            if (M_METRICS.isInfoEnabled()) {
                Map<String, Object> odpAttrs = new HashMap<>(eventAttributes);
                odpAttrs.put("eventType", eventType);
                odpAttrs.put("timestamp", timestamp);

                String event = m_mapper.writeValueAsString(odpAttrs);
                M_METRICS.info(event);
            }
        } catch (JsonProcessingException e) {
            S_LOGGER.warn("Unable to convert metrics event (" + eventType + ") to JSON");
        }
    }

    private void logEventToAPM(final long timestamp, final Map<String, Object> eventAttributes) {
        // Sends only when the otel.javaagent.extensions system property has any value, adding host
        // and application name to a copy of the attributes; otherwise it writes a debug line.
        if (System.getProperty("otel.javaagent.extensions") != null) {
            Map<String, Object> apmAttrs = new HashMap<>(eventAttributes);
            apmAttrs.put("timestamp", timestamp);
            apmAttrs.put("host", m_host);
            apmAttrs.put("appName", m_applicationName);

            SalesforceAgent.recordCustomEvent(APM_EVENT_TYPE, apmAttrs);
        } else {
            S_LOGGER.debug("SF APM not configured");
        }
    }
}
