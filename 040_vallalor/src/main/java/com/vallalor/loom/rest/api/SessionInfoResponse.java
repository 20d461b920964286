/*
 * Carries a single engine session id back to the caller as the response body.
 */
package com.vallalor.loom.rest.api;

/**
 * The engine session a test hook started or removed.
 */
public class SessionInfoResponse {
    public String sessionId;

    public SessionInfoResponse(String sessionId) {
        this.sessionId = sessionId;
    }
}
