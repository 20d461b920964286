/*
 * Immutable key naming a connection by id and attribute map, passed with each credentials or
 * prediction request.
 */
package com.vallalor.loom.salesforce.security.model;

import java.util.Map;

/**
 * Names the connection whose credentials are asked for: its id and its attributes ("username",
 * "server", "class").
 */
public class SalesforceConnectionKey {
    /** No connection named: the one signed-in identity of the desktop's credentials store. */
    public static final SalesforceConnectionKey EMPTY = new SalesforceConnectionKey(null, Map.of());

    private final String connectionId;
    private final Map<String, String> connectionAttributes;

    /**
     * The attribute map is kept as passed; EMPTY's map comes from Map.of(), which rejects changes.
     */
    public SalesforceConnectionKey(String connectionId, Map<String, String> connectionAttributes) {
        this.connectionId = connectionId;
        this.connectionAttributes = connectionAttributes;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Map<String, String> getConnectionAttributes() {
        return connectionAttributes;
    }
}
