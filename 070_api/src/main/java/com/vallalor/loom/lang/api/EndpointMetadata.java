/*
 * Identifies the producing end of a connection by node path and output namespace, as an immutable
 * value that is compared on both parts.
 */
package com.vallalor.loom.lang.api;

import java.util.Objects;

/** An output of a node that feeds an input of another: the node's path and its output namespace. */
public class EndpointMetadata {
    public final NodePath nodePath;
    public final String namespace;

    private EndpointMetadata(NodePath nodePath, String namespace) {
        this.nodePath = nodePath;
        this.namespace = namespace;
    }

    /**
     * Does no checks, so either part may be null; equals and hashCode still work because they go
     * through Objects.
     */
    public static EndpointMetadata from(NodePath nodePath, String namespace) {
        return new EndpointMetadata(nodePath, namespace);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EndpointMetadata && Objects.equals(nodePath, ((EndpointMetadata) o).nodePath)
            && Objects.equals(namespace, ((EndpointMetadata) o).namespace);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, so instances work as map keys.
        return Objects.hash(nodePath, namespace);
    }
}
