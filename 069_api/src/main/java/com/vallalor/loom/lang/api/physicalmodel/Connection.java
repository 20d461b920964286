package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A data connection of the physical model: its name, its id (the id the engine knows it by, e.g.
 * the session's connection id) and its attributes ("class", "filename", "server", ...).
 */
public class Connection {
    private final boolean builtIn;
    private final String name;
    private final String connectionID;
    private final String caption;
    private final ImmutableMap<String, String> connectionAttributes;

    public Connection(boolean builtIn, String name, String connectionID, String caption, Map<String, String> connectionAttributes) {
        this.builtIn = builtIn;
        this.name = name;
        this.connectionID = connectionID;
        this.caption = caption;
        this.connectionAttributes = connectionAttributes == null ? ImmutableMap.of() : ImmutableMap.copyOf(connectionAttributes);
    }

    public static ConnectionBuilder builder() {
        return new ConnectionBuilder();
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public String getName() {
        return name;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public String getCaption() {
        return caption;
    }

    public Map<String, String> getConnectionAttributes() {
        return connectionAttributes;
    }
}
