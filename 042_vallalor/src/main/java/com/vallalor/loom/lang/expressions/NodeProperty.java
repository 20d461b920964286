/*
 * Identifies an expression by node id and property path. Equality covers both parts, so an
 * instance can serve as a map or set key.
 */
package com.vallalor.loom.lang.expressions;

import java.util.Objects;

/**
 * Where an expression comes from: a node and the path of its property (e.g. "/expression").
 */
public class NodeProperty {
    public final String nodeId;
    public final String property;

    public NodeProperty(String nodeId, String property) {
        this.nodeId = nodeId;
        this.property = property;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getProperty() {
        return property;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodeProperty && Objects.equals(nodeId, ((NodeProperty) o).nodeId)
            && Objects.equals(property, ((NodeProperty) o).property);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeId, property);
    }

    @Override
    public String toString() {
        // Plain concatenation: node "n1" and "/expression" give "n1/expression", and a null id
        // prints as "null".
        return nodeId + property;
    }
}
