/*
 * Immutable holder of the acting user, the server session id and the XSRF token of one request.
 * The constructor stores each as given, null included, and the getters return them unchanged.
 */
package com.vallalor.loom.common.authentication;

import com.vallalor.microservices.common.v1.Actor;

/**
 * Who made a request: the authenticated actor with the server session it came with. Filters keep
 * it in the request attribute named after this class.
 */
public class AuthenticationInfo {
    private final Actor actor;
    private final String workgroupSessionId;
    private final String xsrfToken;

    public AuthenticationInfo(Actor actor, String workgroupSessionId, String xsrfToken) {
        this.actor = actor;
        this.workgroupSessionId = workgroupSessionId;
        this.xsrfToken = xsrfToken;
    }

    public Actor getActor() {
        return actor;
    }

    public String getWorkgroupSessionId() {
        return workgroupSessionId;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }
}
