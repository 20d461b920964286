/*
 * Carries an access token, a refresh token and a server URL from a login call; the fields are
 * package-private, so same-package code can also read or change them.
 */
package com.elverel.minerva.utils;

public class AutoLoginToTableauServerResponse {
    String m_accessToken;
    String m_refreshToken;
    String m_server;

    public AutoLoginToTableauServerResponse(final String accessToken, final String refreshToken, final String serverUrl) {
        m_accessToken = accessToken;
        m_refreshToken = refreshToken;
        m_server = serverUrl;
    }

    public String getAccessToken() {
        return m_accessToken;
    }

    public String getRefreshToken() {
        return m_refreshToken;
    }

    public String getServer() {
        return m_server;
    }
}
