/*
 * A mutable Jackson request with one getter and one setter for each of its four string fields. Any
 * key the JSON omits stays null.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST request with a signed-in server session: the server's URL, the session id and XSRF token
 * of the sign-in, and, when there is one, a refresh token of the session.
 */
public class SetCredentialsRequest {

    @JsonProperty
    private String serverHostUrl;

    /**
     * The session id from the sign-in.
     */
    @JsonProperty
    private String workgroupSessionId;

    /**
     * The XSRF token that goes with that session.
     */
    @JsonProperty
    private String xsrfToken;

    /**
     * Null when the JSON omits it, meaning the session has no refresh token.
     */
    @JsonProperty
    private String refreshToken;

    public String getServerHostUrl() {
        return serverHostUrl;
    }

    public void setServerHostUrl(String serverHostUrl) {
        this.serverHostUrl = serverHostUrl;
    }

    public String getWorkgroupSessionId() {
        return workgroupSessionId;
    }

    public void setWorkgroupSessionId(String workgroupSessionId) {
        this.workgroupSessionId = workgroupSessionId;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
