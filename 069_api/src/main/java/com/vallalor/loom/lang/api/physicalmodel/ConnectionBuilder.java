/*
 * Collects the fields of a Connection through chained setters and creates one with build.
 * Connection.toBuilder starts it from an existing connection's values. Each build copies the
 * current attributes into the new connection, so the builder can keep being changed without
 * affecting connections already built.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionBuilder {
    private boolean builtIn;
    private String name;
    private String connectionID;
    private String caption;
    /**
     * Insertion-ordered, so attributes keep the order they were set in when build copies them into
     * the connection's immutable map.
     */
    private final Map<String, String> connectionAttributes = new LinkedHashMap<>();

    public ConnectionBuilder() {
    }

    public ConnectionBuilder(boolean builtIn, String name, String connectionID, String caption, Map<String, String> connectionAttributes) {
        this.builtIn = builtIn;
        this.name = name;
        this.connectionID = connectionID;
        this.caption = caption;
        if (connectionAttributes != null) {
            this.connectionAttributes.putAll(connectionAttributes);
        }
    }

    public ConnectionBuilder setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
        return this;
    }

    public ConnectionBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ConnectionBuilder setConnectionID(String connectionID) {
        this.connectionID = connectionID;
        return this;
    }

    public ConnectionBuilder setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    /**
     * Overwrites the value of an existing key. Keys and values must be non-null by the time build
     * runs, because Connection copies them into an ImmutableMap.
     */
    public ConnectionBuilder setConnectionAttribute(String key, String value) {
        connectionAttributes.put(key, value);
        return this;
    }

    public ConnectionBuilder setConnectionAttributes(Map<String, String> connectionAttributes) {
        // Replaces all attributes; a null argument leaves the map empty.
        this.connectionAttributes.clear();
        if (connectionAttributes != null) {
            this.connectionAttributes.putAll(connectionAttributes);
        }
        return this;
    }

    /**
     * The builder's own map is passed, and the Connection constructor copies it.
     */
    public Connection build() {
        return new Connection(builtIn, name, connectionID, caption, connectionAttributes);
    }
}
