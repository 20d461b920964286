package com.elverel.telemetry.client;

/**
 * Thrown when an operation on the telemetry pipeline is called,
 * when it has not been started.
 */
public class PipelineNotStartedException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch or declare it.
     */
    public PipelineNotStartedException(String message) {
        super(message);
    }
}
