/*
 * Gathers context attributes for one named activity, then hands the name and the attributes to the
 * tracer, which starts the activity.
 */
package com.elverel.art;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the context attributes of one activity and starts it.
 */
public class ActivityBuilder {
    private final ActivityTracer m_tracer;
    private final String m_name;
    /**
     * Insertion order is kept. A repeated key replaces its value but keeps its first position.
     */
    private final Map<String, String> m_contextAttributes = new LinkedHashMap<>();

    ActivityBuilder(ActivityTracer tracer, String name) {
        m_tracer = tracer;
        m_name = name;
    }

    public ActivityBuilder addContextAttributes(String key, String value) {
        m_contextAttributes.put(key, value);
        return this;
    }

    public ActivityBuilder addContextAttributes(Map<String, String> attributes) {
        m_contextAttributes.putAll(attributes);
        return this;
    }

    public IActivity buildAndStartActivity() {
        // The builder's own map is passed, not a copy made here.
        return m_tracer.start(m_name, m_contextAttributes);
    }
}
