/*
 * Pairs a connection ID with a map of keychain attributes; both are set once and returned by
 * reference, so the map is not copied.
 */
package com.elverel.minerva.utils;

import java.util.Map;

public class Keychain {
    private String m_connectionID;
    private Map<String, String> m_keychainAttributes;

    public Keychain(final String connectionID, final Map<String, String> keychainAttributes) {
        m_connectionID = connectionID;
        m_keychainAttributes = keychainAttributes;
    }

    public String getConnectionID() {
        return m_connectionID;
    }

    public Map<String, String> getKeychainAttributes() {
        return m_keychainAttributes;
    }
}
