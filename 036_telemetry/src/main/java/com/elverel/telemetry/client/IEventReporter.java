package com.elverel.telemetry.client;

/**
 * Interface to write telemetry events.
 * Implement and integrate with telemetry pipeline if desired.
 */
public interface IEventReporter {
    /**
     * Report an Event.
     *
     * @param event the Event being reported
     */
    void report(TelemetryEvent event);
}
