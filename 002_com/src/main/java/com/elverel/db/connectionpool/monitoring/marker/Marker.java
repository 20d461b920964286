/*
 * Captures the id, name and creation time of the thread that constructs it, and collects events
 * added when connection usage is flagged. ThreadMarkerDataSource creates one per acquired
 * connection, later checks shouldLog and reads getEvents when the connection is released.
 * liveStackTrace logs the owning thread's current state and stack, up to 50 frames, through
 * ThreadMXBean. Access to the event list is synchronized on the marker.
 */
package com.elverel.db.connectionpool.monitoring.marker;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Holds the thread that a connection gets
 * acquired by. Generally, there will be only
 * one thread that holds a certain connection,
 * so a thread can be determined from
 * a Connection instance.
 */

class Marker {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(Marker.class);


    /**
     * ThreadMarkerDataSource gives every marker marked in one pass the same UUID, timestamp and
     * usage count.
     */
    class Event {
        UUID m_uuid;
        Instant m_timestamp;
        int m_usage;
        public Event(UUID uuid, Instant timestamp, int usage) {
            m_uuid = uuid;
            m_timestamp = timestamp;
            m_usage = usage;
        }
        public UUID getUuid() {
            return m_uuid;
        }
        public Instant getTimestamp() {
            return m_timestamp;
        }
        public int getUsage() {
            return m_usage;
        }
    }

    private volatile List<Event> m_events;

    /**
     * Creation time, used as the start when lifetimes and durations are computed.
     */
    private Instant m_timestamp;

    private final long m_tid;

    private final String m_tname;

    private static final int STACK_DEPTH = 50;

    Marker() {
        m_events = new ArrayList<Event>();
        m_timestamp = Instant.now();
        // Read from the calling thread, so the marker must be built on the thread that takes the
        // connection.
        m_tid = Thread.currentThread().getId();
        m_tname = Thread.currentThread().getName();
    }

    synchronized boolean shouldLog() {
        // True once markForLogging has been called at least once.
        return !m_events.isEmpty();
    }

    public Instant getTimestamp() {
        return m_timestamp;
    }

    synchronized void markForLogging(UUID uuid, Instant timestamp, int usage) {
        Event event = new Event(uuid, timestamp, usage);
        m_events.add(event);
    }

    synchronized List<Event> getEvents() {
        // Returns a copy, so callers can iterate while other threads keep adding events.
        return new ArrayList<Event>(m_events);
    }

    public void liveStackTrace() {
        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
        ThreadInfo threadInfo = threadMXBean.getThreadInfo(m_tid, STACK_DEPTH);
        // getThreadInfo returns null when the thread is no longer alive, so only the stored id,
        // name and lifetime are logged.
        if (threadInfo == null) {
            S_LOGGER.info("tid:{} name:{} state:TERMINATED lifetime: {} ms",
                        m_tid,
                        m_tname,
                        Duration.between(m_timestamp, Instant.now()).toMillis()
                    );
            return;
        }
        StackTraceElement[] stackTrace = threadInfo.getStackTrace();
        StringBuffer strBuffer = new StringBuffer();
        // Each frame goes on its own line, in the order ThreadInfo returns them.
        for (int i = 0; i < stackTrace.length; i ++) {
            strBuffer.append(stackTrace[i] + "\n");
        }
        S_LOGGER.info("tid:{} name:{} state:{} lifetime: {} ms\n{}",
                    threadInfo.getThreadId(),
                    threadInfo.getThreadName(),
                    threadInfo.getThreadState(),
                    Duration.between(m_timestamp, Instant.now()).toMillis(),
                    strBuffer.toString()
                );
    }

    public long getTid() {
        return m_tid;
    }

}
