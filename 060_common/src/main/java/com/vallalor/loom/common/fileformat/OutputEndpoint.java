/*
 * Names one output pin of a flow node as an immutable value, built from JSON by Jackson or through
 * the of factories. A missing namespace always becomes Default, so equality and hashing compare
 * the node id and pin as a pair.
 */
package com.vallalor.loom.common.fileformat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One output of a flow node: the node's id and the namespace (output pin) of the node that the
 * data leaves through. A node with one output uses the "Default" namespace.
 */
public final class OutputEndpoint {
    public static final String DEFAULT_NAMESPACE = "Default";

    public final String nodeId;
    public final String namespace;

    @JsonCreator
    public OutputEndpoint(@JsonProperty("nodeId") String nodeId, @JsonProperty("namespace") String namespace) {
        this.nodeId = nodeId;
        // Jackson passes null when the namespace property is absent. Replacing it here means an
        // endpoint read without a namespace equals one made with Default.
        this.namespace = namespace == null ? DEFAULT_NAMESPACE : namespace;
    }

    public OutputEndpoint(String nodeId) {
        this(nodeId, DEFAULT_NAMESPACE);
    }

    public static OutputEndpoint of(String nodeId) {
        return new OutputEndpoint(nodeId);
    }

    public static OutputEndpoint of(String nodeId, String namespace) {
        return new OutputEndpoint(nodeId, namespace);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OutputEndpoint)) {
            return false;
        }
        OutputEndpoint other = (OutputEndpoint) o;
        return Objects.equals(nodeId, other.nodeId) && Objects.equals(namespace, other.namespace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeId, namespace);
    }

    @Override
    public String toString() {
        // OutputEndpoint.of("node-1") prints as node-1:Default; the node id is not checked, so it
        // may print as null.
        return nodeId + ":" + namespace;
    }
}
