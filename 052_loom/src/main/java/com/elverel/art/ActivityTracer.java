/*
 * Keeps one process-wide tracer that hands out activity builders, creates activities and writes
 * their start, fail and finish events as single info log lines. configure swaps in a new tracer
 * with its own configuration, while callers that already hold the old instance or its activities
 * keep the old configuration. Each activity carries a random id and its creation time, and
 * collects attributes that show up in every later log line for it.
 */
package com.elverel.art;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts activities. When configured to log activities, each activity writes one line when it
 * starts and one when it ends, with its name, id, attributes and outcome.
 */
public final class ActivityTracer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ActivityTracer.class);
    /**
     * Volatile so that a tracer set by configure is seen by every thread's next instance call. The
     * default configuration leaves logActivities false, so nothing is logged until configure is
     * given one with it set.
     */
    private static volatile ActivityTracer s_instance = new ActivityTracer(new Configuration());

    /** Settings of the tracer. */
    public static class Configuration {
        public boolean logActivities;
    }

    /**
     * Held by reference, not copied, and read on every log call, so flipping logActivities on the
     * configuration object later changes logging for this tracer.
     */
    private final Configuration m_configuration;

    private ActivityTracer(Configuration configuration) {
        m_configuration = configuration;
    }

    public static void configure(Configuration configuration) {
        s_instance = new ActivityTracer(configuration);
    }

    public static ActivityTracer instance() {
        return s_instance;
    }

    public ActivityBuilder getActivityBuilder(String name) {
        return new ActivityBuilder(this, name);
    }

    IActivity start(String name, Map<String, String> contextAttributes) {
        // The context map is copied, so later changes to the caller's map don't reach this
        // activity; the start line is logged before the activity is returned.
        Activity activity = new Activity(name, new LinkedHashMap<>(contextAttributes));
        log("start", activity, null);
        return activity;
    }

    private void log(String event, Activity activity, Exception failure) {
        if (m_configuration.logActivities) {
            // The last placeholder gets an empty string when there is no failure, so a fail line
            // differs from the others only by a trailing exception= part.
            LOGGER.info("activity={} id={} event={} context={} attributes={}{}", activity.m_name, activity.m_id,
                    event, activity.m_context, activity.m_attributes,
                    failure == null ? "" : " exception=" + failure);
        }
    }

    private final class Activity implements IActivity {
        private final String m_name;
        private final String m_id = UUID.randomUUID().toString();
        private final Instant m_startTime = Instant.now();
        private final Map<String, String> m_context;
        private final Map<String, String> m_attributes = new LinkedHashMap<>();

        Activity(String name, Map<String, String> context) {
            m_name = name;
            m_context = context;
        }

        @Override
        public String getId() {
            return m_id;
        }

        @Override
        public Instant getStartTime() {
            return m_startTime;
        }

        @Override
        public synchronized void addActivityAttributes(String key, String value) {
            m_attributes.put(key, value);
        }

        @Override
        public synchronized void addActivityAttributes(Map<String, String> attributes) {
            m_attributes.putAll(attributes);
        }

        @Override
        public void failException(Exception e) {
            log("fail", this, e);
        }

        @Override
        public void finish() {
            log("finish", this, null);
        }
    }
}
