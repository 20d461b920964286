package com.elverel.telemetry.client;

import java.time.Instant;

public final class MetricEvent extends TelemetryEvent {
    /**
     * Creates an event of a category indicating a measurable metric in time
     * (e.g. number of connections or number of active sessions).
     *
     * @param category telemetry category
     */

    public MetricEvent(TelemetryEventCategory category) {
        // Message type 1 marks a metric, where ProductUsageEvent uses 0; the timestamp is always
        // construction time.
        super(category, (byte) 1);
        // standard property 4 holds the event timestamp
        getModel().setStandardProperty(4, Instant.now().toEpochMilli());
    }
}
