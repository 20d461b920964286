/*
 * Carries an access token and a map of matching attributes, both fixed at construction.
 */
package com.elverel.minerva.utils;

import java.util.Map;

public class AuthenticateResult {
    private String m_accessToken;
    private Map<String, String> m_oAuthMatchingAttributes;

    public AuthenticateResult(final String accessToken, final Map<String, String> oAuthMatchingAttributes) {
        m_accessToken = accessToken;
        m_oAuthMatchingAttributes = oAuthMatchingAttributes;
    }

    public String getAccessToken() {
        return m_accessToken;
    }

    /**
     * Returns the map passed in, not a copy, so changes made through it show in this object.
     */
    public Map<String, String> getoAuthMatchingAttributes() {
        return m_oAuthMatchingAttributes;
    }
}
