/*
 * Holds a connection's fixed data plus an id that can change after creation: once through
 * cloneConnectionOnce, or to a session's id. The id fields are volatile, so other threads see the
 * latest assignment. The one-time clone is synchronized, so two concurrent callers cannot both
 * record an origin. The attributes are copied into an immutable map at construction, so later
 * changes to the caller's map do not reach the connection.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;

import java.util.Map;

/**
 * A data connection of the physical model: its name, its id (the id the engine knows it by, e.g.
 * the session's connection id) and its attributes ("class", "filename", "server", ...). When a
 * data source document is written for the connection it may be cloned once to a new id; the id it
 * was cloned from is kept.
 */
public class Connection {
    private final boolean builtIn;
    private final String name;
    /**
     * Can change after construction; see cloneConnectionOnce and setConnectionIdToSessionId.
     */
    private volatile String connectionID;
    private volatile String clonedFromId;
    private final String caption;
    private final ImmutableMap<String, String> connectionAttributes;

    public Connection(boolean builtIn, String name, String connectionID, String caption, Map<String, String> connectionAttributes) {
        this.builtIn = builtIn;
        this.name = name;
        this.connectionID = connectionID;
        this.caption = caption;
        // A null map becomes empty. ImmutableMap.copyOf rejects null keys and values, so the given
        // map must hold neither.
        this.connectionAttributes = connectionAttributes == null ? ImmutableMap.of() : ImmutableMap.copyOf(connectionAttributes);
    }

    public static ConnectionBuilder builder() {
        return new ConnectionBuilder();
    }

    /** A builder holding this connection's name, id, caption and attributes. */
    public ConnectionBuilder toBuilder() {
        // The builder copies the attributes into its own map, so edits to it leave this connection
        // unchanged. The clone origin is not passed to the builder.
        return new ConnectionBuilder(builtIn, name, connectionID, caption, connectionAttributes);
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

    /** The id this connection had before it was cloned; null until it is cloned. */
    public String getClonedFromId() {
        return clonedFromId;
    }

    /**
     * Moves the connection to the clone's id, the first time only, and returns the id it has now:
     * the new id when this call cloned it, the earlier clone's id otherwise.
     */
    public synchronized String cloneConnectionOnce(String newConnectionId) {
        // For example, with id "a", a first call with "b" records "a" and returns "b"; a later
        // call with "c" changes nothing and returns "b".
        if (clonedFromId == null) {
            clonedFromId = connectionID;
            connectionID = newConnectionId;
        }
        return connectionID;
    }

    /** Hyper connections are known to the engine by the session's id. */
    public void setConnectionIdToSessionId(FlowEditSession flowEditSession) {
        // A null session leaves the id unchanged.
        if (flowEditSession != null) {
            connectionID = flowEditSession.getSessionId();
        }
    }

    public String getCaption() {
        return caption;
    }

    public ImmutableMap<String, String> getConnectionAttributes() {
        return connectionAttributes;
    }
}
