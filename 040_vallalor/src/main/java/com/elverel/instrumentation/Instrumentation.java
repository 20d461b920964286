/*
 * Keeps one static Dropwizard metric registry for the process. meter and sample create the named
 * metric on first use and reuse it afterwards. Using one name for both kinds makes the registry
 * throw IllegalArgumentException.
 */
package com.elverel.instrumentation;

import com.codahale.metrics.MetricRegistry;

/**
 * Process-wide metrics: meters count events, samples record values into a histogram.
 */
public final class Instrumentation {
    private static final MetricRegistry REGISTRY = new MetricRegistry();

    private Instrumentation() {
    }

    /** Counts one event under the name. */
    public static void meter(String name) {
        REGISTRY.meter(name).mark();
    }

    /** Records one value under the name. */
    public static void sample(String name, long value) {
        REGISTRY.histogram(name).update(value);
    }
}
