/*
 * Holds a connection id together with a string-to-string map of connection attributes, and offers
 * four fixed key strings as constants.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ConnectionInfo {
    public static final String attrPassword = "password";
    public static final String attrUsername = "username";
    public static final String attrServer = "server";
    public static final String attrPort = "port";
    private String connectionId;
    private Map<String, String> connectionAttrs;

    /**
     * Stores the map reference as given, and getConnectionAttrs returns that same reference, so
     * changes made through either side are shared.
     */
    public ConnectionInfo(final String connectionId, final Map<String, String> connectionAttrs) {
        this.connectionId = connectionId;
        this.connectionAttrs = connectionAttrs;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Map<String, String> getConnectionAttrs() {
        return connectionAttrs;
    }
}
