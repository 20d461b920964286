package com.elverel.telemetry.client.impl;

/**
 * Thrown when the environment id is requested while the pipeline isn't running.
 */
public class TelemetryClientNotStartedException extends Exception {
    public TelemetryClientNotStartedException(String message) {
        super(message);
    }
}
