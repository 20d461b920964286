/*
 * Adds a connection id to an output node and includes it in the copy constructor, equality and
 * hash, so two nodes that differ only in their connection are treated as different.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An output node that writes through one of the document's connections.
 */
public abstract class ConnectionEnabledOutputNode extends OutputNode {
    @JsonProperty("connectionId")
    private String connectionId;

    protected ConnectionEnabledOutputNode() {
    }

    protected ConnectionEnabledOutputNode(ConnectionEnabledOutputNode other) {
        super(other);
        this.connectionId = other.connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public ConnectionEnabledOutputNode setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // The && stops before the cast unless super.equals accepted obj, and the cast relies on
        // that.
        return super.equals(obj) && Objects.equals(connectionId, ((ConnectionEnabledOutputNode) obj).connectionId);
    }

    @Override
    public int hashCode() {
        // Mixes the id into the parent's hash, so equal nodes still hash alike.
        return Objects.hash(super.hashCode(), connectionId);
    }
}
