package com.vallalor.loom.rest.vizportal;

/**
 * The server session to sign the program in with: the server's URL, the workgroup session id
 * (the access token of the sign-in), its refresh token and the XSRF token.
 */
public class SetCredentialsRequest {
    private String serverHostUrl;
    private String workgroupSessionId;
    private String refreshToken;
    private String xsrfToken;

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

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }
}
