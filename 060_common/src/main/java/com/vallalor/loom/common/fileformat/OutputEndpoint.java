package com.vallalor.loom.common.fileformat;

import java.util.Objects;

/**
 * One output of a flow node: the node's id and the namespace of the output within it (null for a
 * node with a single, unnamed output). Printed as "nodeId:namespace".
 */
public final class OutputEndpoint {
    public final String nodeId;
    public final String namespace;

    public OutputEndpoint(String nodeId, String namespace) {
        this.nodeId = nodeId;
        this.namespace = namespace;
    }

    public OutputEndpoint(String nodeId) {
        this(nodeId, null);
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
        return namespace == null ? nodeId : nodeId + ":" + namespace;
    }
}
