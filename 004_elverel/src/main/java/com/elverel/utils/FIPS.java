/*
 * Reads FIPS mode from the fips.enabled system property and hands out TLS contexts by protocol
 * name.
 */
package com.elverel.utils;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * FIPS mode of the process: on when the system property fips.enabled is true. In FIPS mode TLS
 * contexts are asked for by their exact protocol version.
 */
public final class FIPS {
    public static final String ENABLED_PROPERTY = "fips.enabled";

    private FIPS() {
    }

    public static boolean isEnabled() {
        // Boolean.getBoolean is true only when the property equals true, ignoring case; unset or
        // any other value means off.
        return Boolean.getBoolean(ENABLED_PROPERTY);
    }

    public static SSLContext getSSLContext(String protocol) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when no installed provider supports the protocol name.
        return SSLContext.getInstance(protocol);
    }
}
