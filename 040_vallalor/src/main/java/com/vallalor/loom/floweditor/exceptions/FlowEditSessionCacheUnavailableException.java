package com.vallalor.loom.floweditor.exceptions;

/**
 * The session cache could not be reached; callers that keep a persistent store fall back to it.
 */
public class FlowEditSessionCacheUnavailableException extends RuntimeException {
    public FlowEditSessionCacheUnavailableException(Throwable cause) {
        super(cause);
    }
}
